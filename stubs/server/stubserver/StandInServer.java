// Stand-in for the app's REST backend (which can't be had), for runs and tests: not the real server.
package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's REST backend, for runs (./run-app) and tests: the real backend can't be
 * had. A small HTTP server on a loopback port that serves the endpoints the app's Retrofit clients
 * call (IOviaRestService, IGearRestService, IParentingRestService, HealthApi; see
 * stubs/PROTOCOL.md), answering only from what the app stored through it (accounts, the numbered
 * property store, children, invitations, community posts, health-plan enrollments, wallets) in
 * memory. It holds none of the backend's own content: articles, milestones, hospitals, employers,
 * insurers, log page sections and the like are empty lists (pathway tasks and wallet funds exist
 * only when a test adds them through {@link Store}), and the health pages (HealthApi's health, health/about,
 * health/program-detail) answer 404.
 *
 * Start it with {@link #start()}: it listens on 127.0.0.1 (a free port), sets the system properties
 * parenting.baseUrl and parenting.s3Url that NetworkModule reads, and returns that base URL. One server per JVM
 * (per class loader); later calls return the same URL.
 */
public final class StandInServer {

    /** The system property NetworkModule.BASE_URL_PROPERTY reads. */
    public static final String BASE_URL_PROPERTY = "parenting.baseUrl";

    /** The system property NetworkModule.S3_URL_PROPERTY reads: where the app reaches S3's address. */
    public static final String S3_URL_PROPERTY = "parenting.s3Url";

    private static final String PREFIX = "/parenting-ca/";
    private static final String S3_PREFIX = "/s3/";

    private static StandInServer instance;

    private final HttpServer server;
    private final Store store = new Store();
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class).serializeNulls();
    private final String baseUrl;

    private StandInServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.createContext(S3_PREFIX, this::object);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + PREFIX;
    }

    /**
     * Starts the server once and points the app at it (system property parenting.baseUrl).
     * Returns the base URL, e.g. http://127.0.0.1:41234/parenting-ca/.
     */
    public static synchronized String start() {
        if (instance == null) {
            try {
                instance = new StandInServer();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        System.setProperty(BASE_URL_PROPERTY, instance.baseUrl);
        System.setProperty(S3_URL_PROPERTY, instance.baseUrl.replace(PREFIX, S3_PREFIX));
        // settings area: S3 and Cognito identity for the photo uploads (AwsStandIn), started before
        // the app's AWS library first reads its regions
        AwsStandIn.start();
        return instance.baseUrl;
    }

    /** The running server's store (starts the server if needed), for tests. */
    public static synchronized Store store() {
        start();
        return instance.store;
    }

    /** Runs the server on its own until killed; prints the base URL. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println(start());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = route(exchange);
        } catch (Exception e) {
            answer = Answer.error(500, "Server error: " + e);
        }
        byte[] body = json.toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * GET /s3/&lt;bucket&gt;/&lt;key&gt;: an object the AWS stand-in stores, as the app reads it from its
     * address (https://s3.amazonaws.com/&lt;bucket&gt;/&lt;key&gt;, which parenting.s3Url points here).
     */
    private void object(HttpExchange exchange) throws IOException {
        byte[] body = AwsStandIn.object(URLDecoder.decode(
                exchange.getRequestURI().getRawPath().substring(S3_PREFIX.length()), StandardCharsets.UTF_8));
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }

    private Answer route(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String fullPath = exchange.getRequestURI().getRawPath();
        if (!fullPath.startsWith(PREFIX)) {
            return Answer.error(404, "Not found");
        }
        String path = fullPath.substring(PREFIX.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        Object body = readBody(exchange);
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        boolean put = method.equals("PUT");
        // settings area: the AWS stand-in's TLS trust, which the test host changes (AwsStandIn.trust)
        AwsStandIn.trust();

        // Endpoints that need no access token.
        synchronized (store) {
            if (post && path.equals("signup")) {
                return store.signUp(string(body, "email"), string(body, "password"), string(body, "invite_code"));
            }
            if (post && path.equals("login")) {
                return store.login(string(body, "email"), string(body, "password"));
            }
            if (post && path.equals("reset_password")) {
                return store.resetPassword(string(body, "email"));
            }
            if (get && path.startsWith("invitations/")) {
                return store.invitation(decode(path.substring("invitations/".length())));
            }
            if (get && path.equals("country_code")) {
                return Answer.ok(countryCode());
            }
            if (get && path.equals("countries")) {
                Map<String, Object> countries = new LinkedHashMap<>();
                countries.put("countries", Arrays.asList(Locale.getISOCountries()));
                countries.put("states", new ArrayList<>());
                return Answer.ok(countries);
            }
            if (get && path.equals("employers")) {
                // health: the employers tests added (Store.addEmployer)
                return store.benefits().employers(query.get("keyword"));
            }

            String token = bearer(exchange.getRequestHeaders().getFirst("Authorization"));
            Store.Account user = store.user(token);
            if (user == null) {
                return Answer.error(401, "Not authorized");
            }
            Integer child = childId(exchange.getRequestHeaders().getFirst("BRITEZO_CHILD_ID"));
            // a request a test made fail once (Store.failOnce)
            if (user.failOnce.remove(path)) {
                return Answer.error(500, "Server error");
            }

            if (post && path.equals("logout")) {
                store.logout(token);
                return Answer.ok(new LinkedHashMap<>());
            }
            // content: the parenting videos' categories and a topic's videos, which tests add (Videos)
            if (get && "1".equals(query.get("v3format")) && decode(path).equals("latest_value/1042")) {
                return Videos.categories();
            }
            if (get && "1".equals(query.get("v3format")) && decode(path).equals("latest_value/1041,1042")) {
                return Videos.ofTopic(query.get("category"));
            }
            // settings area: the profile's health conditions and hospitals (ProfileContent)
            if (get && decode(path).equals("latest_value/1137")) {
                return ProfileContent.conditions(user);
            }
            if (get && path.equals("hospitals")) {
                return ProfileContent.hospitals(query.get("state"));
            }
            // settings area: a child's subscribers, property 1098 (Subscribers)
            if (child != null && get && decode(path).equals("latest_value/1098")) {
                return Subscribers.read(store, user, child);
            }
            if (child != null && post && (path.equals("update") || path.equals("delete")) && Subscribers.names(body)) {
                return Subscribers.change(store, user, child, body, path.equals("delete"));
            }
            if (get && path.startsWith("latest_value/")) {
                List<String> ids = Arrays.asList(decode(path.substring("latest_value/".length())).split(","));
                if ("1".equals(query.get("v3format"))) {
                    return store.latestValueV3(user, child, ids, query);
                }
                // logpage: a child's values, with a summary line where a section has a summary block (LogPage.summaries)
                return child != null ? LogPage.summaries(store.latestValue(user, child, ids)) : store.latestValue(user, child, ids);
            }
            if (post && path.equals("update")) {
                return store.update(user, child, body);
            }
            // settings area: deleting the account
            if (post && path.equals("delete") && AccountSettings.deletesAccount(body)) {
                return store.deleteAccount(user);
            }
            if (post && path.equals("delete")) {
                return store.delete(user, child, body);
            }
            if (get && path.equals("latest_data")) {
                return store.latestData(user);
            }
            if (get && path.equals("latest_snapshot")) {
                return store.latestSnapshot(user);
            }
            if (get && path.startsWith("features/")) {
                return Answer.ok(Map.of("is_enabled", store.isFeatureEnabled(path.substring("features/".length()))));
            }
            if (get && path.equals("complete_accounts")) {
                return store.completeAccounts(user);
            }
            if (get && path.equals("settings/email")) {
                return store.emailSettings(user);
            }
            if (get && path.equals("settings/push")) {
                return store.pushSettings(user);
            }
            if (post && path.equals("devices")) {
                return store.device(user, body);
            }
            if (post && path.equals("gear")) {
                return store.gear(user, body);
            }
            if (post && path.equals("data_window")) {
                return store.dataWindow(user, body);
            }
            // logpage: the log page's sections, which tests add (LogPage.addSection).
            if (get && path.startsWith("data_by_type/")) {
                return LogPage.structure(decode(path.substring("data_by_type/".length())));
            }
            if (get && path.startsWith("timeline/month/")) {
                return store.timelineMonth(user, decode(path.substring("timeline/month/".length())), query.get("filter"));
            }
            if (get && path.equals("timeline/7days")) {
                return store.timeline(user, null, query.get("filter"));
            }
            if (get && path.startsWith("timeline/")) {
                return store.timeline(user, decode(path.substring("timeline/".length())), query.get("filter"));
            }
            if (path.equals("alerts")) {
                return store.alerts(user, post ? body : null);
            }
            Answer community = community(store.community(), user, method, path, query, body);
            if (community != null) {
                return community;
            }
            // content: the articles tests added (Articles)
            if (get && path.equals("articles/categories")) {
                return store.articles().categories();
            }
            if (get && path.matches("articles/category/\\d+")) {
                return store.articles().byCategory(Integer.parseInt(path.substring("articles/category/".length())));
            }
            if (get && path.equals("articles/search")) {
                return store.articles().search(query.get("keyword"));
            }
            Benefits benefits = store.benefits();
            if (get && path.equals("insurances")) {
                // Insurers are the backend's content: the ones tests added (Store.addInsurer).
                return benefits.insurers(query.get("state"));
            }
            if (get && path.equals("health_plan/form")) {
                return benefits.insurerForm(query.get("insurance_id"), query.get("employer_id"));
            }
            if (post && path.equals("health_plan/enrollment")) {
                return benefits.enroll(user, body);
            }
            if (get && path.equals("health_plan/membership")) {
                return benefits.membership(user);
            }
            if (get && path.equals("health/assessment")) {
                return benefits.assessment(user);
            }
            if (get && path.equals("pathways")) {
                return benefits.pathway(user);
            }
            if (post && path.matches("pathways/tasks/\\d+")) {
                return benefits.updateTask(user, Long.parseLong(path.substring("pathways/tasks/".length())), body);
            }
            if (get && path.equals("wallet/members")) {
                return benefits.member(user, user.email.equalsIgnoreCase(store.accountSettings().verifiedEmail(user)));
            }
            if (post && path.equals("wallet/members")) {
                return benefits.openWallet(user, body);
            }
            if (put && path.equals("wallet/members/funds")) {
                return benefits.addFunds(user, body);
            }
            if (get && path.equals("wallet/members/sso")) {
                return benefits.sso(user);
            }
            if (get && path.equals("more_menu")) {
                return Answer.ok(Map.of("items", new ArrayList<>()));
            }
            if (get && path.equals("health/pathways")) {
                return Answer.ok(new LinkedHashMap<>());
            }
            // settings area: account settings (password, email verification)
            if (post && path.equals("change_password")) {
                return store.accountSettings().changePassword(user, string(body, "current_password"),
                        string(body, "new_password"));
            }
            if (post && path.equals("email_verification/request")) {
                return store.accountSettings().requestCode(user, string(body, "email"));
            }
            if (post && path.equals("email_verification/verify")) {
                return store.accountSettings().verify(user, string(body, "email"), string(body, "code"));
            }
            if (get && path.equals("community/banner")) {
                return Answer.ok(new LinkedHashMap<>());
            }
            return Answer.error(404, "Not found: " + method + " " + path);
        }
    }

    /** community/... and coaching/...; null for other paths. */
    private static Answer community(Community community, Store.Account user, String method, String path,
                                    Map<String, String> query, Object body) {
        String[] parts = path.split("/");
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (parts[0].equals("community")) {
            if (get && path.equals("community/home")) {
                return community.home(user);
            }
            if (get && path.equals("community/search")) {
                return community.search(user, query.get("q"));
            }
            if (get && path.equals("community/audience")) {
                return community.audience(user, query.get("question_id"));
            }
            if (post && path.equals("community/questions")) {
                return community.newQuestion(user, body);
            }
            if (parts.length >= 3 && parts[1].equals("questions") && parts[2].matches("\\d+")) {
                int id = Integer.parseInt(parts[2]);
                String rest = String.join("/", Arrays.copyOfRange(parts, 3, parts.length));
                if (get && rest.isEmpty()) {
                    return community.question(user, id);
                }
                if (get && rest.equals("comments")) {
                    return community.comments(user, id, query.containsKey("offset") ? Store.toInt(query.get("offset")) : 0);
                }
                if (post && rest.equals("comments")) {
                    return community.comment(user, id, body);
                }
                if (post && rest.equals("action")) {
                    return community.action(user, id, body);
                }
                if (post && rest.equals("audience")) {
                    return community.updateAudience(user, id, body);
                }
            }
        } else if (parts[0].equals("coaching")) {
            if (get && path.equals("coaching/conversations")) {
                return community.conversations(user);
            }
            if (post && path.equals("coaching/conversations")) {
                return community.startConversation(user, body);
            }
            if (get && path.equals("coaching/senders")) {
                return community.senders();
            }
            if (get && path.equals("coaching/inbox_status")) {
                return community.inboxStatus();
            }
            if (parts.length >= 3 && parts[1].equals("conversations") && parts[2].matches("\\d+")) {
                long id = Long.parseLong(parts[2]);
                if (get && parts.length == 3) {
                    return community.conversation(user, id);
                }
                if (post && parts.length == 4 && parts[3].equals("messages")) {
                    return community.reply(user, id, body);
                }
            }
        }
        return null;
    }

    /** The country of the JVM's default locale, as the server would read it from the request. */
    private static String countryCode() {
        String country = Locale.getDefault().getCountry();
        return country.isEmpty() ? "US" : country;
    }

    private Object readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) {
                return null;
            }
            try {
                return Store.normalize(json.fromJson(text));
            } catch (IOException | RuntimeException e) {
                return null;
            }
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                query.put(decode(pair), "");
            } else {
                query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static String string(Object body, String key) {
        if (body instanceof Map) {
            Object value = ((Map<?, ?>) body).get(key);
            return value == null ? null : value.toString();
        }
        return null;
    }

    private static String bearer(String header) {
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        return header.substring("Bearer ".length()).trim();
    }

    /** The child named by the BRITEZO_CHILD_ID header; none (user scope) when absent or not positive. */
    private static Integer childId(String header) {
        if (header == null) {
            return null;
        }
        try {
            int id = Integer.parseInt(header.trim());
            return id > 0 ? id : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A status and a JSON body (Maps, Lists, Strings, Numbers, Booleans). */
    static final class Answer {
        final int status;
        final Object body;

        private Answer(int status, Object body) {
            this.status = status;
            this.body = body;
        }

        static Answer ok(Object body) {
            return new Answer(200, body);
        }

        static Answer error(int status, String message) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("message", message);
            return new Answer(status, body);
        }
    }
}
