// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in backend's milestone catalog (part of {@link StandInServer}, area: timeline): the
 * milestones are the backend's own content, so there are none until a test adds them with
 * {@link Store#addMilestone}. The categories are computed from the milestones held: each stage
 * (a top-level header, 1111: period id to stage name), period (category2, a 1042 category of
 * metatype 2) and topic (category, a 1042 category of metatype 1) named by a milestone, with ids
 * 1, 2, ... in the order first named.
 */
final class Milestones {

    private final List<Map<String, Object>> milestones = new ArrayList<>();
    private final List<String> periods = new ArrayList<>();
    private final List<String> topics = new ArrayList<>();
    /** The stage of each period, by period id. */
    private final Map<String, Object> stages = new LinkedHashMap<>();

    int add(String stage, String period, String topic, String title, String text) {
        Map<String, Object> milestone = new LinkedHashMap<>();
        milestone.put("id", milestones.size() + 1);
        milestone.put("title", title);
        milestone.put("text", text);
        milestone.put("image", "");
        milestone.put("icon", "");
        milestone.put("color", "");
        milestone.put("category", idOf(topics, topic));
        int periodId = idOf(periods, period);
        milestone.put("category2", periodId);
        stages.put(String.valueOf(periodId), stage);
        milestones.add(milestone);
        return milestones.size();
    }

    private static int idOf(List<String> names, String name) {
        if (!names.contains(name)) {
            names.add(name);
        }
        return names.indexOf(name) + 1;
    }

    /** 1110: every milestone, or only the one [only] names. */
    List<Object> list(String only) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> milestone : milestones) {
            if (only == null || only.equals(String.valueOf(milestone.get("id")))) {
                list.add(milestone);
            }
        }
        return list;
    }

    /**
     * The timeline header's upcoming milestones of a child (2012/2015): the milestones it has no
     * check mark for (1112 items), each with its id, title, topic id as subtitle and text.
     */
    List<Object> upcoming(int childId, List<Object> checkMarks) {
        List<String> checked = new ArrayList<>();
        for (Object mark : checkMarks) {
            checked.add(String.valueOf(((Map<?, ?>) mark).get("id")));
        }
        List<Object> cards = new ArrayList<>();
        for (Map<String, Object> milestone : milestones) {
            if (checked.contains(String.valueOf(milestone.get("id")))) {
                continue;
            }
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", milestone.get("id"));
            card.put("child_id", childId);
            card.put("pid", 2012);
            card.put("sub_type", 2015);
            card.put("title", milestone.get("title"));
            card.put("subtitle", String.valueOf(milestone.get("category")));
            card.put("text", milestone.get("text"));
            cards.add(card);
        }
        return cards;
    }

    /** 1111: the stage of each period. */
    Map<String, Object> stages() {
        return stages;
    }

    /** 1042: the periods (metatype 2) and topics (metatype 1). */
    List<Object> categories() {
        List<Object> categories = new ArrayList<>();
        for (int i = 0; i < periods.size(); i++) {
            categories.add(Map.of("metatype", 2, "type", i + 1, "value", periods.get(i), "color", "", "icon", ""));
        }
        for (int i = 0; i < topics.size(); i++) {
            categories.add(Map.of("metatype", 1, "type", i + 1, "value", topics.get(i), "color", "", "icon", ""));
        }
        return categories;
    }
}
