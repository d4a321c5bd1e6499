// Stand-in for the sticker API server that the app's util/Api.java (via util/HttpRequest.java) talks to.
// Worked out from the client code only. JDK HttpServer + Gson, state kept in memory.
//
// Run:   java -cp gson-2.8.9.jar stubs/api/StickerServer.java [port=8080] [dataFile=stubs/api/data.json]
// Tests: new StickerServer(port, dataFile).start() ... stop()   (port 0 picks a free port, see port())
//
// Requests are multipart/form-data (boundary from Content-Type) whose text values are URL-encoded inside
// their parts. Every /api call must carry the data file's salt, otherwise HTTP 200 with
// {"response":3,"error_sql":"bad salt"}. Other error codes: 4 unknown sticker id, 5 empty link
// (addsticker). Success is "response":0. Unknown paths give HTTP 404.
package api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Serves a sticker API from one JSON data file read at construction, plus PNGs from the images
 * folder beside it. handle routes each request by path; /api/ calls have their multipart fields
 * parsed by params and are answered by the synchronized api method, which checks the salt and
 * dispatches by name. Likes per device, counted downloads, language choices and unmatched links
 * live only in memory and reset on restart; like and download totals add them to the data file's
 * base counts. List answers are cut into pages of PAGE items and carry the promo array, and image
 * names become URLs on this server's port.
 */
public class StickerServer {
    static final int PAGE = 10;

    /** One sticker pack as stored in the data file; likes/downloads are the base counts. */
    static class Sticker {
        int id, cat_id, likes, downloads;
        long date;
        String title, subtitle, url;
        List<String> images = new ArrayList<>();
    }

    static class Category {
        int id;
        String title_en, title_ru;
    }

    static class Data {
        String salt;
        JsonObject start = new JsonObject();
        List<Category> categories = new ArrayList<>();
        List<Sticker> stickers = new ArrayList<>();
        JsonArray promo = new JsonArray();
        JsonArray apps = new JsonArray();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final int requestedPort;
    private final Data data;
    private final File imagesDir;
    private HttpServer server;

    // In-memory state, guarded by "this".
    private final Map<String, LinkedHashSet<Integer>> likesByDevice = new HashMap<>();
    private final Map<Integer, Integer> extraDownloads = new HashMap<>();
    private final Map<String, Integer> langByDevice = new HashMap<>();
    private final List<String> pendingLinks = new ArrayList<>();

    public StickerServer(int port, File dataFile) throws IOException {
        this.requestedPort = port;
        this.data = gson.fromJson(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Data.class);
        File parent = dataFile.getAbsoluteFile().getParentFile();
        this.imagesDir = new File(parent, "images");
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", requestedPort), 0);
        server.createContext("/", this::handle);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
            server = null;
        }
    }

    /** The port actually listened on (useful when started with port 0). */
    public int port() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** Current download total (base + counted) of a sticker, -1 if unknown. */
    public synchronized int downloads(int id) {
        Sticker s = find(id);
        return s == null ? -1 : s.downloads + extraDownloads.getOrDefault(id, 0);
    }

    /** Current like total (base + devices liking it) of a sticker, -1 if unknown. */
    public synchronized int likes(int id) {
        Sticker s = find(id);
        return s == null ? -1 : likeCount(s);
    }

