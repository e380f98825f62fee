// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer.Answer;

/**
 * The stand-in backend's log-page structure (part of {@link StandInServer}): the sections that
 * data_by_type/244 answers for any child and day, and the results of a search block that
 * data_by_type/<its data pid> answers. They are the backend's content, so there are none until a
 * test or run adds them with {@link #addSection} and {@link #addSearchResult}; the values the page
 * stores go through the property store ({@link Store}, update/delete/latest_value with the child's
 * header).
 */
public final class LogPage {

    private static final List<Map<String, Object>> sections = new ArrayList<>();
    private static final Map<String, List<Map<String, Object>>> searchResults = new LinkedHashMap<>();

    private LogPage() {
    }

    /**
     * Adds a section as the log page reads it: {"id", "title", "color_category", "blocks": [{"block_id",
     * "block_type", "data_pid", "rows": [[{row item}, ...], ...]}, ...]}.
     */
    public static synchronized void addSection(Map<String, Object> section) {
        sections.add(new LinkedHashMap<>(section));
    }

    /** Adds a result of the search block storing pid: its id (the value's data pid2), the name listed and the value stored. */
    public static synchronized void addSearchResult(int pid, int id, String name, int value) {
        searchResults.computeIfAbsent(String.valueOf(pid), k -> new ArrayList<>())
            .add(new LinkedHashMap<>(Map.of("id", id, "name", name, "value", value)));
    }

    /** Forgets the sections and search results added. */
    public static synchronized void clear() {
        sections.clear();
        searchResults.clear();
    }

    /**
     * A child's latest_value answer with a summary line on each value of a property that a section
     * stores both in a summary block (type 4) and in the block the page enters it in: the value's
     * time, the value and that block's first row's text (its unit), e.g. "08:30 120 ml"; on a value
     * of a search block's property, the name of the search result it was picked from (its data pid2).
     */
    @SuppressWarnings("unchecked")
    static synchronized Answer summaries(Answer answer) {
        if (!(answer.body instanceof List)) {
            return answer;
        }
        for (Object response : (List<?>) answer.body) {
            int pid = ((Number) ((Map<String, Object>) response).get("property")).intValue();
            String unit = unit(pid);
            for (Object item : (List<?>) ((Map<String, Object>) response).get("data")) {
                Map<String, Object> value = (Map<String, Object>) item;
                searchResults.getOrDefault(String.valueOf(pid), List.of()).stream()
                    .filter(result -> result.get("id").equals(value.get("type"))).findFirst()
                    .ifPresent(result -> value.put("summary", result.get("name")));
                if (unit == null) {
                    continue;
                }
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

    /**
     * data_by_type/{type}?date=...: the sections of type 244 (the log page), none for other types;
     * the results added for a search block's data pid as its type.
     */
    static synchronized Answer structure(String type) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sections", type.equals("244") ? new ArrayList<>(sections) : new ArrayList<>());
        answer.put("results", new ArrayList<>(searchResults.getOrDefault(type, List.of())));
        return Answer.ok(answer);
    }
}
