/*
 * Stand-in for the services the app reaches over the network, none of which can be had here:
 * its web API (https://service.example/apiroot/...), the three file hosts DownloadActivity
 * resolves (a mediafire file page, fembed's POST /api/source/ID, a vudeo page), the files those
 * point to, and the hosts of the streams and subtitles. Every answer is computed from
 * stubs/server/catalog.json. HTTPS on 127.0.0.1:443 with the key in stub.keystore; the test JVM
 * maps the host names to 127.0.0.1 through stubs/hosts.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    static final String API = "/apiroot/api/apigt59new.php";
    static final String SETTINGS = "/apiroot/apijoin/jafsettingaldov3.json";
    /** Where the link hosts' pages point: https://files.example/HOST/ID/LABEL.wav */
    static final String FILES = "files.example";
    static final List<String> QUALITIES = Arrays.asList("360p", "480p", "720p", "1080p");
    /** Sample rate (8-bit mono) of the file for each quality, so each size differs; "normal" is 720p. */
    static final int[] RATES = {8000, 11025, 16000, 22050};
    static final int SECONDS = 360;
    static final int HOME_ROW = 10;

    static JSONObject data;

    private StubServer() {
    }

    /**
     * Starts the server once per JVM. Robolectric may load this class in several class loaders,
     * so the guard is a system property, and a port already taken means it is up.
     */
    public static synchronized void start() {
        if (System.getProperty("stubserver.started") != null) return;
        try {
            views();
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.keystore", "target/stub-server.p12"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            // the JVM's first TLS provider: under Robolectric that is Conscrypt, and the JDK's own
            // fails there (its EC groups get Conscrypt's parameters)
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            // already up
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
        System.setProperty("stubserver.started", "true");
    }

    // ----- state kept in memory, shared through System properties (JDK types only) so that every
    // class loader sees the same lists -----

    @SuppressWarnings("unchecked")
    static <T> T shared(String name, T initial) {
        Object old = System.getProperties().putIfAbsent("stubserver." + name, initial);
        return old == null ? initial : (T) old;
    }

    /** Each ?request&... received: its parameters (iddevice, pack, textrequest), in order. */
    public static List<Map<String, String>> requests() {
        return shared("requests", new CopyOnWriteArrayList<>());
    }

    /** Each ?report&... received: iddevice, name, email, pack, textreport. */
    public static List<Map<String, String>> reports() {
        return shared("reports", new CopyOnWriteArrayList<>());
    }

    /** Every request served, as "METHOD https://host/path?query". */
    public static List<String> hits() {
        return shared("hits", new CopyOnWriteArrayList<>());
    }

    /** Showings per movie id: the data's "views", plus one for each ?countshow=ID. */
    public static Map<String, Integer> views() {
        Object current = System.getProperties().get("stubserver.views");
        if (current != null) return cast(current);
        Map<String, Integer> views = new ConcurrentHashMap<>();
        JSONObject seed = data().optJSONObject("views");
        for (Iterator<String> it = seed.keys(); it.hasNext(); ) {
            String id = it.next();
            views.put(id, seed.optInt(id));
        }
        return shared("views", views);
    }

    @SuppressWarnings("unchecked")
    static <T> T cast(Object o) {
        return (T) o;
    }

    static synchronized JSONObject data() {
        if (data == null) {
            try {
                String dir = System.getProperty("stub.data", "stubs/server");
                data = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "catalog.json")), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException("cannot read catalog.json", e);
            }
        }
        return data;
    }

    // ----- dispatch -----

    static void handle(HttpExchange ex) {
        try {
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            String url = "https://" + host + path;
            hits().add(ex.getRequestMethod() + " https://" + host + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
            if (host.equals("service.example")) {
                api(ex, path, uri.getRawQuery());
            } else if (host.endsWith("mediafire.com")) {
                mediafire(ex, path.split("/"));
            } else if (host.endsWith("fembed.com")) {
                fembed(ex, path.split("/"));
            } else if (host.endsWith("vudeo.net")) {
                vudeo(ex, url);
            } else if (host.equals(FILES)) {
                file(ex, path.split("/"));
            } else if (isStream(url)) {
                wav(ex, RATES[0]);
            } else {
                subtitle(ex, url);
            }
        } catch (IOException e) {
            // the client went away
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", e.toString());
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    // ----- the web API -----

    static void api(HttpExchange ex, String path, String rawQuery) throws Exception {
        if (path.equals(SETTINGS)) {
            json(ex, 200, data().getJSONObject("settings"));
            return;
        }
        Map<String, String> q = query(rawQuery);
        String action = q.isEmpty() ? "" : q.keySet().iterator().next();
        String arg = q.get(action);
        if (!path.equals(API) || action.isEmpty()) {
            json(ex, 404, new JSONObject().put("error", "unknown request"));
            return;
        }
        final JSONObject movie = movie(arg);
        switch (action) {
            case "home":
                json(ex, 200, new JSONObject().put("GTEMPAT", home()));
                break;
            case "cat_id":
                json(ex, 200, wrap(movies(m -> list(m.optString("cat_id")).contains(arg))));
                break;
            case "search":
                json(ex, 200, wrap(movies(m -> m.optString("channel_title").toLowerCase().contains(arg.toLowerCase()))));
                break;
            case "latest":
                json(ex, 200, wrap(latest()));
                break;
            case "mostwatch":
                json(ex, 200, wrap(mostWatched()));
                break;
            case "countshow":
                if (movie == null) {
                    json(ex, 200, new JSONObject().put("status", "error").put("message", "no movie " + arg));
                } else {
                    int count = views().merge(arg, 1, Integer::sum);
                    json(ex, 200, new JSONObject().put("status", "success").put("id", arg).put("views", count));
                }
                break;
            case "get_actor_movies":
                json(ex, 200, wrap(movies(m -> lower(list(m.optString("stars"))).contains(arg.trim().toLowerCase()))));
                break;
            case "getactor":
                json(ex, 200, wrap(cast(list(arg))));
                break;
            case "trailerlist":
                JSONArray trailers = data().getJSONObject("trailers").optJSONArray(arg);
                json(ex, 200, new JSONObject().put("GTEMPAT", trailers == null ? new JSONArray() : trailers));
                break;
            case "channel_id":
                List<JSONObject> entry = new ArrayList<>();
                if (movie != null) {
                    List<String> cats = list(movie.getString("cat_id"));
                    JSONObject copy = new JSONObject(movie.toString());
                    copy.put("related", array(movies(m -> m != movie && list(m.optString("cat_id")).stream().anyMatch(cats::contains))));
                    entry.add(copy);
                }
                json(ex, 200, wrap(entry));
                break;
            case "checkdomain":
                String watch = data().getJSONObject("watch").optString(arg, "");
                JSONArray found = new JSONArray();
                if (!watch.isEmpty()) found.put(new JSONObject().put("urlwatch", watch));
                json(ex, 200, new JSONObject().put("GTEMPAT", found));
                break;
            case "app_details":
                json(ex, 200, new JSONObject().put("GTEMPAT", new JSONArray().put(data().getJSONObject("app_details"))));
                break;
            case "request":
            case "report":
                Map<String, String> kept = new LinkedHashMap<>(q);
                kept.remove(action);
                List<Map<String, String>> list = action.equals("request") ? requests() : reports();
                list.add(kept);
                json(ex, 200, new JSONObject().put("status", "success").put("message", action + " received").put("count", list.size()));
                break;
            default:
                json(ex, 404, new JSONObject().put("error", "unknown request " + action));
        }
    }

    /** The home sections: the data's rows by id, the newest and the most watched. */
    static JSONObject home() throws Exception {
        JSONObject home = new JSONObject();
        home.put("categorylist", data().getJSONArray("categories"));
        JSONObject rows = data().getJSONObject("home");
        for (Iterator<String> it = rows.keys(); it.hasNext(); ) {
            String name = it.next();
            JSONArray ids = rows.getJSONArray(name);
            List<JSONObject> row = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                if (movie(ids.getString(i)) != null) row.add(movie(ids.getString(i)));
            }
            home.put(name, array(row));
        }
        List<JSONObject> latest = latest(), mostWatched = mostWatched();
        home.put("new_channels", array(latest.subList(0, Math.min(HOME_ROW, latest.size()))));
        home.put("mostwatch_channels", array(mostWatched.subList(0, Math.min(HOME_ROW, mostWatched.size()))));
        return home;
    }

    static List<JSONObject> latest() {
        List<JSONObject> all = movies(m -> true);
        all.sort(Comparator.comparingInt((JSONObject m) -> m.optInt("id")).reversed());
        return all;
    }

    static List<JSONObject> mostWatched() {
        List<JSONObject> all = movies(m -> true);
        all.sort(Comparator.comparingInt((JSONObject m) -> views().getOrDefault(m.optString("id"), 0)).reversed());
        return all;
    }

    /** The cast entries for a list of names, in that order; names not in the data are left out. */
    static List<JSONObject> cast(List<String> names) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray cast = data().getJSONArray("cast");
        for (String name : names) {
            for (int i = 0; i < cast.length(); i++) {
                if (cast.getJSONObject(i).getString("nameact").equalsIgnoreCase(name)) out.add(cast.getJSONObject(i));
            }
        }
        return out;
    }

    static List<JSONObject> movies(Predicate<JSONObject> filter) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = data().optJSONArray("movies");
        for (int i = 0; i < all.length(); i++) {
            if (filter.test(all.optJSONObject(i))) out.add(all.optJSONObject(i));
        }
        return out;
    }

    static JSONObject movie(String id) {
        List<JSONObject> found = movies(m -> m.optString("id").equals(String.valueOf(id).trim()));
        return found.isEmpty() ? null : found.get(0);
    }

    // ----- the link hosts -----

    /** The movie whose channel_urlembed has a link on this host with this id. */
    static JSONObject byEmbed(String host, String id) {
        for (JSONObject m : movies(x -> true)) {
            for (String link : m.optString("channel_urlembed").split("~")) {
                URI u = URI.create(link);
                if (u.getHost().contains(host) && id.equals(embedId(u))) return m;
            }
        }
        return null;
    }

    /** mediafire /file/ID/NAME/file, fembed /v/ID, vudeo /ID.html */
    static String embedId(URI u) {
        String[] parts = u.getPath().split("/");
        if (u.getHost().endsWith("vudeo.net")) return parts.length > 1 ? parts[1].replaceFirst("\\.html$", "") : null;
        return parts.length > 2 ? parts[2] : null;
    }

    /** The qualities fembed offers for a movie: the ladder up to its channel_quality. */
    static List<String> qualities(JSONObject m) {
        int top = QUALITIES.indexOf(m.optString("channel_quality"));
        return QUALITIES.subList(0, top < 0 ? QUALITIES.size() : top + 1);
    }

    static void mediafire(HttpExchange ex, String[] parts) throws Exception {
        JSONObject m = parts.length > 3 && parts[1].equals("file") ? byEmbed("mediafire", parts[2]) : null;
        if (m == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body><h1>File not found</h1></body></html>");
            return;
        }
        String file = "https://" + FILES + "/mediafire/" + parts[2] + "/normal.wav";
        String size = String.format("%.1fMB", (44 + RATES[2] * SECONDS) / 1048576.0);
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><title>" + parts[3] + " - MediaFire</title></head>\n<body>\n"
                + "<div class=\"filename\">" + parts[3] + "</div>\n<ul class=\"details\"><li>File size: <span>" + size + "</span></li></ul>\n"
                + "<a class=\"input popsok\"\n            aria-label=\"Download file\"\n            href=\"" + file + "\"\n"
                + "            id=\"downloadButton\">Download (" + size + ")</a>\n</body></html>\n");
    }

    static void fembed(HttpExchange ex, String[] parts) throws Exception {
        if (!ex.getRequestMethod().equals("POST") || parts.length != 4 || !parts[2].equals("source")) {
            json(ex, 405, new JSONObject().put("success", false).put("data", "POST /api/source/ID"));
            return;
        }
        JSONObject m = byEmbed("fembed", parts[3]);
        if (m == null) {
            json(ex, 200, new JSONObject().put("success", false).put("data", "Video not found or has been removed"));
            return;
        }
        JSONArray sources = new JSONArray();
        for (String label : qualities(m)) {
            sources.put(new JSONObject().put("file", "https://" + FILES + "/fembed/" + parts[3] + "/" + label + ".wav").put("label", label).put("type", "mp4"));
        }
        json(ex, 200, new JSONObject().put("success", true).put("data", sources));
    }

    static void vudeo(HttpExchange ex, String url) throws Exception {
        String id = embedId(URI.create(url));
        JSONObject m = id == null ? null : byEmbed("vudeo", id);
        if (m == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>File Not Found</body></html>");
            return;
        }
        send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><title>" + m.getString("channel_title") + "</title></head>\n<body>\n"
                + "<div id=\"vplayer\"></div>\n<script>\nvar player = new Clappr.Player({\n    parentId: \"#vplayer\",\n"
                + "    sources: [\"https://" + FILES + "/vudeo/" + id + "/normal.wav\"],\n    autoPlay: false\n});\n</script>\n</body></html>\n");
    }

    /** /HOST/ID/LABEL.wav, for an id the data links on that host and a quality it offers. */
    static void file(HttpExchange ex, String[] parts) throws IOException {
        boolean known = parts.length == 4 && Arrays.asList("mediafire", "fembed", "vudeo").contains(parts[1]);
        JSONObject m = known ? byEmbed(parts[1], parts[2]) : null;
        String label = parts.length == 4 ? parts[3].replaceFirst("\\.wav$", "") : "";
        boolean fembed = parts.length == 4 && parts[1].equals("fembed");
        if (m == null || !(fembed ? qualities(m).contains(label) : label.equals("normal"))) {
            send(ex, 404, "text/plain", "not found");
            return;
        }
        wav(ex, fembed ? RATES[QUALITIES.indexOf(label)] : RATES[2]);
    }

    // ----- media and subtitles -----

    /** A stream the data names: some movie's channel_url or a "watch" link. */
    static boolean isStream(String url) {
        if (!movies(m -> m.optString("channel_url").equals(url)).isEmpty()) return true;
        JSONObject watch = data().optJSONObject("watch");
        for (Iterator<String> it = watch.keys(); it.hasNext(); ) {
            if (watch.optString(it.next()).equals(url)) return true;
        }
        return false;
    }

    /** The .srt for an entry "Name-url" of some movie's channel_subtitle, from its captions. */
    static void subtitle(HttpExchange ex, String url) throws Exception {
        for (JSONObject m : movies(x -> true)) {
            for (String entry : m.getString("channel_subtitle").split("~")) {
                String[] parts = entry.split("-", 2);
                JSONObject captions = data().getJSONObject("captions").optJSONObject(m.getString("linkfile"));
                if (parts.length < 2 || !parts[1].equals(url) || captions == null || !captions.has(parts[0])) continue;
                JSONArray lines = captions.getJSONArray(parts[0]);
                StringBuilder srt = new StringBuilder();
                int slot = SECONDS * 1000 / (lines.length() + 1);
                for (int i = 0; i < lines.length(); i++) {
                    int start = (i + 1) * slot;
                    srt.append(i + 1).append('\n').append(time(start)).append(" --> ").append(time(start + 4000)).append('\n')
                            .append(lines.getString(i)).append("\n\n");
                }
                send(ex, 200, "application/x-subrip; charset=utf-8", srt.toString());
                return;
            }
        }
        send(ex, 404, "text/plain", "not found");
    }

    static String time(int ms) {
        return String.format("%02d:%02d:%02d,%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /** SECONDS of silence as an 8-bit mono PCM WAV at the given rate; answers Range requests. */
    static void wav(HttpExchange ex, int rate) throws IOException {
        int dataLength = rate * SECONDS;
        long total = 44 + dataLength;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + dataLength).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        header.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate).putShort((short) 1).putShort((short) 8);
        header.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(dataLength);
        long from = 0, to = total - 1;
        int code = 200;
        // A suffix range such as bytes=-500, or a list of ranges, does not match this pattern, so
        // the whole file goes out with 200. HTTP lets a server ignore Range, but a full server
        // would answer bytes=-500 with 206 and the last 500 bytes.
        Matcher range = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
        if (range.matches()) {
            from = Long.parseLong(range.group(1));
            if (!range.group(2).isEmpty()) to = Math.min(to, Long.parseLong(range.group(2)));
            if (from > to) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                send(ex, 416, "text/plain", "");
                return;
            }
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
        }
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, to - from + 1);
        OutputStream out = ex.getResponseBody();
        byte[] chunk = new byte[65536];
        for (long pos = from; pos <= to; ) {
            int n = (int) Math.min(chunk.length, to - pos + 1);
            for (int i = 0; i < n; i++) chunk[i] = pos + i < 44 ? header.get((int) (pos + i)) : (byte) 0x80;
            out.write(chunk, 0, n);
            pos += n;
        }
        out.close();
    }

    // ----- helpers -----

    /** The query's parameters in order, URL-decoded; a name with no "=" gets "". */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            q.putIfAbsent(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
        }
        return q;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** A comma list, each item trimmed. */
    static List<String> list(String s) {
        List<String> out = new ArrayList<>();
        for (String item : s.split(",")) {
            if (!item.trim().isEmpty()) out.add(item.trim());
        }
        return out;
    }

    static List<String> lower(List<String> items) {
        items.replaceAll(String::toLowerCase);
        return items;
    }

    static JSONArray array(List<JSONObject> items) {
        JSONArray a = new JSONArray();
        for (JSONObject item : items) a.put(item);
        return a;
    }

    static JSONObject wrap(List<JSONObject> items) throws JSONException {
        return new JSONObject().put("GTEMPAT", array(items));
    }

    static void json(HttpExchange ex, int code, JSONObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString());
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        if (ex.getRequestMethod().equals("HEAD") || bytes.length == 0) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(bytes.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, bytes.length);
        ex.getResponseBody().write(bytes);
    }
}
