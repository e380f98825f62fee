// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer.Answer;

/**
 * settings area: property 1098 of a child, its subscribers (part of {@link StandInServer}): every
 * account with access to the child (its own, or given by a redeemed invitation, 1096), as
 * ParentingRepository reads and writes them. Read: one item per account, keyed by its email (name),
 * value 1 for an admin (access level 1) else 0, title the account's name, image its picture (212),
 * subtype its relationship to the child. Update {time: {email: "0"}}: that account becomes a
 * follower (access level 2). Delete {time: {email: ...}}: that account loses its access.
 */
final class Subscribers {

    static final String PID = "1098";

    private Subscribers() {
    }

    /** Whether an update or delete body names property 1098. */
    static boolean names(Object body) {
        Object data = body instanceof Map ? ((Map<?, ?>) body).get("data") : null;
        return data instanceof Map && ((Map<?, ?>) data).containsKey(PID);
    }

    /** latest_value/1098 for the child. */
    static Answer read(Store store, Store.Account user, int child) {
        if (!user.children.containsKey(child)) {
            return Answer.error(403, "No access to child " + child);
        }
        List<Object> data = new ArrayList<>();
        for (Store.Account account : store.accounts()) {
            Map<String, Object> access = account.children.get(child);
            if (access != null) {
                Store.Rec picture = account.props.latest("212");
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("name", account.email);
                item.put("value", Store.toInt(access.get("access_level")) == 1 ? 1 : 0);
                item.put("title", store.displayName(account));
                item.put("image", picture == null ? "" : String.valueOf(picture.value));
                item.put("subtype", access.get("relationship_id"));
                item.put("child_id", child);
                data.add(item);
            }
        }
        Map<String, Object> property = new LinkedHashMap<>();
        property.put("property", Integer.parseInt(PID));
        property.put("data", data);
        return Answer.ok(List.of(property));
    }

    /** update (delete false) or delete of 1098 for the child: each email the body names. */
    static Answer change(Store store, Store.Account user, int child, Object body, boolean delete) {
        if (!user.children.containsKey(child)) {
            return Answer.error(403, "No access to child " + child);
        }
        Object times = ((Map<?, ?>) ((Map<?, ?>) body).get("data")).get(PID);
        for (Object emails : ((Map<?, ?>) times).values()) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) emails).entrySet()) {
                for (Store.Account account : store.accounts()) {
                    Map<String, Object> access = account.children.get(child);
                    if (access != null && account.email.equalsIgnoreCase(String.valueOf(entry.getKey()))) {
                        if (delete) {
                            account.children.remove(child);
                        } else {
                            access.put("access_level", "0".equals(String.valueOf(entry.getValue())) ? 2 : 1);
                        }
                    }
                }
            }
        }
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("success", true);
        status.put("errorMessage", null);
        status.put("propertiesStatus", List.of(new LinkedHashMap<>()));
        return Answer.ok(status);
    }
}
