// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

import stubserver.Store.Account;
import stubserver.StandInServer.Answer;

/**
 * The stand-in backend's benefits (part of {@link StandInServer}): the health-plan enrollment and
 * membership, the health assessment's completion, the health pathway and the wallet. Only what
 * users sent through it, and what a test configures through {@link Store} (the pathway's tasks,
 * the wallet's funds, an assessment's completion): the backend's own content (insurers, insurer
 * forms, pathways, funds) is none until then.
 */
final class Benefits {

    /** A pathway task as a test adds it: its id, tab, goal (title, id) and text. */
    static final class PathwayTask {
        final long id;
        final String tab;
        final String goal;
        final long goalId;
        final String text;

        PathwayTask(long id, String tab, String goal, long goalId, String text) {
            this.id = id;
            this.tab = tab;
            this.goal = goal;
            this.goalId = goalId;
            this.text = text;
        }
    }

    /** A wallet fund on offer: id, name, description. */
    static final class Fund {
        final String id;
        final String name;
        final String description;

        Fund(String id, String name, String description) {
            this.id = id;
            this.name = name;
            this.description = description;
        }
    }

    /** A member's wallet: its id, the funds enrolled in and the address sent. */
    static final class Wallet {
        final String id;
        final Set<String> funds = new LinkedHashSet<>();
        final Map<?, ?> address;

        Wallet(String id, Map<?, ?> address) {
            this.id = id;
            this.address = address;
        }
    }

    /** (account, property id or onboarding key) -> the user's stored value, as Store keeps it. */
    private final BiFunction<Account, String, String> userValue;
    private final List<PathwayTask> tasks = new ArrayList<>();
    private final Map<String, Long> goalIds = new LinkedHashMap<>();
    private final List<Fund> funds = new ArrayList<>();
    /** The insurers a test added: state -> (id, title). */
    private final List<Map<String, Object>> insurers = new ArrayList<>();
    private final Map<Account, Set<Long>> doneTasks = new LinkedHashMap<>();
    private final Map<Account, Map<String, Object>> enrollments = new LinkedHashMap<>();
    private final Map<Account, Integer> assessments = new LinkedHashMap<>();
    private final Map<Account, Wallet> wallets = new LinkedHashMap<>();
    /** The employers a test added: id, name and the member ids their plan holds. */
    private final List<Map<String, Object>> employers = new ArrayList<>();

    Benefits(BiFunction<Account, String, String> userValue) {
        this.userValue = userValue;
    }

    // ---- Configured by tests (through Store) ----

    long addPathwayTask(String tab, String goal, String text) {
        long goalId = goalIds.computeIfAbsent(tab + "\n" + goal, k -> (long) goalIds.size() + 1);
        PathwayTask task = new PathwayTask(tasks.size() + 1, tab, goal, goalId, text);
        tasks.add(task);
        return task.id;
    }

    /** Adds an insurer offered in the state (GET insurances?state=); ids start at 2 (1 is the form's "other"). */
    int addInsurer(String state, String title) {
        Map<String, Object> insurer = new LinkedHashMap<>();
        insurer.put("state", state);
        insurer.put("id", insurers.size() + 2);
        insurer.put("title", title);
        insurers.add(insurer);
        return insurers.size() + 1;
    }

