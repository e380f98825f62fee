// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StandInServer.Answer;

/**
 * The stand-in backend's content for the profile screens (part of {@link StandInServer}): the
 * health conditions, latest_value/1137 {"conditions":[{id, name, is_active}]}, and the hospitals
 * of a state, hospitals?state= {"hospital_list":[{id, name}]}. Both lists are the backend's
 * content, which tests add ({@link #addCondition}, {@link #addHospital}); a condition is active
 * for a user whose latest value under its id in property 148 (what the health conditions screen
 * saves) is 1.
 */
public final class ProfileContent {

    private static final List<String> names = new ArrayList<>();
    /** Each hospital's state and name; its id is its place in this list, from 1. */
    private static final List<String[]> hospitals = new ArrayList<>();

    private ProfileContent() {
    }

    /** Adds a condition to the list every user sees; returns its id. */
    public static synchronized int addCondition(String name) {
        names.add(name);
        return names.size();
    }

    /** Adds a hospital in a state (its two-letter code); returns its id. */
    public static synchronized int addHospital(String state, String name) {
        hospitals.add(new String[] {state, name});
        return hospitals.size();
    }

    static synchronized Answer hospitals(String state) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < hospitals.size(); i++) {
            if (hospitals.get(i)[0].equals(state)) {
                Map<String, Object> hospital = new LinkedHashMap<>();
                hospital.put("id", i + 1);
                hospital.put("name", hospitals.get(i)[1]);
                list.add(hospital);
            }
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("hospital_list", list);
        return Answer.ok(body);
    }

    static synchronized Answer conditions(Store.Account user) {
        List<Object> conditions = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            String id = String.valueOf(i + 1);
            Object value = null;
            for (Store.Rec rec : user.props.newest("148")) {
                if (id.equals(rec.key)) {
                    value = rec.value;
                    break;
                }
            }
            Map<String, Object> condition = new LinkedHashMap<>();
            condition.put("id", i + 1);
            condition.put("name", names.get(i));
            condition.put("is_active", value != null && Double.parseDouble(String.valueOf(value)) == 1);
            conditions.add(condition);
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("conditions", conditions);
        return Answer.ok(body);
    }
}
