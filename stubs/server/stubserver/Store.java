// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StandInServer.Answer;

/**
 * The stand-in backend's memory (part of {@link StandInServer}): accounts and access tokens, the
 * numbered property store per user and per child, the users' access to children, invitations,
 * devices and usage events. Everything it answers is computed from what was stored here.
 *
 * A property value arrives as the Updatable bodies nest it under its id, e.g. {"<time>": value},
 * {"<time>": {"<key>": value}}, {"<key>": value}, [{...}] or a plain value. It is kept as records
 * (timestamp, key, value), one per timestamp and key, and read back as the Data items of
 * ResponseData (value, timestamp, datetime; type and id = a numeric key; child_id for a child's
 * value), newest first.
 */
public final class Store {

    // Properties with a meaning of their own.
    static final String EMAIL = "49";
    static final String FIRST_NAME = "69";
    static final String LAST_NAME = "70";
    static final String GENERAL_CONSENT = "326";
    static final String EMAIL_SETTINGS = "205";
    static final String PUSH_SETTINGS = "206";
    static final String CHILD_NAME = "229";
    static final String CHILD_BIRTHDAY = "230";
    static final String CHILD_AVATAR = "232";
    /** The stock avatar of a child without a photo (timeline ContentDescriptions, ProfilePicture). */
    static final String DEFAULT_CHILD_AVATAR = "https://cdn.app.example/images/parenting/default_avatars/child.png";
    static final String ENTRIES = "549";
    /** The entry types the timeline shows: 531 special moments, 546 custom milestones, 549 milestones. */
    static final List<String> ENTRY_TYPES = List.of("531", "546", ENTRIES);
    static final String FAMILY = "1063";
    static final String TIMELINE_FIELDS = "1067";
    static final String INVITE = "1084";
    static final String REDEEM_INVITE = "1096";
    static final String CHILD_ACCESS = "1097";
    static final String NOTIFICATIONS = "1118";
    static final String TIMELINE_ITEM = "1122";
    static final String MILESTONE_CATEGORIES = "1111";
    static final String CHECK_MARKS = "1112";
    static final String MILESTONES = "1110";
    /** The backend's categories (milestone periods and topics). */
    static final String CATEGORIES = "1042";

    /** The family list's items for a child, by subtype: the child properties it shows. */
    private static final String[] CHILD_ITEMS = {"229", "230", "231", "232", "234", "58"};

    private static final Pattern TIMESTAMP = Pattern.compile("\\d{4}-\\d{2}-\\d{2}([ T]\\d{2}:\\d{2}.*)?");
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** A user's account. */
    public static final class Account {
        public final int id;
        public final String email;
        String password;
        final String inviteCode;
        final Props props = new Props();
        /** Child id -> the access patch of property 1097 (child_id, access_level, content_preference, relationship_id). */
        final Map<Integer, Map<String, Object>> children = new LinkedHashMap<>();
        /** Child ids handed out by latest_snapshot and not yet written to. */
        final Set<Integer> reserved = new LinkedHashSet<>();
        final List<Object> devices = new ArrayList<>();
        final List<Object> gearEvents = new ArrayList<>();
        final List<Object> alerts = new ArrayList<>();
        /** Paths whose next request by this account answers 500 (failOnce). */
        final Set<String> failOnce = new LinkedHashSet<>();