    /** GET insurances?state=: the insurers added for that state. */
    Answer insurers(String state) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> insurer : insurers) {
            if (insurer.get("state").equals(state)) {
                list.add(Map.of("id", insurer.get("id"), "title", insurer.get("title")));
            }
        }
        return Answer.ok(Map.of("insurances", list));
    }

    /** Adds an employer (GET employers?keyword=) whose plan holds these member ids; ids start at 2 (1 is a typed name). */
    int addEmployer(String name, List<String> memberIds) {
        Map<String, Object> employer = new LinkedHashMap<>();
        employer.put("id", employers.size() + 2);
        employer.put("name", name);
        employer.put("members", memberIds);
        employers.add(employer);
        return employers.size() + 1;
    }

    /** GET employers?keyword=: the employers added whose name holds the keyword (any case). */
    Answer employers(String keyword) {
        List<Object> list = new ArrayList<>();
        String key = keyword == null ? "" : keyword.toLowerCase();
        for (Map<String, Object> employer : employers) {
            if (((String) employer.get("name")).toLowerCase().contains(key)) {
                list.add(Map.of("id", employer.get("id"), "name", employer.get("name")));
            }
        }
        return Answer.ok(Map.of("employers", list));
    }

    String addWalletFund(String name, String description) {
        Fund fund = new Fund("F" + (funds.size() + 1), name, description);
        funds.add(fund);
        return fund.id;
    }

    boolean taskDone(Account account, long taskId) {
        return doneTasks.getOrDefault(account, Collections.emptySet()).contains(taskId);
    }

    void setHealthAssessment(Account account, int completed) {
        assessments.put(account, completed);
    }

    // ---- Health plan ----

    /** health_plan/form: the insurer's form; the stand-in knows no insurer's fields, so none are shown. */
    Answer insurerForm(String insuranceId, String employerId) {
        Map<String, Object> form = new LinkedHashMap<>();
        form.put("title", null);
        form.put("intro_text", null);
        form.put("show_eligibility_form", false);
        form.put("show_enrollment_code_field", false);
        form.put("is_unlock_required", false);
        form.put("show_hipaa_toggle", false);
        form.put("hipaa_form_url", null);
        form.put("show_data_sharing_field", false);
        form.put("data_sharing_type", null);
        return Answer.ok(form);
    }

    /** POST health_plan/enrollment: kept (with its date) when the terms are accepted and an added employer's plan holds the member id; id 1 enrolled, 0 failed. */
    Answer enroll(Account user, Object body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("should_clear_cache", false);
        if (!(body instanceof Map) || !Boolean.TRUE.equals(((Map<?, ?>) body).get("terms_accepted"))
                || !employerHolds(((Map<?, ?>) body).get("employer_id"), ((Map<?, ?>) body).get("member_id"))) {
            answer.put("id", 0);
            return Answer.ok(answer);
        }
        Map<String, Object> enrollment = new LinkedHashMap<>();
        for (Map.Entry<?, ?> field : ((Map<?, ?>) body).entrySet()) {
            enrollment.put(String.valueOf(field.getKey()), field.getValue());
        }
        enrollment.put("enrollment_date", LocalDate.now().toString());
        enrollments.put(user, enrollment);
        answer.put("id", 1);
        return Answer.ok(answer);
    }

    /** False when the employer sent is one a test added and its plan does not hold the member id. */
    private boolean employerHolds(Object employerId, Object memberId) {
        for (Map<String, Object> employer : employers) {
            if (employerId instanceof Number && ((Number) employerId).intValue() == (int) employer.get("id")) {
                return ((List<?>) employer.get("members")).contains(memberId);
            }
        }
        return true;
    }

    /** health_plan/membership: "unconfirmed" until an enrollment is stored, then "confirmed" with its details. */
    Answer membership(Account user) {
        Map<String, Object> enrollment = enrollments.get(user);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (enrollment == null) {
            answer.put("status", "unconfirmed");
            return Answer.ok(answer);
        }
        Object insurer = enrollment.get("insurance_name");
        Object employer = enrollment.get("employer_name");
        answer.put("status", "confirmed");
        answer.put("partner_name", insurer != null ? insurer : employer);
        answer.put("enrollment_date", enrollment.get("enrollment_date"));
        answer.put("state", enrollment.get("state"));
        answer.put("health_plan", insurer);
        answer.put("employer", employer);
        answer.put("first_name", enrollment.get("first_name"));
        answer.put("last_name", enrollment.get("last_name"));
        answer.put("date_of_birth", enrollment.get("date_of_birth"));
        return Answer.ok(answer);
    }

    /** health/assessment: the completion a test set for the user, else 0. */
    Answer assessment(Account user) {
        return Answer.ok(Map.of("completed", assessments.getOrDefault(user, 0)));
    }

    // ---- Pathway ----

    /** GET pathways: the tasks added, by tab and goal, with the user's ticks; progress = percent done. */
    Answer pathway(Account user) {
        Set<Long> done = doneTasks.getOrDefault(user, new LinkedHashSet<>());
        Map<String, Map<String, List<Object>>> tabs = new LinkedHashMap<>();
        for (PathwayTask task : tasks) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", task.id);
            item.put("complete", done.contains(task.id));
            item.put("content", task.text);
            tabs.computeIfAbsent(task.tab, k -> new LinkedHashMap<>())
                    .computeIfAbsent(task.goal, k -> new ArrayList<>()).add(item);
        }
        List<Object> tabList = new ArrayList<>();
        for (Map.Entry<String, Map<String, List<Object>>> tab : tabs.entrySet()) {
            List<Object> goals = new ArrayList<>();
            for (Map.Entry<String, List<Object>> goal : tab.getValue().entrySet()) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("title", goal.getKey());
                item.put("analytics_source", "");
                item.put("tasks", goal.getValue());
                goals.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", tab.getKey());
            item.put("goals", goals);
            tabList.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("progress", percent(tasks, done));
        answer.put("tabs", tabList);
        return Answer.ok(answer);
    }

    /** POST pathways/tasks/{id} {"complete"}: ticks or unticks it; answers the pathway's and the goal's progress. */
    Answer updateTask(Account user, long taskId, Object body) {
        PathwayTask task = tasks.stream().filter(t -> t.id == taskId).findFirst().orElse(null);
        if (task == null) {
            return Answer.error(404, "No task " + taskId);
        }
        Set<Long> done = doneTasks.computeIfAbsent(user, k -> new LinkedHashSet<>());
        if (body instanceof Map && Boolean.TRUE.equals(((Map<?, ?>) body).get("complete"))) {
            done.add(taskId);
        } else {
            done.remove(taskId);
        }
        List<PathwayTask> goalTasks = new ArrayList<>();
        for (PathwayTask t : tasks) {
            if (t.goalId == task.goalId) {
                goalTasks.add(t);
            }
        }
        Map<String, Object> goal = new LinkedHashMap<>();
        goal.put("id", task.goalId);
        goal.put("progress", percent(goalTasks, done));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("progress", percent(tasks, done));
        answer.put("goal_progress", goal);
        return Answer.ok(answer);
    }

    private static int percent(List<PathwayTask> all, Set<Long> done) {
        if (all.isEmpty()) {
            return 0;
        }
        long count = all.stream().filter(t -> done.contains(t.id)).count();
        return (int) (count * 100 / all.size());
    }

    // ---- Wallet ----

    /**
     * GET wallet/members: the member's wallet (none until enrolled), the account's email, which
     * counts as verified (email and identity) once the account verified it with a code
     * (emailVerified: email_verification/verify) or the member has a wallet; nothing locks funds or
     * details; the funds on offer with those enrolled; the member's name and address as stored.
     */
    Answer member(Account user, boolean emailVerified) {
        Wallet wallet = wallets.get(user);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("wallet_id", wallet == null ? null : wallet.id);
        answer.put("email_address", user.email);
        answer.put("email_verified", emailVerified || wallet != null);
        answer.put("identity_verified", emailVerified || wallet != null);
        answer.put("funds_locked", false);
        answer.put("details_locked", false);
        answer.put("benefit_summary_url", null);
        List<Object> fundList = new ArrayList<>();
        for (Fund fund : funds) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", fund.id);
            item.put("name", fund.name);
            item.put("description", fund.description);
            item.put("enrolled", wallet != null && wallet.funds.contains(fund.id));
            fundList.add(item);
        }
        answer.put("funds", fundList);
        Map<String, Object> member = new LinkedHashMap<>();
        member.put("first_name", userValue.apply(user, Store.FIRST_NAME));
        member.put("last_name", userValue.apply(user, Store.LAST_NAME));
        member.put("state", wallet == null ? null : wallet.address.get("state"));
        member.put("postal_code", wallet == null ? null : wallet.address.get("zip"));
        member.put("email_address", user.email);
        answer.put("member", member);
        return Answer.ok(answer);
    }

    /** POST wallet/members {"fund_ids", "address"}: opens the member's wallet with those funds. */
    Answer openWallet(Account user, Object body) {
        if (wallets.containsKey(user)) {
            return Answer.error(400, "This member already has a wallet");
        }
        Map<?, ?> map = body instanceof Map ? (Map<?, ?>) body : Map.of();
        Set<String> chosen = fundIds(map);
        if (chosen == null || !(map.get("address") instanceof Map)) {
            return Answer.error(400, "Funds and address are required");
        }
        Wallet wallet = new Wallet("W" + user.id, (Map<?, ?>) map.get("address"));
        wallet.funds.addAll(chosen);
        wallets.put(user, wallet);
        return Answer.ok(Map.of("wallet_id", wallet.id));
    }

    /** PUT wallet/members/funds {"fund_ids"}: adds funds to the member's wallet. */
    Answer addFunds(Account user, Object body) {
        Wallet wallet = wallets.get(user);
        if (wallet == null) {
            return Answer.error(404, "This member has no wallet");
        }
        Set<String> chosen = fundIds(body instanceof Map ? (Map<?, ?>) body : Map.of());
        if (chosen == null) {
            return Answer.error(400, "Funds are required");
        }
        wallet.funds.addAll(chosen);
        return Answer.ok(new LinkedHashMap<>());
    }

    /** GET wallet/members/sso: the sign-on URL of the member's wallet; 404 without one. */
    Answer sso(Account user) {
        Wallet wallet = wallets.get(user);
        if (wallet == null) {
            return Answer.error(404, "This member has no wallet");
        }
        return Answer.ok(Map.of("url", "https://wallet.parentapp.example/sso/" + wallet.id));
    }

    /** The body's fund_ids when each names a fund on offer (at least one); else null. */
    private Set<String> fundIds(Map<?, ?> body) {
        if (!(body.get("fund_ids") instanceof List) || ((List<?>) body.get("fund_ids")).isEmpty()) {
            return null;
        }
        Set<String> ids = new LinkedHashSet<>();
        for (Object id : (List<?>) body.get("fund_ids")) {
            if (funds.stream().noneMatch(f -> f.id.equals(String.valueOf(id)))) {
                return null;
            }
            ids.add(String.valueOf(id));
        }
        return ids;
    }
}