    /** Links sent to addsticker that matched no known sticker, in arrival order. */
    public synchronized List<String> pendingLinks() {
        return new ArrayList<>(pendingLinks);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "stubs/api/data.json");
        StickerServer s = new StickerServer(port, file);
        s.start();
        System.out.println("StickerServer listening on http://localhost:" + s.port() + "/api/ (data " + file + ")");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/test")) {
                send(ex, 200, "text/plain", "OK".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                serveImage(ex, path.substring("/images/".length()));
            } else if (path.startsWith("/api/")) {
                Map<String, String> p = params(ex);
                JsonObject answer = api(path.substring("/api/".length()).replaceAll("/+$", ""), p);
                if (answer == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                else send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Serves images/<name>, the placeholder PNGs beside the data file. */
    private void serveImage(HttpExchange ex, String name) throws IOException {
        File f = new File(imagesDir, name);
        if (name.contains("/") || !f.isFile())
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        else
            send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
    }

    /** The text fields of a multipart/form-data body, each value URL-encoded inside its part. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type == null ? "" : type);
        if (b.find()) {
            Pattern namePattern = Pattern.compile("name=\"([^\"]*)\"");
            for (String part : body.split(Pattern.quote("--" + b.group(1).trim()))) {
                if (part.startsWith("--")) break;                      // closing delimiter
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;                               // preamble
                String headers = part.substring(0, split), value = part.substring(split + 4);
                if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
                Matcher n = namePattern.matcher(headers);
                if (n.find() && !headers.contains("filename=")) p.put(n.group(1), decode(value));
            }
        }
        return p;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;                                                 // malformed %-escape: keep raw
        }
    }

    private static int intParam(Map<String, String> p, String name, int def) {
        try {
            return Integer.parseInt(p.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---------------------------------------------------------------- API

    /** Answers one /api/<name> call, or null for an unknown name (HTTP 404). */
    private synchronized JsonObject api(String name, Map<String, String> p) {
        Set<String> known = Set.of("start", "top", "hots", "search", "categories", "category", "favorites",
                "setlike", "setdownload", "addsticker", "settings", "apps");
        if (!known.contains(name)) return null;
        if (!Objects.equals(data.salt, p.get("salt"))) return error(3, "bad salt");
        String device = p.getOrDefault("device_id", "");
        int page = Math.max(0, intParam(p, "page", 0));
        switch (name) {
            case "start": {
                JsonObject o = data.start.deepCopy();
                for (String k : new String[]{"crazy_icon", "crazy_cover", "game_icon", "game_cover"})
                    if (o.has(k) && o.get(k).isJsonPrimitive()) o.addProperty(k, imageUrl(o.get(k).getAsString()));
                o.addProperty("response", 0);
                o.addProperty("lang", langByDevice.getOrDefault(device, 0));
                return o;
            }
            case "settings": {
                if (p.containsKey("lang")) langByDevice.put(device, intParam(p, "lang", 0));
                JsonObject o = ok();
                o.addProperty("lang", langByDevice.getOrDefault(device, 0));
                return o;
            }
            case "top":
                return list(sorted(data.stickers, byLikes()), page, device);
            case "hots":                                               // "unixtime" is accepted and ignored
                return list(sorted(data.stickers, Comparator.comparingInt((Sticker s) -> -downloads(s.id))
                        .thenComparingInt(s -> s.id)), page, device);
            case "search": {
                String q = p.getOrDefault("query", "").trim().toLowerCase(Locale.ROOT);
                List<Sticker> hits = q.isEmpty() ? List.of() : data.stickers.stream()
                        .filter(s -> lower(s.title).contains(q) || lower(s.subtitle).contains(q))
                        .collect(Collectors.toList());
                return list(hits, page, device);
            }
            case "category": {
                int cat = intParam(p, "cat", -1), sort = intParam(p, "sort", 0);
                Comparator<Sticker> order = sort == 1 ? byLikes()
                        : sort == 2 ? Comparator.comparingLong((Sticker s) -> -s.date).thenComparingInt(s -> s.id)
                        : Comparator.comparing((Sticker s) -> lower(s.title)).thenComparingInt(s -> s.id);
                return list(sorted(inCategory(cat), order), page, device);
            }
            case "favorites": {                                        // in the order they were liked
                List<Sticker> fav = likesByDevice.getOrDefault(device, new LinkedHashSet<>()).stream()
                        .map(this::find).filter(Objects::nonNull).collect(Collectors.toList());
                return list(fav, page, device);
            }
            case "categories": {
                JsonArray items = new JsonArray();
                for (Category c : page(data.categories, page)) items.add(categoryJson(c));
                JsonObject o = ok();
                o.add("items", items);
                return o;
            }
            case "setlike": {
                Sticker s = find(intParam(p, "id", -1));
                if (s == null) return error(4, "unknown sticker");
                Set<Integer> mine = likesByDevice.computeIfAbsent(device, d -> new LinkedHashSet<>());
                if (!mine.remove(s.id)) mine.add(s.id);
                return single(s, device);
            }
            case "setdownload": {
                Sticker s = find(intParam(p, "id", -1));
                if (s == null) return error(4, "unknown sticker");
                extraDownloads.merge(s.id, 1, Integer::sum);
                return single(s, device);
            }
            case "addsticker": {
                String link = p.getOrDefault("link", "").trim();
                if (link.isEmpty()) return error(5, "empty link");
                for (Sticker s : data.stickers)
                    if (s.url.equalsIgnoreCase(link)) return single(s, device);
                pendingLinks.add(link);
                JsonObject o = ok();
                o.add("items", new JsonArray());
                return o;
            }
            default: {                                                 // apps
                JsonArray apps = data.apps.deepCopy();
                for (JsonElement e : apps) {
                    JsonObject a = e.getAsJsonObject();
                    if (a.has("image")) a.addProperty("image", imageUrl(a.get("image").getAsString()));
                }
                JsonObject o = ok();
                o.add("apps", apps);
                return o;
            }
        }
    }

    private JsonObject list(List<Sticker> all, int page, String device) {
        JsonObject o = ok();
        o.add("items", stickersJson(page(all, page), device));
        o.add("promo", data.promo.deepCopy());
        return o;
    }

    private JsonObject single(Sticker s, String device) {
        JsonObject o = ok();
        o.add("items", stickersJson(List.of(s), device));
        return o;
    }

    private JsonArray stickersJson(List<Sticker> list, String device) {
        Set<Integer> mine = likesByDevice.getOrDefault(device, new LinkedHashSet<>());
        JsonArray arr = new JsonArray();
        for (Sticker s : list) {
            JsonObject j = new JsonObject();
            j.addProperty("id", s.id);
            j.addProperty("title", s.title);
            j.addProperty("subtitle", s.subtitle == null ? "" : s.subtitle);
            j.addProperty("url", s.url);
            Category c = category(s.cat_id);
            j.addProperty("cat", c == null ? "" : c.title_en);
            j.addProperty("cat_id", s.cat_id);
            j.addProperty("likes", likeCount(s));
            j.addProperty("is_like", mine.contains(s.id));
            j.addProperty("count", s.images.size());
            // The list holds at most 6 images; "count" gives the total (the detail shows "+N" beyond 6).
            j.add("images_server", urls(s.images.subList(0, Math.min(6, s.images.size()))));
            arr.add(j);
        }
        return arr;
    }

    private JsonObject categoryJson(Category c) {
        List<Sticker> in = inCategory(c.id);
        List<String> firstImages = in.stream().filter(s -> !s.images.isEmpty())
                .map(s -> s.images.get(0)).limit(6).collect(Collectors.toList());
        JsonObject j = new JsonObject();
        j.addProperty("id", c.id);
        j.addProperty("title", c.title_en);
        j.addProperty("title_en", c.title_en);
        j.addProperty("title_ru", c.title_ru);
        j.addProperty("count", in.size());
        j.add("images_server", urls(firstImages));
        return j;
    }

    // ---------------------------------------------------------------- helpers

    private JsonArray urls(List<String> names) {
        JsonArray a = new JsonArray();
        for (String n : names) a.add(imageUrl(n));
        return a;
    }

    /** Image names become links on this server's own host and port; full URLs pass through. */
    private String imageUrl(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http")) return name;
        return "http://localhost:" + port() + "/images/" + name;
    }

    private int likeCount(Sticker s) {
        int n = s.likes;
        for (Set<Integer> liked : likesByDevice.values()) if (liked.contains(s.id)) n++;
        return n;
    }

    private Comparator<Sticker> byLikes() {
        return Comparator.comparingInt((Sticker s) -> -likeCount(s)).thenComparingInt(s -> s.id);
    }

    private List<Sticker> inCategory(int cat) {
        return data.stickers.stream().filter(s -> s.cat_id == cat).collect(Collectors.toList());
    }

    private static List<Sticker> sorted(List<Sticker> list, Comparator<Sticker> order) {
        List<Sticker> copy = new ArrayList<>(list);
        copy.sort(order);
        return copy;
    }

    private static <T> List<T> page(List<T> all, int page) {
        long from = (long) page * PAGE;
        if (from >= all.size()) return List.of();
        return all.subList((int) from, (int) Math.min(all.size(), from + PAGE));
    }

    private Sticker find(int id) {
        for (Sticker s : data.stickers) if (s.id == id) return s;
        return null;
    }

    private Category category(int id) {
        for (Category c : data.categories) if (c.id == id) return c;
        return null;
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("response", 0);
        return o;
    }

    private static JsonObject error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", code);
        o.addProperty("error_sql", message);
        return o;
    }
}
