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

    /** data_by_type/{type}?date=...: the sections of type 244 (the log page), none for other types. */
    static synchronized Answer structure(String type) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("sections", type.equals("244") ? new ArrayList<>(sections) : new ArrayList<>());
        return Answer.ok(answer);
    }
}