        Account(int id, String email, String password, String inviteCode) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.inviteCode = inviteCode;
        }
    }

    /** An invitation sent with property 1084. */
    static final class Invitation {
        final String code;
        final Account inviter;
        final String email;
        final String inviteeName;
        final int inviteType;
        final List<Map<String, Object>> children;

        Invitation(String code, Account inviter, String email, String inviteeName, int inviteType,
                   List<Map<String, Object>> children) {
            this.code = code;
            this.inviter = inviter;
            this.email = email;
            this.inviteeName = inviteeName;
            this.inviteType = inviteType;
            this.children = children;
        }
    }

    /** One stored value: its timestamp, its key inside the property (or null), the value and who wrote it. */
    static final class Rec {
        final String timestamp;
        final String key;
        final Object value;
        final Account author;

        Rec(String timestamp, String key, Object value) {
            this(timestamp, key, value, null);
        }

        Rec(String timestamp, String key, Object value, Account author) {
            this.timestamp = timestamp;
            this.key = key;
            this.value = value;
            this.author = author;
        }
    }

    /** Property id -> records. */
    static final class Props {
        final Map<String, List<Rec>> values = new LinkedHashMap<>();

        List<Rec> get(String pid) {
            return values.getOrDefault(pid, new ArrayList<>());
        }

        List<Rec> list(String pid) {
            return values.computeIfAbsent(pid, k -> new ArrayList<>());
        }

        /** Puts a record, replacing the one with the same timestamp and key. */
        void put(String pid, Rec rec) {
            List<Rec> recs = list(pid);
            recs.removeIf(r -> eq(r.timestamp, rec.timestamp) && eq(r.key, rec.key));
            recs.add(rec);
        }

        /** Puts a record, replacing every one with the same key whatever its time. */
        void putKeyed(String pid, Rec rec) {
            List<Rec> recs = list(pid);
            recs.removeIf(r -> eq(r.key, rec.key));
            recs.add(rec);
        }

        /** The records, newest first. */
        List<Rec> newest(String pid) {
            List<Rec> recs = new ArrayList<>(get(pid));
            recs.sort(Comparator.comparing((Rec r) -> r.timestamp).reversed());
            return recs;
        }

        Rec latest(String pid) {
            List<Rec> recs = newest(pid);
            return recs.isEmpty() ? null : recs.get(0);
        }
    }

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new LinkedHashMap<>();
    private final Map<Integer, Props> childProps = new LinkedHashMap<>();
    private final Map<String, Invitation> invitations = new LinkedHashMap<>();
    private final Map<String, Boolean> features = new LinkedHashMap<>();
    /** The milestone checklist (1110, 1111, 1042): what tests added with addMilestone. */
    private Milestones milestones = new Milestones();
    private final List<String> passwordResets = new ArrayList<>();
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class).serializeNulls();
    private Community community = new Community(this::displayName);
    private Benefits benefits = new Benefits(this::nameValue);
    private Articles articles = new Articles();
    private int nextUserId = 1;
    private int nextChildId = 1;

    // ---- For tests: what the stand-in would have mailed, and its feature switches ----

    /** The invitation codes created for this email address (what the invitation mail would carry), oldest first. */
    public synchronized List<String> invitationCodes(String email) {
        List<String> codes = new ArrayList<>();
        for (Invitation invitation : invitations.values()) {
            if (invitation.email != null && invitation.email.equalsIgnoreCase(email)) {
                codes.add(invitation.code);
            }
        }
        return codes;
    }

    /** The addresses a reset-password mail was sent to, in order. */
    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    /** Switches a feature (features/{id}) on or off for every user; all are off until set. */
    public synchronized void setFeature(int id, boolean enabled) {
        features.put(String.valueOf(id), enabled);
    }

    private final AccountSettings accountSettings = new AccountSettings();

    AccountSettings accountSettings() {
        return accountSettings;
    }

    /** The email verification code last sent to the account with this email (settings tests), or null. */
    public synchronized String verificationCode(String email) {
        Account account = byEmail(email);
        return account == null ? null : accountSettings.verificationCode(account);
    }

    /** The address the account with this email verified (settings tests), or null. */
    public synchronized String verifiedEmail(String email) {
        Account account = byEmail(email);
        return account == null ? null : accountSettings.verifiedEmail(account);
    }

    /** Whether an account uses this email address (a deleted account's address is free again). */
    public synchronized boolean hasAccount(String email) {
        return accounts.containsKey(email.trim().toLowerCase(Locale.ROOT));
    }

    /** Deletes the account (settings' delete account): its address is free again and its sessions end. */
    Answer deleteAccount(Account user) {
        accounts.values().remove(user);
        tokens.values().removeIf(account -> account == user);
        return status(true, null, new ArrayList<>());
    }

    Community community() {
        return community;
    }

    Benefits benefits() {
        return benefits;
    }

    /**
     * Adds a milestone to the checklist every user sees (latest_value/1110, v3), as the backend's
     * catalog would hold it, under its stage, period and topic. Returns its id.
     */
    public synchronized int addMilestone(String stage, String period, String topic, String title, String text) {
        return milestones.add(stage, period, topic, title, text);
    }

    Articles articles() {
        return articles;
    }

    /**
     * Adds an article (the backend's content) under its category and, unless null, subcategory;
     * the category list is computed from the articles held. Returns its id.
     */
    public synchronized int addArticle(String category, String subcategory, String title) {
        return articles.add(category, subcategory, title);
    }

    /** Adds a task to the health pathway (GET pathways) under its tab and goal, for every user. Returns its id. */
    public synchronized long addPathwayTask(String tab, String goal, String text) {
        return benefits.addPathwayTask(tab, goal, text);
    }

    /** Whether the account's user has ticked the pathway task (POST pathways/tasks/{id}). */
    public synchronized boolean pathwayTaskDone(String email, long taskId) {
        Account account = byEmail(email);
        return account != null && benefits.taskDone(account, taskId);
    }

    /** Adds an insurer the health plan form offers in the state (GET insurances?state=). Returns its id. */
    public synchronized int addInsurer(String state, String title) {
        return benefits.addInsurer(state, title);
    }

    /** Adds an employer the health plan form's employer search finds, whose plan holds these member ids. Returns its id. */
    public synchronized int addEmployer(String name, String... memberIds) {
        return benefits.addEmployer(name, Arrays.asList(memberIds));
    }

    /** Adds a fund the wallet offers (GET wallet/members) to every member. Returns its id. */
    public synchronized String addWalletFund(String name, String description) {
        return benefits.addWalletFund(name, description);
    }

    /**
     * Sets how far (percent) the account's user completed the health assessment: health/assessment,
     * property 3900 (the percent, read by the health holder) and 584 (1 when complete, the settings sync).
     */
    public synchronized void setHealthAssessment(String email, int completed) {
        Account account = byEmail(email);
        if (account != null) {
            benefits.setHealthAssessment(account, completed);
            account.props.put("3900", new Rec(now(), null, completed));
            account.props.put("584", new Rec(now(), null, completed == 100 ? 1 : 0));
        }
    }

    /** Health: sets the health product (property 1161) the account's user has, as the backend assigns it; none = no Health tab. */
    public synchronized void setHealthProduct(String email, int version) {
        Account account = byEmail(email);
        if (account != null) {
            account.props.put("1161", new Rec(now(), null, version));
        }
    }

    /** Community: sets whether the account's user may use the community (property 208, 1 = eligible), as the backend assigns it. */
    public synchronized void setCommunityEligibility(String email, int eligibility) {
        Account account = byEmail(email);
        if (account != null) {
            account.props.put("208", new Rec(now(), null, eligibility));
        }
    }

    /**
     * Timeline: a notification for the account's user (latest_value/1118, v3; the latest_data flag),
     * as the backend sends them: title, subtitle and the link a tap opens.
     */
    public synchronized void addNotification(String email, String title, String subtitle, String deeplink) {
        Account account = byEmail(email);
        if (account != null) {
            Map<String, Object> notification = new LinkedHashMap<>();
            notification.put("title", title);
            notification.put("subtitle", subtitle);
            notification.put("deeplink", deeplink);
            notification.put("opened", false);
            account.props.list(NOTIFICATIONS).add(new Rec(now(), null, notification));
        }
    }

    /** The texts of the coaching messages the account's user sent (coaching/conversations and their replies). */
    public synchronized List<String> coachingMessages(String email) {
        Account account = byEmail(email);
        return account == null ? new ArrayList<>() : community.messagesOf(account);
    }

    /**
     * Community: a question posted by the parent with this email (an account of its own, made here
     * when there is none), as another parent would post it. Returns its id.
     */
    public synchronized int addQuestion(String email, String text) {
        String key = email.trim().toLowerCase(Locale.ROOT);
        Account author = accounts.computeIfAbsent(key, k -> new Account(nextUserId++, email.trim(), "", null));
        return community.postQuestion(author, text);
    }

    /** Community: the texts of the posts in the account's user's inbox (community/home), newest first. */
    public synchronized List<String> inbox(String email) {
        Account account = byEmail(email);
        return account == null ? new ArrayList<>() : community.inboxOf(account);
    }

    /** Community: whether the account's user reported the question. */
    public synchronized boolean reported(String email, int questionId) {
        Account account = byEmail(email);
        return account != null && community.reported(account, questionId);
    }

    /** Coaching: a conversation the coach (addCoachingSender's id) starts with the account's user, with its first message. */
    public synchronized void addCoachingMessage(String email, long senderId, String subject, String text) {
        Account account = byEmail(email);
        if (account != null) {
            community.coachWrites(account, senderId, subject, text);
        }
    }

    /** Coaching: the away message the account's user's conversations carry (away_message). */
    public synchronized void setCoachingAwayMessage(String email, String text) {
        Account account = byEmail(email);
        if (account != null) {
            community.setAwayMessage(account, text);
        }
    }

    /** Timeline: an alert (prompt card) above the account's user's timeline (GET alerts). */
    public synchronized void addAlert(String email, String id) {
        Account account = byEmail(email);
        if (account != null) {
            Map<String, Object> alert = new LinkedHashMap<>();
            alert.put("id", id);
            account.alerts.add(alert);
        }
    }

    /** The account's next request to path (e.g. "data_window") answers 500: a load that fails once. */
    public synchronized void failOnce(String email, String path) {
        Account account = byEmail(email);
        if (account != null) {
            account.failOnce.add(path);
        }
    }

    /** Adds a coach users may write to (coaching/senders; category a SenderCategory name). Returns its id. */
    public synchronized long addCoachingSender(String name, String category) {
        return community.addCoachingSender(name, category);
    }

    /** Shell: sets a property of the account's user as the backend holds it (what the user gave elsewhere, e.g. the US state, 47). */
    public synchronized void setUserValue(String email, String pid, Object value) {
        Account account = byEmail(email);
        if (account != null) {
            account.props.put(pid, new Rec(now(), null, value));
        }
    }

    /** Shell: the latest value of a property of the account's user, else null. */
    public synchronized Object userValue(String email, String pid) {
        Account account = byEmail(email);
        return account == null ? null : valueOf(account.props.latest(pid));
    }

    /** Forgets everything stored: accounts, tokens, children, invitations, posts, feature switches. */
    public synchronized void clear() {
        accounts.clear();
        tokens.clear();
        childProps.clear();
        invitations.clear();
        features.clear();
        milestones = new Milestones();
        passwordResets.clear();
        community = new Community(this::displayName);
        benefits = new Benefits(this::nameValue);
        articles = new Articles();
    }

    // ---- Accounts ----

    Answer signUp(String email, String password, String inviteCode) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) {
            return Answer.error(400, "Email and password are required");
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (accounts.containsKey(key)) {
            return Answer.error(400, "This email address is already in use");
        }
        Account account = new Account(nextUserId++, email.trim(), password, inviteCode);
        accounts.put(key, account);
        return Answer.ok(token(account));
    }

    Answer login(String email, String password) {
        Account account = email == null ? null : byEmail(email);
        if (account == null) {
            return Answer.error(400, "No account uses this email address");
        }
        if (password == null || !password.equals(account.password)) {
            return Answer.error(400, "Wrong password");
        }
        return Answer.ok(token(account));
    }

    private Map<String, Object> token(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("access_token", token);
        // settings area: the user's code, which the app puts in its upload keys
        body.put("user_code", "u" + account.id);
        return body;
    }

    Account user(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** settings area: every account (Subscribers, a child's property 1098). */
    Collection<Account> accounts() {
        return accounts.values();
    }

    /** The account with this email (accounts are keyed by the trimmed, lower-case address), or null. */
    private Account byEmail(String email) {
        return accounts.get(email.trim().toLowerCase(Locale.ROOT));
    }

    /** Whether the token still opens a session (a logout drops it). */
    public synchronized boolean hasSession(String token) {
        return token != null && tokens.containsKey(token);
    }

    void logout(String token) {
        tokens.remove(token);
    }

    Answer resetPassword(String email) {
        if (email == null || email.trim().isEmpty()) {
            return Answer.error(400, "An email address is required");
        }
        Account account = byEmail(email);
        if (account == null) {
            return Answer.error(400, "No account uses this email address");
        }
        passwordResets.add(account.email);
        return Answer.ok(message("We sent a link to reset your password to " + account.email + "."));
    }

    Answer invitation(String code) {
        Invitation invitation = invitations.get(code);
        if (invitation == null) {
            return Answer.error(404, "This invitation code is not valid");
        }
        Map<String, Object> details = new LinkedHashMap<>();
        details.put("invite_code", invitation.code);
        details.put("invitee_name", displayName(invitation.inviter));
        List<Object> children = new ArrayList<>();
        for (Map<String, Object> child : invitation.children) {
            int childId = toInt(child.get("child_id"));
            Props props = childProps.getOrDefault(childId, new Props());
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("child_id", childId);
            item.put("child_name", valueOf(props.latest(CHILD_NAME)));
            item.put("child_image", valueOf(props.latest(CHILD_AVATAR)));
            children.add(item);
        }
        details.put("children", children);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("email_address", invitation.email);
        body.put("user_source", 0);
        body.put("user_data", json.toJson(details));
        return Answer.ok(body);
    }

    /** The user's first and last name as stored (69/70, or the onboarding's first_name/last_name), else the email. */
    String displayName(Account account) {
        String first = stringOf(userValue(account, FIRST_NAME, "first_name"));
        String last = stringOf(userValue(account, LAST_NAME, "last_name"));
        String name = (first + " " + last).trim();
        return name.isEmpty() ? account.email : name;
    }

    /** The user's first (69) or last (70) name as stored, else null. */
    private String nameValue(Account account, String pid) {
        Object value = userValue(account, pid, pid.equals(FIRST_NAME) ? "first_name" : "last_name");
        return value == null ? null : String.valueOf(value);
    }

    private Object userValue(Account account, String pid, String fallback) {
        Rec rec = account.props.latest(pid);
        if (rec == null) {
            rec = account.props.latest(fallback);
        }
        return valueOf(rec);
    }

    // ---- Property store ----

    Answer update(Account user, Integer child, Object body) {
        Props props = scope(user, child);
        if (props == null) {
            return Answer.error(403, "No access to child " + child);
        }
        Object data = body instanceof Map ? ((Map<?, ?>) body).get("data") : null;
        List<Object> statuses = new ArrayList<>();
        if (data instanceof List) {
            // Log page values: [{data_pid, data_pid2, data_value, datetime, block_id, section_id}].
            for (Object entry : (List<?>) data) {
                if (entry instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) entry;
                    props.put(stringOf(map.get("data_pid")),
                            new Rec(timestampOf(map.get("datetime")), stringOf(map.get("data_pid2")), map.get("data_value")));
                    statuses.add(new LinkedHashMap<>());
                }
            }
            return status(true, null, statuses);
        }
        if (!(data instanceof Map)) {
            return Answer.error(400, "The body has no data");
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            String pid = String.valueOf(entry.getKey());
            Object value = entry.getValue();
            switch (pid) {
                case INVITE:
                    invite(user, value);
                    break;
                case REDEEM_INVITE: {
                    String code = value instanceof Map ? stringOf(((Map<?, ?>) value).get("invite_code")) : stringOf(value);
                    if (!redeem(user, code)) {
                        return status(false, "This invitation code is not valid", statuses);
                    }
                    break;
                }
                case CHILD_ACCESS:
                    setAccess(user, child, value);
                    break;
                default:
                    put(props, pid, value, user);
            }
            statuses.add(new LinkedHashMap<>());
        }
        return status(true, null, statuses);
    }

    Answer delete(Account user, Integer child, Object body) {
        Props props = scope(user, child);
        if (props == null) {
            return Answer.error(403, "No access to child " + child);
        }
        Object data = body instanceof Map ? ((Map<?, ?>) body).get("data") : null;
        List<Object> statuses = new ArrayList<>();
        if (data instanceof List) {
            for (Object entry : (List<?>) data) {
                if (entry instanceof Map) {
                    Map<?, ?> map = (Map<?, ?>) entry;
                    String ts = timestampOf(map.get("datetime"));
                    String key = stringOf(map.get("data_pid2"));
                    props.list(stringOf(map.get("data_pid"))).removeIf(r -> eq(r.timestamp, ts) && eq(r.key, key));
                    statuses.add(new LinkedHashMap<>());
                }
            }
            return status(true, null, statuses);
        }
        if (!(data instanceof Map)) {
            return Answer.error(400, "The body has no data");
        }
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) data).entrySet()) {
            String pid = String.valueOf(entry.getKey());
            if (pid.equals(CHILD_ACCESS)) {
                Integer target = child;
                Object value = latestInner(entry.getValue());
                if (target == null && value instanceof Number) {
                    target = ((Number) value).intValue();
                }
                if (target != null) {
                    user.children.remove(target);
                }
            } else {
                remove(props, pid, entry.getValue());
            }
            statuses.add(new LinkedHashMap<>());
        }
        return status(true, null, statuses);
    }

    /** The user's store, or the child's when a child is named and the user may write to it. */
    private Props scope(Account user, Integer child) {
        if (child == null) {
            return user.props;
        }
        if (!user.children.containsKey(child)) {
            if (!user.reserved.remove(child)) {
                return null;
            }
            // The first write to a child id from latest_snapshot creates the child, owned by this user.
            user.children.put(child, access(child, 1, 3, -1));
        }
        return childProps.computeIfAbsent(child, k -> new Props());
    }

    private void put(Props props, String pid, Object value, Account author) {
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (allTimestamps(map)) {
                for (Map.Entry<?, ?> at : map.entrySet()) {
                    String ts = String.valueOf(at.getKey());
                    if (at.getValue() instanceof Map) {
                        for (Map.Entry<?, ?> sub : ((Map<?, ?>) at.getValue()).entrySet()) {
                            props.put(pid, new Rec(ts, String.valueOf(sub.getKey()), sub.getValue(), author));
                        }
                    } else {
                        props.put(pid, new Rec(ts, null, at.getValue(), author));
                    }
                }
            } else {
                for (Map.Entry<?, ?> keyed : map.entrySet()) {
                    props.putKeyed(pid, new Rec(now(), String.valueOf(keyed.getKey()), keyed.getValue(), author));
                }
            }
        } else if (value instanceof List) {
            List<Rec> recs = props.list(pid);
            recs.clear();
            String now = now();
            for (Object item : (List<?>) value) {
                recs.add(new Rec(now, null, item, author));
            }
        } else {
            List<Rec> recs = props.list(pid);
            recs.clear();
            recs.add(new Rec(now(), null, value, author));
        }
    }

    /**
     * Deletes what the body names: the values at its timestamps; where no value is stored at that
     * time, the values under the keys it names, or else the whole property.
     */
    private void remove(Props props, String pid, Object value) {
        List<Rec> recs = props.list(pid);
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            if (allTimestamps(map)) {
                for (Map.Entry<?, ?> at : map.entrySet()) {
                    String ts = String.valueOf(at.getKey());
                    if (recs.stream().anyMatch(r -> r.timestamp.equals(ts))) {
                        recs.removeIf(r -> r.timestamp.equals(ts));
                    } else if (at.getValue() instanceof Map) {
                        Set<String> keys = keys((Map<?, ?>) at.getValue());
                        recs.removeIf(r -> keys.contains(r.key));
                    } else {
                        recs.clear();
                    }
                }
            } else {
                Set<String> keys = keys(map);
                recs.removeIf(r -> keys.contains(r.key));
            }
        } else {
            recs.clear();
        }
    }

    private static Set<String> keys(Map<?, ?> map) {
        Set<String> keys = new LinkedHashSet<>();
        for (Object key : map.keySet()) {
            keys.add(String.valueOf(key));
        }
        return keys;
    }

    /** Property 1097: the user's access to a child, {child_id, access_level, content_preference, relationship_id}. */
    private void setAccess(Account user, Integer child, Object value) {
        Object patch = latestInner(value);
        if (!(patch instanceof Map)) {
            return;
        }
        Map<?, ?> map = (Map<?, ?>) patch;
        int childId = map.get("child_id") instanceof Number ? toInt(map.get("child_id")) : -1;
        if (childId <= 0 && child != null) {
            childId = child;
        }
        if (childId <= 0 || !(user.children.containsKey(childId) || user.reserved.remove(childId))) {
            return;
        }
        Map<String, Object> access = access(childId, 1, 3, -1);
        access.putAll(user.children.getOrDefault(childId, new LinkedHashMap<>()));
        for (Map.Entry<?, ?> field : map.entrySet()) {
            access.put(String.valueOf(field.getKey()), field.getValue());
        }
        access.put("child_id", childId);
        user.children.put(childId, access);
        childProps.computeIfAbsent(childId, k -> new Props());
    }

    private static Map<String, Object> access(int childId, int accessLevel, int contentPreference, int relationship) {
        Map<String, Object> access = new LinkedHashMap<>();
        access.put("child_id", childId);
        access.put("access_level", accessLevel);
        access.put("content_preference", contentPreference);
        access.put("relationship_id", relationship);
        return access;
    }

    /** A value sent as {"<time>": v} (the newest time) or as v itself. */
    private static Object latestInner(Object value) {
        if (value instanceof Map && !((Map<?, ?>) value).isEmpty() && allTimestamps((Map<?, ?>) value)) {
            String newest = null;
            for (Object key : ((Map<?, ?>) value).keySet()) {
                if (newest == null || String.valueOf(key).compareTo(newest) > 0) {
                    newest = String.valueOf(key);
                }
            }
            return ((Map<?, ?>) value).get(newest);
        }
        return value;
    }

    /** Property 1084: {email, invitee_name, invite_type, children: [{child_id, invitee_relationship}]}. */
    private void invite(Account user, Object value) {
        if (!(value instanceof Map)) {
            return;
        }
        Map<?, ?> map = (Map<?, ?>) value;
        List<Map<String, Object>> children = new ArrayList<>();
        if (map.get("children") instanceof List) {
            for (Object item : (List<?>) map.get("children")) {
                if (item instanceof Map && user.children.containsKey(toInt(((Map<?, ?>) item).get("child_id")))) {
                    Map<String, Object> child = new LinkedHashMap<>();
                    child.put("child_id", toInt(((Map<?, ?>) item).get("child_id")));
                    child.put("invitee_relationship", ((Map<?, ?>) item).get("invitee_relationship"));
                    children.add(child);
                }
            }
        }
        String code;
        do {
            code = UUID.randomUUID().toString().replace("-", "").substring(0, 8).toUpperCase(Locale.ROOT);
        } while (invitations.containsKey(code));
        invitations.put(code, new Invitation(code, user, stringOf(map.get("email")),
                stringOf(map.get("invitee_name")), toInt(map.get("invite_type")), children));
    }

    /** Property 1096: accepting an invitation gives the user access to the children it shares. */
    private boolean redeem(Account user, String code) {
        Invitation invitation = code == null ? null : invitations.get(code);
        if (invitation == null) {
            return false;
        }
        for (Map<String, Object> child : invitation.children) {
            int childId = toInt(child.get("child_id"));
            Object relationship = child.get("invitee_relationship");
            user.children.put(childId, access(childId, invitation.inviteType == 1 ? 1 : 2, 3,
                    relationship == null ? -1 : toInt(relationship)));
        }
        return true;
    }

    private static Answer status(boolean success, String errorMessage, List<Object> statuses) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("success", success);
        body.put("errorMessage", errorMessage);
        body.put("propertiesStatus", statuses);
        return Answer.ok(body);
    }

    // ---- Reading ----

    Answer latestValue(Account user, Integer child, List<String> ids) {
        Props props = readScope(user, child);
        if (props == null) {
            return Answer.error(403, "No access to child " + child);
        }
        List<Object> answer = new ArrayList<>();
        for (String id : ids) {
            answer.add(responseData(id, items(user, child, props, id)));
        }
        return Answer.ok(answer);
    }

    private Props readScope(Account user, Integer child) {
        if (child == null) {
            return user.props;
        }
        if (!user.children.containsKey(child)) {
            return null;
        }
        return childProps.computeIfAbsent(child, k -> new Props());
    }

    private static Map<String, Object> responseData(String id, List<Object> data) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("property", toInt(id));
        item.put("data", data);
        return item;
    }

    private List<Object> items(Account user, Integer child, Props props, String pid) {
        if (pid.equals(FAMILY)) {
            return family(user);
        }
        List<Rec> recs = props.newest(pid);
        if (recs.isEmpty() && child == null) {
            // What the account itself knows, or the onboarding's named keys.
            Object fallback = null;
            switch (pid) {
                case EMAIL:
                    fallback = user.email;
                    break;
                case FIRST_NAME:
                    fallback = valueOf(props.latest("first_name"));
                    break;
                case LAST_NAME:
                    fallback = valueOf(props.latest("last_name"));
                    break;
                case GENERAL_CONSENT:
                    fallback = valueOf(props.latest("general_consent"));
                    break;
                default:
                    break;
            }
            if (fallback != null) {
                recs.add(new Rec(now(), null, fallback));
            }
        }
        List<Object> items = new ArrayList<>();
        for (Rec rec : recs) {
            items.add(dataItem(rec, child));
        }
        return items;
    }

    /** One Data item of ResponseData. */
    private static Map<String, Object> dataItem(Rec rec, Integer child) {
        Map<String, Object> item = new LinkedHashMap<>();
        if (rec.key == null && rec.value instanceof Map) {
            // An element of a list property, e.g. {type, value, child_id} of 206: its fields are the item's.
            for (Map.Entry<?, ?> field : ((Map<?, ?>) rec.value).entrySet()) {
                item.put(String.valueOf(field.getKey()), field.getValue());
            }
        } else {
            item.put("value", rec.value);
        }
        if (rec.key != null) {
            Integer number = parseInt(rec.key);
            if (number != null) {
                item.put("type", number);
                item.put("id", number);
            }
            item.put("name", rec.key);
        }
        item.putIfAbsent("timestamp", rec.timestamp);
        item.put("datetime", rec.timestamp);
        if (child != null) {
            item.putIfAbsent("child_id", child);
        }
        return item;
    }

    /**
     * Property 1063, the family list: per child the user may see, one item per child value named
     * by its subtype (229 name, 230 birthday, 231 gender, 232 avatar, 234 skin tone, 58), and
     * the user's access level (2014) and relationship (2016).
     */
    private List<Object> family(Account user) {
        List<Object> items = new ArrayList<>();
        for (Map.Entry<Integer, Map<String, Object>> entry : user.children.entrySet()) {
            int childId = entry.getKey();
            Props props = childProps.getOrDefault(childId, new Props());
            for (String subtype : CHILD_ITEMS) {
                Rec rec = props.latest(subtype);
                if (rec != null) {
                    items.add(familyItem(childId, toInt(subtype), rec.value, rec.timestamp));
                } else if (subtype.equals(CHILD_AVATAR)) {
                    // A child always has an avatar item; without a photo it is the stock child
                    // avatar's address (the app's timeline and profile screens name it).
                    items.add(familyItem(childId, toInt(subtype), DEFAULT_CHILD_AVATAR, ""));
                }
            }
            Map<String, Object> access = entry.getValue();
            items.add(familyItem(childId, 2014, access.get("access_level"), ""));
            items.add(familyItem(childId, 2016, access.get("relationship_id"), ""));
        }
        return items;
    }

    private static Map<String, Object> familyItem(int childId, int subtype, Object value, String timestamp) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("type", 1063);
        item.put("subtype", subtype);
        item.put("value", value);
        item.put("timestamp", timestamp);
        item.put("datetime", timestamp);
        item.put("child_id", childId);
        return item;
    }

    /** latest_value/{ids}?v3format=1: one object keyed by property id. */
    Answer latestValueV3(Account user, Integer child, List<String> ids, Map<String, String> query) {
        Props props = readScope(user, child);
        if (props == null) {
            return Answer.error(403, "No access to child " + child);
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        for (String id : ids) {
            switch (id) {
                case FAMILY:
                    answer.put(id, familyHeader(user));
                    break;
                case TIMELINE_ITEM: {
                    Map<String, Object> item = timelineItem(child, query.get("data_type"), query.get("timestamp"));
                    if (item == null) {
                        return Answer.error(404, "No entry at " + query.get("timestamp"));
                    }
                    answer.put(id, item);
                    break;
                }
                case CHECK_MARKS:
                    answer.put(id, checkMarks(user, child));
                    break;
                case MILESTONES:
                    answer.put(id, milestones.list(query.get("milestone_id")));
                    break;
                case MILESTONE_CATEGORIES:
                    answer.put(id, milestones.stages());
                    break;
                case CATEGORIES:
                    answer.put(id, milestones.categories());
                    break;
                default: {
                    List<Object> values = new ArrayList<>();
                    for (Rec rec : props.newest(id)) {
                        values.add(rec.value instanceof Map ? rec.value : dataItem(rec, child));
                    }
                    answer.put(id, values);
                }
            }
        }
        return Answer.ok(answer);
    }

    /** Property 1063 in v3 form, the timeline header: one card per child. */
    private List<Object> familyHeader(Account user) {
        List<Object> cards = new ArrayList<>();
        for (Integer childId : user.children.keySet()) {
            Props props = childProps.getOrDefault(childId, new Props());
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("id", childId);
            card.put("child_id", childId);
            card.put("type", 1063);
            card.put("header", true);
            card.put("title", stringOf(valueOf(props.latest(CHILD_NAME))));
            card.put("date", stringOf(valueOf(props.latest(CHILD_BIRTHDAY))));
            card.put("image_url", valueOf(props.latest(CHILD_AVATAR)));
            card.put("value", valueOf(props.latest(CHILD_NAME)));
            cards.add(card);
            // The child's filter item (2012/2013): its name and the token timeline/{date}?filter= takes.
            Map<String, Object> filter = new LinkedHashMap<>();
            filter.put("child_id", childId);
            filter.put("pid", 2012);
            filter.put("sub_type", 2013);
            filter.put("title", stringOf(valueOf(props.latest(CHILD_NAME))));
            filter.put("value", filterToken(childId));
            cards.add(filter);
            // timeline: the child's upcoming milestones, those not checked yet (Milestones.upcoming).
            cards.addAll(milestones.upcoming(childId, checkMarks(user, childId)));
        }
        cards.add(coverPhoto(user));
        return cards;
    }

    /**
     * timeline: the header's family cover photo (2012/516), the user's picture (212) the timeline
     * sets and removes; "" without one.
     */
    private Map<String, Object> coverPhoto(Account user) {
        Rec photo = user.props.latest("212");
        Map<String, Object> cover = new LinkedHashMap<>();
        cover.put("pid", 2012);
        cover.put("sub_type", 516);
        cover.put("value", photo == null ? "" : photo.value);
        cover.put("timestamp", photo == null ? "" : photo.timestamp);
        return cover;
    }

    /** The child's entries (property 549, or the given data type) as timestamp -> fields. */
    private Map<String, Map<String, Object>> entries(Props props, String pid) {
        Map<String, Map<String, Object>> entries = new LinkedHashMap<>();
        for (Rec rec : props.newest(pid)) {
            Map<String, Object> fields = entries.computeIfAbsent(rec.timestamp, k -> new LinkedHashMap<>());
            fields.put(rec.key == null ? "value" : rec.key, rec.value);
        }
        return entries;
    }

    private Map<String, Object> timelineItem(Integer child, String dataType, String timestamp) {
        if (child == null || timestamp == null) {
            return null;
        }
        String pid = dataType == null || dataType.isEmpty() ? ENTRIES : dataType;
        // The entry details screen writes the time's space as '+' (yyyy-MM-dd+HH:mm:ss).
        Map<String, Object> fields = entries(childProps.getOrDefault(child, new Props()), pid).get(timestamp.replace('+', ' '));
        return fields == null ? null : card(child, pid, timestamp.replace('+', ' '), fields);
    }

    /**
     * A timeline card for an entry: 3 its type (tag or milestone id), 21 title, 15 note, 6 image,
     * 36 video; fields later set through property 1067 at the entry's timestamp are merged in.
     */
    private Map<String, Object> card(int childId, String pid, String timestamp, Map<String, Object> fields) {
        Map<String, Object> merged = new LinkedHashMap<>(fields);
        for (Rec rec : childProps.getOrDefault(childId, new Props()).get(TIMELINE_FIELDS)) {
            if (rec.timestamp.equals(timestamp) && rec.key != null) {
                merged.put(rec.key, rec.value);
            }
        }
        Map<String, Object> card = new LinkedHashMap<>();
        // timeline: a milestone card's id is its milestone's (549), -1 for a custom one's (546), as their edit reads it.
        card.put("id", pid.equals(ENTRIES) ? toInt(merged.get("3")) : pid.equals("546") ? -1 : Math.abs((childId + "/" + pid + "/" + timestamp).hashCode()));
        card.put("child_id", childId);
        card.put("type", toInt(pid));
        card.put("sub_type", merged.containsKey("3") ? toInt(merged.get("3")) : -1);
        card.put("pid", toInt(pid));
        card.put("timestamp", timestamp);
        // The entry's full time: the app edits and deletes an entry at its card's date.
        card.put("date", timestamp);
        card.put("title", merged.get("21") == null ? null : stringOf(merged.get("21")));
        card.put("text", merged.get("15") == null ? null : stringOf(merged.get("15")));
        Object image = merged.containsKey("6") ? merged.get("6") : merged.get("36");
        card.put("image_url", image == null ? null : stringOf(image));
        card.put("is_video", merged.containsKey("36"));
        card.put("clickable", true);
        // A photo opens full screen from the entry's details.
        card.put("image_clickable", merged.containsKey("6"));
        card.put("actions", actions(childId, pid, card.get("sub_type"), timestamp));
        card.put("value", merged);
        return card;
    }

    /**
     * A card's footer actions: favourite (marked with the time of the favourite 4000 stored for
     * the entry, if any), comment (marked when comments 4001 are stored for it), edit and delete.
     */
    private List<Object> actions(int childId, String pid, Object subType, String timestamp) {
        Props props = childProps.getOrDefault(childId, new Props());
        String favorite = null;
        boolean commented = false;
        for (String activity : new String[]{"4000", "4001"}) {
            for (Map.Entry<String, Map<String, Object>> entry : entries(props, activity).entrySet()) {
                Map<String, Object> fields = entry.getValue();
                if (stringOf(fields.get("13")).equals(pid) && stringOf(fields.get("14")).equals(stringOf(subType))
                        && stringOf(fields.get("17")).equals(timestamp)) {
                    if (activity.equals("4000")) {
                        favorite = entry.getKey();
                    } else {
                        commented = true;
                    }
                }
            }
        }
        List<Object> actions = new ArrayList<>();
        for (String name : new String[]{"favorite", "comment", "edit", "delete"}) {
            Map<String, Object> action = new LinkedHashMap<>();
            action.put("title", Character.toUpperCase(name.charAt(0)) + name.substring(1));
            action.put("icon", "");
            action.put("deeplink", "parenting://timeline-element/" + name);
            action.put("is_favorite", name.equals("favorite") && favorite != null);
            action.put("favorite_timestamp", name.equals("favorite") ? favorite : null);
            action.put("has_comments", name.equals("comment") && commented);
            actions.add(action);
        }
        return actions;
    }

    /** Property 1112: the milestones checked for the children (entries of 549 with a type 3). */
    private List<Object> checkMarks(Account user, Integer child) {
        List<Object> marks = new ArrayList<>();
        Collection<Integer> children = child == null ? user.children.keySet() : List.of(child);
        for (Integer childId : children) {
            Map<String, Map<String, Object>> entries = entries(childProps.getOrDefault(childId, new Props()), ENTRIES);
            for (Map.Entry<String, Map<String, Object>> entry : entries.entrySet()) {
                Map<String, Object> fields = entry.getValue();
                if (!fields.containsKey("3")) {
                    continue;
                }
                Map<String, Object> mark = new LinkedHashMap<>();
                mark.put("id", toInt(fields.get("3")));
                mark.put("timestamp", entry.getKey());
                mark.put("child_id", childId);
                mark.put("text", fields.get("21") == null ? "" : stringOf(fields.get("21")));
                mark.put("image", fields.get("6") == null ? "" : stringOf(fields.get("6")));
                mark.put("owner", toInt(user.children.get(childId).get("access_level")) == 1);
                mark.put("url", "");
                marks.add(mark);
            }
        }
        return marks;
    }

    /**
     * timeline/7days (date null: the seven days up to today) and timeline/{date} (the seven days
     * up to that date): the entries of the user's children, newest first.
     */
    Answer timeline(Account user, String date, String filter) {
        LocalDate end;
        try {
            end = date == null ? LocalDate.now() : LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date);
        } catch (RuntimeException e) {
            return Answer.error(400, "Bad date " + date);
        }
        String from = end.minusDays(6).toString();
        String to = end.plusDays(1).toString();
        return Answer.ok(ofChild(cards(user, from, to), filter));
    }

    /** The child's filter token, which timeline/{date}?filter= and timeline/month/{date}?filter= take. */
    private static String filterToken(int childId) {
        return Base64.getEncoder().encodeToString(("{\"child_id\":" + childId + "}").getBytes(StandardCharsets.UTF_8));
    }

    /** The cards of the child a filter token names (base64 of {"child_id": id}); all without one. */
    private static List<Map<String, Object>> ofChild(List<Map<String, Object>> cards, String filter) {
        if (filter != null && !filter.isEmpty()) {
            Matcher id = Pattern.compile("\"child_id\"\\s*:\\s*(\\d+)").matcher(new String(Base64.getDecoder().decode(filter), StandardCharsets.UTF_8));
            Integer only = id.find() ? Integer.valueOf(id.group(1)) : null;
            cards.removeIf(card -> !card.get("child_id").equals(only));
        }
        return cards;
    }

    /**
     * timeline/month/{date}: the entries of the user's children in the month holding date, newest
     * first, as one page [{"data": [cards]}].
     */
    Answer timelineMonth(Account user, String date, String filter) {
        LocalDate day;
        try {
            day = LocalDate.parse(date.length() > 10 ? date.substring(0, 10) : date);
        } catch (RuntimeException e) {
            return Answer.error(400, "Bad date " + date);
        }
        String from = day.withDayOfMonth(1).toString();
        String to = day.withDayOfMonth(1).plusMonths(1).toString();
        List<Map<String, Object>> data = ofChild(cards(user, from, to), filter);
        // The calendar's child filter: first the whole family (the token "false", which the app
        // reads as no filter, and no picture: the spinner's everyone icon), then a header card per
        // child, its name and its filter token.
        Map<String, Object> everyone = new LinkedHashMap<>();
        everyone.put("header", true);
        everyone.put("title", "Everyone");
        everyone.put("value", "false");
        data.add(everyone);
        for (Integer childId : user.children.keySet()) {
            Map<String, Object> header = new LinkedHashMap<>();
            header.put("child_id", childId);
            header.put("header", true);
            header.put("title", stringOf(valueOf(childProps.getOrDefault(childId, new Props()).latest(CHILD_NAME))));
            header.put("value", filterToken(childId));
            data.add(header);
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("data", data);
        return Answer.ok(List.of(page));
    }

    /** The cards of the user's children's entries with from <= timestamp < to, newest first. */
    private List<Map<String, Object>> cards(Account user, String from, String to) {
        List<Map<String, Object>> cards = new ArrayList<>();
        for (Integer childId : user.children.keySet()) {
            for (String type : ENTRY_TYPES) {
                Map<String, Map<String, Object>> entries = entries(childProps.getOrDefault(childId, new Props()), type);
                for (Map.Entry<String, Map<String, Object>> entry : entries.entrySet()) {
                    String ts = entry.getKey();
                    if (ts.compareTo(from) >= 0 && ts.compareTo(to) < 0) {
                        cards.add(card(childId, type, ts, entry.getValue()));
                    }
                }
            }
        }
        cards.sort(Comparator.comparing((Map<String, Object> c) -> (String) c.get("timestamp")).reversed());
        return cards;
    }

    /**
     * data_window: the favourites (4000) and comments (4001) stored for one timeline entry, named
     * by its pid (13), sub type (14) and timestamp (17), as UserActivity items.
     */
    Answer dataWindow(Account user, Object body) {
        if (!(body instanceof Map)) {
            return Answer.error(400, "The body has no data window");
        }
        Map<?, ?> window = (Map<?, ?>) body;
        int childId = toInt(window.get("child_id"));
        List<Props> scopes = new ArrayList<>();
        if (user.children.containsKey(childId)) {
            scopes.add(childProps.computeIfAbsent(childId, k -> new Props()));
        }
        scopes.add(user.props);
        List<Object> properties = window.get("properties") instanceof List
                ? new ArrayList<>((List<?>) window.get("properties")) : new ArrayList<>();
        List<Object> answer = new ArrayList<>();
        for (Object property : properties) {
            String pid = String.valueOf(toInt(property));
            List<Object> activities = new ArrayList<>();
            for (Props props : scopes) {
                for (Rec first : props.newest(pid)) {
                    Map<String, Object> fields = entries(props, pid).get(first.timestamp);
                    if (fields == null || activities.stream().anyMatch(a -> first.timestamp.equals(((Map<?, ?>) a).get("added")))) {
                        continue;
                    }
                    boolean same = true;
                    for (String key : new String[]{"13", "14", "17"}) {
                        if (!stringOf(fields.get(key)).equals(stringOf(window.get(key)))) {
                            same = false;
                        }
                    }
                    if (!same) {
                        continue;
                    }
                    Map<String, Object> activity = new LinkedHashMap<>();
                    activity.put("value", stringOf(fields.get("5")));
                    activity.put("image", "");
                    activity.put("title", first.author == null ? "" : displayName(first.author));
                    activity.put("added", first.timestamp);
                    activity.put("user_favorite", pid.equals("4000") && first.author == user);
                    activity.put("user_comment", pid.equals("4001") && first.author == user);
                    activities.add(activity);
                }
            }
            answer.add(responseData(pid, activities));
        }
        return Answer.ok(answer);
    }

    /** latest_data: the notifications flag (type 1) is set while notifications (1118) are stored. */
    Answer latestData(Account user) {
        Map<String, Object> flag = new LinkedHashMap<>();
        flag.put("type", 1);
        flag.put("value", !user.props.get(NOTIFICATIONS).isEmpty());
        flag.put("datetime", now());
        List<Object> data = new ArrayList<>();
        data.add(flag);
        return Answer.ok(List.of(responseData(NOTIFICATIONS, data)));
    }

    /** latest_snapshot: hands out a new child id, which the first write under it makes the user's child. */
    Answer latestSnapshot(Account user) {
        int childId = nextChildId++;
        user.reserved.add(childId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("value", childId);
        item.put("child_id", childId);
        item.put("datetime", now());
        List<Object> data = new ArrayList<>();
        data.add(item);
        return Answer.ok(List.of(responseData(FAMILY, data)));
    }

    boolean isFeatureEnabled(String id) {
        return features.getOrDefault(id, false);
    }

    /** complete_accounts: "parenting" once the user has stored anything (the onboarding details). */
    Answer completeAccounts(Account user) {
        List<String> apps = new ArrayList<>();
        if (!user.props.values.isEmpty() || !user.children.isEmpty()) {
            apps.add("parenting");
        }
        return Answer.ok(Map.of("complete_accounts", apps));
    }

    /** settings/email: the user's email settings as sent in property 205 (EmailSettingsViewModel), with the community flag (type 1). */
    Answer emailSettings(Account user) {
        return settings(user, EMAIL_SETTINGS);
    }

    /** settings/push: the user's push settings as sent in property 206, with the community flag (type 1). */
    Answer pushSettings(Account user) {
        return settings(user, PUSH_SETTINGS);
    }

    private Answer settings(Account user, String pid) {
        Map<Integer, Object> byType = new LinkedHashMap<>();
        byType.put(1, setting(1, 0));
        for (Rec rec : user.props.get(pid)) {
            if (rec.value instanceof Map) {
                Map<?, ?> map = (Map<?, ?>) rec.value;
                if (map.get("child_id") == null) {
                    int type = toInt(map.get("type"));
                    byType.put(type, setting(type, toInt(map.get("value"))));
                }
            }
        }
        return Answer.ok(Map.of("values", new ArrayList<>(byType.values())));
    }

    private static Map<String, Object> setting(int type, int value) {
        Map<String, Object> setting = new LinkedHashMap<>();
        setting.put("type", type);
        setting.put("value", value);
        return setting;
    }

    Answer device(Account user, Object body) {
        user.devices.add(body);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("redirect", null);
        answer.put("disconnected", false);
        return Answer.ok(answer);
    }

    Answer gear(Account user, Object body) {
        user.gearEvents.add(body);
        return Answer.ok(new LinkedHashMap<>());
    }

    /** GET alerts: the alerts stored for the user; POST alerts: the given alerts, kept. */
    Answer alerts(Account user, Object body) {
        if (body instanceof List) {
            for (Object alert : (List<?>) body) {
                if (!user.alerts.contains(alert)) {
                    user.alerts.add(alert);
                }
            }
            return Answer.ok(Map.of("alerts", body));
        }
        return Answer.ok(Map.of("alerts", new ArrayList<>(user.alerts)));
    }

    // ---- Values ----

    private static Map<String, Object> message(String text) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("message", text);
        return body;
    }

    /** Parsed JSON with whole numbers as Long rather than Double, so they read back as 3, not 3.0. */
    static Object normalize(Object value) {
        if (value instanceof Double) {
            double d = (Double) value;
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return (long) d;
            }
            return d;
        }
        if (value instanceof Map) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                map.put(String.valueOf(entry.getKey()), normalize(entry.getValue()));
            }
            return map;
        }
        if (value instanceof List) {
            List<Object> list = new ArrayList<>();
            for (Object item : (List<?>) value) {
                list.add(normalize(item));
            }
            return list;
        }
        return value;
    }

    private static boolean allTimestamps(Map<?, ?> map) {
        if (map.isEmpty()) {
            return false;
        }
        for (Object key : map.keySet()) {
            if (!TIMESTAMP.matcher(String.valueOf(key)).matches()) {
                return false;
            }
        }
        return true;
    }

    private static String timestampOf(Object value) {
        return value == null ? now() : String.valueOf(value);
    }

    private static String now() {
        return LocalDateTime.now().format(DATE_TIME);
    }

    private static Object valueOf(Rec rec) {
        return rec == null ? null : rec.value;
    }

    private static String stringOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static Integer parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value != null) {
            try {
                return (int) Double.parseDouble(value.toString());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    private static boolean eq(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
