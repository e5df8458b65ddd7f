/*
 * A stand-in for Twitter's server, which can't be had here: a small HTTP server on 127.0.0.1 for
 * the calls twitter4j makes when the app shares a measurement. It issues request tokens, lets the
 * user approve one at /oauth/authorize (redirecting to the app's callback with a verifier), trades
 * an approved token for an access token, and keeps each status posted with that token, image and
 * all, answering the user's timeline from what it keeps. It checks the tokens it issued, not the
 * OAuth signatures.
 *
 * Start: java stubs/twitter/twitterserver/TwitterServer.java [port]; it prints the twitter4j
 * settings that point the app at it.
 */
package twitterserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class TwitterServer {
    /** A status as posted: its text, the bytes of its image (empty without one), its author. */
    public static class Post {
        public final long id;
        public final String text;
        public final byte[] media;
        public final String user;
        final Date created = new Date();

        Post(long id, String text, byte[] media, String user) {
            this.id = id;
            this.text = text;
            this.media = media;
            this.user = user;
        }
    }

    public final String screenName;
    public final List<Post> posts = new CopyOnWriteArrayList<Post>();
    private final HttpServer server;
    private final Map<String, String> callbacks = new ConcurrentHashMap<String, String>();
    private final Map<String, String> verifiers = new ConcurrentHashMap<String, String>();
    private final Map<String, String> users = new ConcurrentHashMap<String, String>();

    public TwitterServer(int port, String screenName) throws IOException {
        this.screenName = screenName;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The twitter4j settings (without the "twitter4j." prefix) that point a client at this server. */
    public Map<String, String> settings() {
        String base = "http://127.0.0.1:" + port() + "/";
        Map<String, String> s = new HashMap<String, String>();
        s.put("oauth.consumerKey", "skeeper-local");
        s.put("oauth.consumerSecret", "skeeper-local-secret");
        s.put("oauth.requestTokenURL", base + "oauth/request_token");
        s.put("oauth.authorizationURL", base + "oauth/authorize");
        s.put("oauth.accessTokenURL", base + "oauth/access_token");
        s.put("oauth.authenticationURL", base + "oauth/authenticate");
        s.put("restBaseURL", base + "1.1/");
        s.put("uploadBaseURL", base + "1.1/");
        return s;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        Map<String, String> auth = oauthHeader(x.getRequestHeaders().getFirst("Authorization"));
        byte[] body = read(x.getRequestBody());
        try {
            if (path.equals("/oauth/request_token")) {
                String token = UUID.randomUUID().toString();
                String callback = form(new String(body, StandardCharsets.UTF_8)).get("oauth_callback");
                callbacks.put(token, auth.getOrDefault("oauth_callback", callback == null ? "oob" : callback));
                reply(x, 200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + UUID.randomUUID()
                        + "&oauth_callback_confirmed=true");
            } else if (path.equals("/oauth/authorize")) {
                String token = form(x.getRequestURI().getRawQuery()).get("oauth_token");
                String callback = token == null ? null : callbacks.get(token);
                if (callback == null) {
                    reply(x, 404, "text/plain", "unknown request token");
                    return;
                }
                String verifier = UUID.randomUUID().toString();
                verifiers.put(token, verifier);
                x.getResponseHeaders().add("Location", callback + (callback.contains("?") ? "&" : "?")
                        + "oauth_token=" + token + "&oauth_verifier=" + verifier);
                reply(x, 302, "text/plain", "");
            } else if (path.equals("/oauth/access_token")) {
                String token = auth.get("oauth_token");
                String verifier = auth.getOrDefault("oauth_verifier", form(new String(body, StandardCharsets.UTF_8)).get("oauth_verifier"));
                if (token == null || verifier == null || !verifier.equals(verifiers.remove(token))) {
                    reply(x, 401, "text/plain", "request token not approved");
                    return;
                }
                callbacks.remove(token);
                String access = users.size() + 1 + "-" + UUID.randomUUID();
                users.put(access, screenName);
                // Every access token belongs to the one screenName given to the constructor, and
                // user_id is always 1, so each sign-in comes back as the same account, unlike
                // Twitter.
                reply(x, 200, "text/plain", "oauth_token=" + access + "&oauth_token_secret=" + UUID.randomUUID()
                        + "&user_id=1&screen_name=" + screenName);
            } else if (path.startsWith("/1.1/statuses/update")) {
                String user = users.get(auth.getOrDefault("oauth_token", ""));
                if (user == null) {
                    reply(x, 401, "application/json", "{\"errors\":[{\"code\":89,\"message\":\"Invalid or expired token.\"}]}");
                    return;
                }
                Map<String, byte[]> parts = parts(x.getRequestHeaders().getFirst("Content-Type"), body);
                String text = parts.containsKey("status") ? new String(parts.get("status"), StandardCharsets.UTF_8) : "";
                // Status ids count up from 1, and any text is kept, including repeats and text of
                // any length, while Twitter assigns its own large ids and rejects duplicate
                // statuses.
                Post post = new Post(posts.size() + 1, text, parts.getOrDefault("media[]", new byte[0]), user);
                posts.add(post);
                reply(x, 200, "application/json", json(post));
            } else if (path.equals("/1.1/statuses/user_timeline.json")) {
                StringBuilder s = new StringBuilder("[");
                for (int i = posts.size() - 1; i >= 0; i--) s.append(json(posts.get(i))).append(i > 0 ? "," : "");
                reply(x, 200, "application/json", s.append("]").toString());
            } else {
                reply(x, 404, "text/plain", "not here");
            }
        } catch (RuntimeException e) {
            reply(x, 400, "text/plain", String.valueOf(e));
        }
    }

    private String json(Post p) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        // The author always has id 1, and its created_at is the post's time rather than the
        // account's.
        String user = "{\"id\":1,\"id_str\":\"1\",\"name\":\"" + p.user + "\",\"screen_name\":\"" + p.user
                + "\",\"created_at\":\"" + f.format(p.created) + "\"}";
        return "{\"id\":" + p.id + ",\"id_str\":\"" + p.id + "\",\"text\":\"" + p.text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n")
                + "\",\"created_at\":\"" + f.format(p.created) + "\",\"user\":" + user + "}";
    }

    private static Map<String, String> oauthHeader(String header) {
        Map<String, String> m = new HashMap<String, String>();
        if (header == null || !header.startsWith("OAuth ")) return m;
        for (String pair : header.substring(6).split(",")) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length == 2) m.put(kv[0], decode(kv[1].replace("\"", "")));
        }
        return m;
    }

    private static Map<String, String> form(String query) {
        Map<String, String> m = new HashMap<String, String>();
        if (query == null) return m;
        for (String pair : query.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) m.put(decode(kv[0]), decode(kv[1]));
        }
        return m;
    }

    /** The fields of a multipart/form-data or a url-encoded body, by name. */
    private static Map<String, byte[]> parts(String type, byte[] body) {
        Map<String, byte[]> m = new HashMap<String, byte[]>();
        if (type == null || !type.startsWith("multipart/")) {
            for (Map.Entry<String, String> e : form(new String(body, StandardCharsets.UTF_8)).entrySet())
                m.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
            return m;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                byte[] value = new byte[next - 2 - (headersEnd + 4)];
                System.arraycopy(body, headersEnd + 4, value, 0, value.length);
                m.put(name, value);
            }
            at = next;
        }
        return m;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) if (data[i + j] != part[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void reply(HttpExchange x, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        TwitterServer server = new TwitterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8099, "skeeper");
        System.out.println("Twitter stand-in on 127.0.0.1:" + server.port() + "; point the app at it with:");
        for (Map.Entry<String, String> e : server.settings().entrySet())
            System.out.println("  -Dtwitter4j." + e.getKey() + "=" + e.getValue());
    }
}
