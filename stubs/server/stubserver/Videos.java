// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer.Answer;

/**
 * The stand-in backend's parenting videos (part of {@link StandInServer}): the backend's own content,
 * so there are none until a test adds them with {@link #add}. The categories (property 1042) are
 * computed from the videos held: each topic (metatype 1) and age category (metatype 2) in the order
 * first named, with types 1, 2, ...; a topic's articles (property 1041) are its videos.
 */
public final class Videos {

    private static final List<Map<String, Object>> videos = new ArrayList<>();
    /** "metatype/name" of each category, its type being its index + 1. */
    private static final List<String> categories = new ArrayList<>();

    private Videos() {
    }

    /** Adds a video of topic for age, shown as title and played from videoUrl. Returns its id. */
    public static synchronized int add(String topic, String age, String title, String videoUrl) {
        Map<String, Object> video = new LinkedHashMap<>();
        video.put("id", videos.size() + 1);
        video.put("text", title);
        video.put("url", videoUrl);
        video.put("category", typeOf(1, topic));
        video.put("category2", typeOf(2, age));
        video.put("encoded_video_uri", URLEncoder.encode(videoUrl, StandardCharsets.UTF_8));
        video.put("video_url", videoUrl);
        videos.add(video);
        return videos.size();
    }

    /** Forgets the videos added. */
    public static synchronized void clear() {
        videos.clear();
        categories.clear();
    }

    private static int typeOf(int metatype, String name) {
        String key = metatype + "/" + name;
        if (!categories.contains(key)) {
            categories.add(key);
        }
        return categories.indexOf(key) + 1;
    }

    private static List<Object> categoryList() {
        List<Object> list = new ArrayList<>();
        for (String key : categories) {
            Map<String, Object> category = new LinkedHashMap<>();
            category.put("metatype", Integer.parseInt(key.substring(0, 1)));
            category.put("type", categories.indexOf(key) + 1);
            category.put("value", key.substring(2));
            list.add(category);
        }
        return list;
    }

    /** latest_value/1042?v3format=1: {"1042": [<ParentingCategory>]}. */
    static synchronized Answer categories() {
        return Answer.ok(Map.of("1042", categoryList()));
    }

    /** latest_value/1041,1042?v3format=1&category=T: {"1041": [<Article>] of topic T, "1042": [<ParentingCategory>]}. */
    static synchronized Answer ofTopic(String category) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> video : videos) {
            if (String.valueOf(video.get("category")).equals(category)) {
                list.add(video);
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("1041", list);
        answer.put("1042", categoryList());
        return Answer.ok(answer);
    }
}
