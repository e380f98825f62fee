// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer.Answer;

/**
 * The stand-in backend's log-page structure (part of {@link StandInServer}): the sections that
 * data_by_type/244 answers for any child and day. They are the backend's content, so there are none
 * until a test adds them with {@link #addSection}; the values the page stores go through the
 * property store ({@link Store}, update/delete/latest_value with the child's header).
 */
public final class LogPage {

    private static final List<Map<String, Object>> sections = new ArrayList<>();

    private LogPage() {
    }

    /**
     * Adds a section as the log page reads it: {"id", "title", "color_category", "blocks": [{"block_id",
     * "block_type", "data_pid", "rows": [[{row item}, ...], ...]}, ...]}.
     */
    public static synchronized void addSection(Map<String, Object> section) {
        sections.add(new LinkedHashMap<>(section));
    }

    /** Forgets the sections added. */
    public static synchronized void clear() {
        sections.clear();
    }

    /**
     * A child's latest_value answer with a summary line on each value of a property that a section
     * stores both in a summary block (type 4) and in the block the page enters it in: the value's
     * time, the value and that block's first row's text (its unit), e.g. "08:30 120 ml".
     */
    @SuppressWarnings("unchecked")
    static synchronized Answer summaries(Answer answer) {
        if (!(answer.body instanceof List)) {
            return answer;
        }
        for (Object response : (List<?>) answer.body) {
            String unit = unit(((Number) ((Map<String, Object>) response).get("property")).intValue());
            if (unit == null) {
                continue;
            }
            for (Object item : (List<?>) ((Map<String, Object>) response).get("data")) {
                Map<String, Object> value = (Map<String, Object>) item;
                String time = String.valueOf(value.get("datetime"));
                Object number = value.get("value");
                if (number instanceof Number && ((Number) number).doubleValue() == Math.rint(((Number) number).doubleValue())) {
                    number = ((Number) number).longValue();
                }
                value.put("summary", (time.length() >= 16 ? time.substring(11, 16) + " " : "") + number + " " + unit);
            }
        }
        return answer;
    }

    /** The first row's text of the block other than the summary block that stores pid, when a summary block (type 4) stores it too; else null. */
    @SuppressWarnings("unchecked")
    private static String unit(int pid) {
        for (Map<String, Object> section : sections) {
            List<Map<String, Object>> blocks = (List<Map<String, Object>>) section.get("blocks");
            if (blocks.stream().noneMatch(b -> number(b.get("block_type")) == 4 && number(b.get("data_pid")) == pid)) {
                continue;
            }
            for (Map<String, Object> block : blocks) {
                if (number(block.get("block_type")) != 4 && number(block.get("data_pid")) == pid) {
                    List<List<Map<String, Object>>> rows = (List<List<Map<String, Object>>>) block.get("rows");
                    return rows == null || rows.isEmpty() || rows.get(0).isEmpty() ? "" : String.valueOf(rows.get(0).get(0).get("primary_text"));
                }
            }
        }
        return null;
    }

    private static int number(Object value) {
        return value instanceof Number ? ((Number) value).intValue() : -1;
    }

    /** data_by_type/{type}?date=...: the sections of type 244 (the log page), none for other types. */
    static synchronized Answer structure(String type) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sections", type.equals("244") ? new ArrayList<>(sections) : new ArrayList<>());
        return Answer.ok(answer);
    }
}
