// Stand-in for Amazon S3 and Cognito identity (which can't be had), for runs and tests: not the real services.
package stubserver;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * STAND-IN for the two AWS services the app's photo upload (the AWS S3 transfer utility, through
 * com.dordevan.awssdkwrapper) calls: Cognito identity, which gives the app an identity in its pool
 * (GetId) and temporary keys for it (GetCredentialsForIdentity), and S3, which stores a PUT object
 * under its bucket and key (answered with the content's MD5 as ETag, which the library checks) if
 * the request is signed with keys this stand-in issued, and gives it back on GET.
 *
 * The AWS library talks HTTPS only, so this is an HTTPS server on a loopback port (one per JVM),
 * with a self-signed certificate for 127.0.0.1 that keytool makes and that the JVM's default HTTPS
 * connections trust. The library's own regions override (the system property
 * com.amazonaws.regions.RegionUtils.fileOverride, read once when the library first looks up a
 * region) gives us-east-1's s3 and cognito-identity endpoints as this server.
 * {@link StandInServer#start()} starts it.
 */
public final class AwsStandIn {

    /** The system properties' entry that holds what the JVM's one server shares (see {@link #shared()}). */
    private static final String SHARED_PROPERTY = "stubserver.aws.shared";
    private static final String REGIONS_PROPERTY = "com.amazonaws.regions.RegionUtils.fileOverride";
    private static final char[] PASSWORD = "stand-in".toCharArray();

    /** Stored objects by "bucket/key" (the request path, path-style); guards the two maps below. */
    private final Map<String, byte[]> objects = new HashMap<>();
    /** Identity ids this stand-in gave out, and the access keys it issued (key id to identity). */
    private final Map<String, String> identities = new HashMap<>();
    private final Map<String, String> accessKeys = new HashMap<>();
    private final JsonAdapter<Object> json = new Moshi.Builder().build().adapter(Object.class);

    private AwsStandIn() throws Exception {
        KeyStore keys = keyStore();
        Provider tls = tlsProvider();
        SSLContext server = tls == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", tls);
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, PASSWORD);
        server.init(keyManagers.getKeyManagers(), null, null);

        X509Certificate certificate = (X509Certificate) keys.getCertificate("stand-in");
        SSLContext client = tls == null ? SSLContext.getInstance("TLS") : SSLContext.getInstance("TLS", tls);
        client.init(null, new TrustManager[] {new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                throw new CertificateException("no client certificates");
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                if (!chain[0].equals(certificate)) {
                    throw new CertificateException("not the stand-in's certificate");
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[] {certificate};
            }
        }}, null);
        shared().put("objects", objects);
        shared().put("sockets", client.getSocketFactory());

        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(server));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "aws-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        https.start();

        String host = "127.0.0.1:" + https.getAddress().getPort();
        File regions = File.createTempFile("aws-stand-in-regions", ".xml");
        regions.deleteOnExit();
        Files.writeString(regions.toPath(), "<XmlFile><Regions><Region><Name>us-east-1</Name>"
                + "<Domain>amazonaws.com</Domain>"
                + endpoint("s3", host) + endpoint("cognito-identity", host)
                + "</Region></Regions></XmlFile>");
        System.setProperty(REGIONS_PROPERTY, regions.getAbsolutePath());
    }

    /**
     * The TLS of both ends: Conscrypt where the host has it (Robolectric puts it first among the
     * providers for each test, and the JDK's own TLS then fails to start: its named groups ask
     * Conscrypt for curves it doesn't have), else null for the JDK's.
     */
    private static Provider tlsProvider() {
        try {
            return (Provider) Class.forName("org.conscrypt.OpenSSLProvider").getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * Makes the JVM's default HTTPS connections (the AWS library's) trust this server. Under
     * Robolectric that default has changed again by the time a test runs, so the backend stand-in
     * calls this before each request it answers: the app always talks to its backend before it
     * uploads.
     */
    static void trust() {
        SSLSocketFactory sockets = (SSLSocketFactory) shared().get("sockets");
        if (sockets != null && HttpsURLConnection.getDefaultSSLSocketFactory() != sockets) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sockets);
        }
    }

    /**
     * What this JVM's one server shares with every copy of this class (a host such as Robolectric
     * loads the stand-ins once per class loader, but the regions override is the JVM's): its stored
     * objects and its clients' socket factory, in the system properties.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> shared() {
        synchronized (System.getProperties()) {
            return (Map<String, Object>) System.getProperties().computeIfAbsent(SHARED_PROPERTY, k -> new HashMap<String, Object>());
        }
    }

    private static String endpoint(String service, String host) {
        return "<Endpoint><ServiceName>" + service + "</ServiceName><Http>false</Http><Https>true</Https>"
                + "<Hostname>" + host + "</Hostname></Endpoint>";
    }

    /** A new key pair and self-signed certificate for 127.0.0.1, made by the JDK's keytool. */
    private static KeyStore keyStore() throws Exception {
        File file = File.createTempFile("aws-stand-in", ".p12");
        file.delete();
        file.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "stand-in", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", file.getAbsolutePath(),
                "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD))
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, PASSWORD);
        }
        return keys;
    }

    /** Starts the server once and points the AWS library at it. */
    static void start() {
        synchronized (System.getProperties()) {
            if (!shared().containsKey("objects")) {
                try {
                    new AwsStandIn();
                } catch (Exception e) {
                    throw new IllegalStateException("AWS stand-in did not start", e);
                }
            }
        }
        trust();
    }

    /** The object stored under bucket/key ("example-bucket/user_images/..."), or null. */
    @SuppressWarnings("unchecked")
    public static byte[] object(String bucketAndKey) {
        start();
        Map<String, byte[]> objects = (Map<String, byte[]>) shared().get("objects");
        synchronized (objects) {
            return objects.get(bucketAndKey);
        }
    }

    /** Tests: while set, S3 refuses every upload (403), as it does a request it may not take. */
    public static void refuseUploads(boolean refuse) {
        start();
        shared().put("refuseUploads", refuse);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status;
        byte[] body = new byte[0];
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8).substring(1);
        byte[] request;
        try (InputStream in = exchange.getRequestBody()) {
            request = in.readAllBytes();
        }
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        synchronized (objects) {
            if (target != null) {
                Map<String, Object> answer = identity(target, new String(request, StandardCharsets.UTF_8));
                status = answer.containsKey("__type") ? 400 : 200;
                body = json.toJson(answer).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/x-amz-json-1.1");
            } else if (!accessKeys.containsKey(accessKey(exchange.getRequestHeaders().getFirst("Authorization")))) {
                status = 403;
            } else if (exchange.getRequestMethod().equals("PUT") && Boolean.TRUE.equals(shared().get("refuseUploads"))) {
                status = 403;
            } else if (exchange.getRequestMethod().equals("PUT")) {
                if ("STREAMING-AWS4-HMAC-SHA256-PAYLOAD".equals(exchange.getRequestHeaders().getFirst("x-amz-content-sha256"))) {
                    request = unchunk(request);
                }
                objects.put(path, request);
                exchange.getResponseHeaders().set("ETag", "\"" + md5(request) + "\"");
                status = 200;
            } else if (exchange.getRequestMethod().equals("GET") && objects.containsKey(path)) {
                body = objects.get(path);
                status = 200;
            } else {
                status = 404;
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Cognito identity's GetId and GetCredentialsForIdentity (JSON 1.1). */
    private Map<String, Object> identity(String target, String text) throws IOException {
        Map<?, ?> request = text.isEmpty() ? new HashMap<>() : (Map<?, ?>) json.fromJson(text);
        Map<String, Object> answer = new LinkedHashMap<>();
        if (target.endsWith(".GetId") && request.get("IdentityPoolId") != null) {
            String id = "us-east-1:" + UUID.randomUUID();
            identities.put(id, String.valueOf(request.get("IdentityPoolId")));
            answer.put("IdentityId", id);
        } else if (target.endsWith(".GetCredentialsForIdentity") && identities.containsKey(request.get("IdentityId"))) {
            String keyId = "ASIA" + UUID.randomUUID().toString().replace("-", "").substring(0, 16).toUpperCase();
            accessKeys.put(keyId, (String) request.get("IdentityId"));
            Map<String, Object> credentials = new LinkedHashMap<>();
            credentials.put("AccessKeyId", keyId);
            credentials.put("SecretKey", UUID.randomUUID().toString());
            credentials.put("SessionToken", UUID.randomUUID().toString());
            credentials.put("Expiration", System.currentTimeMillis() / 1000 + 3600);
            answer.put("IdentityId", request.get("IdentityId"));
            answer.put("Credentials", credentials);
        } else {
            answer.put("__type", "ResourceNotFoundException");
            answer.put("message", "Unknown identity or pool");
        }
        return answer;
    }

    /**
     * The content of a body sent in signed chunks (aws-chunked: "<hex size>;chunk-signature=...\r\n",
     * the bytes, "\r\n", up to a chunk of size 0), as S3 stores it.
     */
    private static byte[] unchunk(byte[] body) {
        java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
        int at = 0;
        while (at < body.length) {
            int lineEnd = at;
            while (body[lineEnd] != '\r') {
                lineEnd++;
            }
            String header = new String(body, at, lineEnd - at, StandardCharsets.US_ASCII);
            int size = Integer.parseInt(header.substring(0, header.indexOf(';')), 16);
            if (size == 0) {
                break;
            }
            content.write(body, lineEnd + 2, size);
            at = lineEnd + 2 + size + 2;
        }
        return content.toByteArray();
    }

    /** The access key id of an AWS4-HMAC-SHA256 Authorization header (Credential=KEY/date/...). */
    private static String accessKey(String authorization) {
        if (authorization == null || !authorization.contains("Credential=")) {
            return null;
        }
        String credential = authorization.substring(authorization.indexOf("Credential=") + "Credential=".length());
        return credential.substring(0, credential.indexOf('/'));
    }

    private static String md5(byte[] content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
