/*
 * Stand-in for the app's REST server (the maintenance-request backend that the app reaches through
 * Retrofit at TimeUtils.getBaseUrl(prefs), a base URL ending in /api/). The real server is not part
 * of this project; this one listens on loopback, keeps an in-memory store seeded from
 * stubs/server/seed.json, and serves every endpoint the app declares (AuthApi in BaseActivity,
 * QRScanner.SearchApi, QuickAppApi, MngActivity.ApplicationApi, TecActivity.TecService,
 * TrackingService.ServiceApi, applications/buildings/equipment api) with the JSON fields of the
 * app's response classes. It only uses the JDK (com.sun.net.httpserver) and Gson.
 *
 * Test-facing API (all methods are thread-safe; records are live objects with public fields):
 *   ApiServer server = new ApiServer(0).start();   // 0 = any free port; new ApiServer() = 8765
 *   server.baseUrl()        "http://127.0.0.1:<port>/api/"  -> put it into pref.server.base.url
 *   server.port(), server.stop()
 *   server.login("tech", "tech123")   a fresh token (null on a wrong password), as POST v1/auth
 *   server.lastSmsCode(), server.smsCode("+71234567890"), server.outbox()   codes sent by SMS
 *   server.application(id)  one application (statusId, executorId, checklistItems, ...)
 *   server.applications(), history(), messages(), files(), checkins(), positions(), users(),
 *   buildings(), equipment()   snapshots (List) of the store
 *   server.pushTokens()     Map userId -> last token from v1/push/register
 *   server.requests()       every request seen, as "METHOD path?query" (path without /api/)
 *   ApiServer.main(args)    starts on 8765 (or args[0], or -Dstub.port) and blocks; see README.
 *
 * Rules the app meets:
 *   - POST v1/auth checks login/password and returns a new token. Every other /api/ request needs
 *     the header "authentication: <token>" (HTTP 401 when missing or unknown), except
 *     v1/quick-app/info, sms-code/request and sms-code/verify. sms-code/request sends a random
 *     4-digit code (logged to stdout and kept in outbox()); verify returns a guest token (group
 *     from the seed's guest_group, permission allure_application_create) for v1/quick-app/create.
 *   - Business errors come as HTTP 200 {"status":"error","message":..,"text":..}; a missing or
 *     malformed parameter is HTTP 400, an unknown path 404.
 *   - Times are Unix seconds, except the mng JSON's String dates: created = yyyy-MM-dd'T'HH:mm:ss.SSSXXX
 *     (server zone), date_of_execution = yyyy-MM-dd'T'HH:mm (UTC). The due time of an application
 *     is created + its priority's hours/minutes; a building's due_time is the earliest due time of
 *     its open applications (null when none). Statuses of type "close" are closed.
 *   - Lists page by `page` (10 per page, total_pages >= 1) or by limit/offset (v1/equipment).
 *   - Mng actions need the matching allure_application_* permission; each change of an application
 *     adds a history entry. Status numbers used by the actions are in the seed's status_rules.
 *   - v1/building/arrived|departed answer code "ok", "already" (nothing changed) or "switched"
 *     (an arrival ended a check-in elsewhere; other_object_id names that building).
 *   - v1/applications/close answers status_id and code "ok" or "already_closed".
 *   - Uploaded files are served back at http://127.0.0.1:<port>/files/<id>/<name> (no token).
 *   - GET v1/application/messages marks the listed messages read for the caller (msg_count and the
 *     messages=read|unread filter count unread messages per user).
 *
 * Seed at a glance (stubs/server/seed.json, or -Dstub.seed=<file>; found from the working dir up):
 * user 1 tech/tech123 (group 5, buildings 1-5), user 2 manager/manager123 (group 2, company 1:
 * my-list = buildings 1,2,3,5, partner-list = 4,6); 14 applications (2 pages), status 2 = waiting
 * for accept/cancel, apps 1/3/5 have checklists, app 3 waits for agreement; equipment QR codes
 * EQ-0001..EQ-0006; quick-app categories 1-6 (= work types). Times are relative to the start.
 */
package com.dalritix.stub;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class ApiServer {

    // ---------------------------------------------------------------- records of the store

    public static class User {
        public long id;
        public String login, password, name, phone;
        public int group;
        public Long companyId;
        public boolean watcher;
        public List<String> permissions = new ArrayList<>();
    }

    public static class Status {
        public long id;
        public String name, type;
    }

    public static class Priority {
        public long id;
        public String name, color;
        public int hours, minutes;
    }

    /** Owners, work types, breakdown places/objects, equipment types and contractors. */
    public static class Named {
        public long id;
        public String name, group;
        public Long workTypeId;
    }

    public static class Point {
        public double lat, lng;
    }

    public static class Building {
        public long id, ownerId, created;
        public String name, address, contacts, manager;
        public boolean active, gpsRequired;
        public double latitude, longitude;
        public List<Point> areaPolygon = new ArrayList<>();
        public List<Long> technicianIds = new ArrayList<>(), workTypeIds = new ArrayList<>();
    }

    public static class Equipment {
        public long id, buildingId, typeId, created;
        public String name, model, serialNumber, qr;
    }

    public static class ChecklistItem {
        public long id;
        public String title;
        public boolean photoCaptureRequired, completed;
    }

    public static class Application {
        public long id, statusId, priorityId, authorId, created;
        public Long buildingId, equipmentId, typeOfWorkId, breakdownPlaceId, breakdownObjectId;
        public Long contractorId, executorId, watcherId, dateOfExecution, dateOfAssign, closed;
        public String description = "";
        public boolean technicalInspection, agreementRequire, agreementAccept, useChecklist;
        public boolean photoCaptureRequired, qrScanRequired;
        public List<ChecklistItem> checklistItems = new ArrayList<>();
    }

    public static class StoredFile {
        public long id;
        public Long appId;
        public boolean problem;
        public String name, contentType, base64;
        public byte[] bytes;
    }

    public static class HistoryEntry {
        public long id, appId, status, created, authorId;
        public String description;
    }

    public static class Message {
        public long id, appId, authorId, timestamp;
        public String type, comment;
        public Long fileId;
        public Set<Long> readBy = new LinkedHashSet<>();
    }

    public static class Category {
        public long id, workTypeId, iconFileId;
        public String name, type;
    }

    public static class CheckIn {
        public long userId, buildingId, time;
        public boolean arrived, auto;
    }

    public static class Position {
        public long userId, time;
        public double latitude, longitude;
        public boolean isfake;
    }

    /** The seed file's shape (snake_case keys). */
    private static class Seed {
        String logo;
        List<String> featureFlags = new ArrayList<>();
        long defaultPriorityId;
        int guestGroup;
        Map<String, Long> statusRules = new HashMap<>();
        List<User> users;
        List<Status> statuses;
        List<Priority> priorities;
        List<Named> owners, workTypes, contractors, breakdownPlaces, breakdownObjects, equipmentTypes;
        List<Building> buildings;
        List<Equipment> equipment;
        List<Application> applications;
        List<StoredFile> files;
        List<HistoryEntry> history;
        List<Message> messages;
        List<Category> categories;
    }

    // ---------------------------------------------------------------- state

    public static final int DEFAULT_PORT = 8765;
    private static final int PAGE_SIZE = 10;
    private static final Set<String> TIME_KEYS = new HashSet<>(List.of(
            "created", "closed", "date_of_execution", "date_of_assign", "timestamp", "time"));
    private static final DateTimeFormatter ISO =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    private static final DateTimeFormatter EXECUTION = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm");

    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final int requestedPort;
    private final Path seedPath;
    private HttpServer http;
    private ExecutorService executor;
    private Seed seed;

    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<String> outbox = new ArrayList<>();
    private String lastSmsCode;
    private final Map<Long, String> pushTokens = new HashMap<>();
    private final List<CheckIn> checkins = new ArrayList<>();
    private final List<Position> positions = new ArrayList<>();
    private final List<String> requests = new ArrayList<>();
    private final Map<String, Route> routes = new HashMap<>();

    public ApiServer() {
        this(DEFAULT_PORT);
    }

    public ApiServer(int port) {
        this(port, findSeed());
    }

    public ApiServer(int port, Path seedFile) {
        this.requestedPort = port;
        this.seedPath = seedFile;
        declareRoutes();
    }

    public synchronized ApiServer start() throws IOException {
        load();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        http.createContext("/", this::dispatch);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "api-stub");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.start();
        log("listening on " + baseUrl() + " (seed " + seedPath + ")");
        return this;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            executor.shutdownNow();
            http = null;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/api/";
    }

    public synchronized String login(String login, String password) {
        User u = seed.users.stream().filter(x -> x.password != null
                && x.login != null && x.login.equals(login) && x.password.equals(password)).findFirst().orElse(null);
        return u == null ? null : newToken(u);
    }

    public synchronized String lastSmsCode() { return lastSmsCode; }
    public synchronized String smsCode(String phoneFull) { return smsCodes.get(phoneFull); }
    public synchronized List<String> outbox() { return new ArrayList<>(outbox); }
    public synchronized Application application(long id) { return find(seed.applications, a -> a.id == id); }
    public synchronized List<Application> applications() { return new ArrayList<>(seed.applications); }
    public synchronized List<HistoryEntry> history() { return new ArrayList<>(seed.history); }
    public synchronized List<Message> messages() { return new ArrayList<>(seed.messages); }
    public synchronized List<StoredFile> files() { return new ArrayList<>(seed.files); }
    public synchronized List<CheckIn> checkins() { return new ArrayList<>(checkins); }
    public synchronized List<Position> positions() { return new ArrayList<>(positions); }
    public synchronized List<User> users() { return new ArrayList<>(seed.users); }
    public synchronized List<Building> buildings() { return new ArrayList<>(seed.buildings); }
    public synchronized List<Equipment> equipment() { return new ArrayList<>(seed.equipment); }
    public synchronized Map<Long, String> pushTokens() { return new HashMap<>(pushTokens); }
    public synchronized List<String> requests() { return new ArrayList<>(requests); }

    public static void main(String[] args) throws Exception {
        // -Dstub.port works under exec:java, where -Dexec.args would also reach the pom's aapt step
        String port = args.length > 0 ? args[0] : System.getProperty("stub.port", String.valueOf(DEFAULT_PORT));
        new ApiServer(Integer.parseInt(port)).start();
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- seed

    private static Path findSeed() {
        String property = System.getProperty("stub.seed");
        if (property != null) return Paths.get(property);
        Path dir = Paths.get("").toAbsolutePath();
        for (Path d = dir; d != null; d = d.getParent()) {
            Path candidate = d.resolve("stubs/server/seed.json");
            if (Files.exists(candidate)) return candidate;
        }
        return dir.resolve("stubs/server/seed.json");
    }

    /** Reads the seed, turning relative times ("-2d3h") into Unix seconds from now. */
    private void load() throws IOException {
        long start = now();
        JsonElement tree;
        try (Reader reader = new InputStreamReader(Files.newInputStream(seedPath), StandardCharsets.UTF_8)) {
            tree = JsonParser.parseReader(reader);
        }
        resolveTimes(tree, start);
        seed = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create().fromJson(tree, Seed.class);
        for (StoredFile f : seed.files) {
            f.bytes = Base64.getDecoder().decode(f.base64);
            f.base64 = null;
        }
        long historyId = 0;
        for (HistoryEntry h : seed.history) h.id = ++historyId;
        long messageId = 0;
        for (Message m : seed.messages) m.id = ++messageId;
        for (Application a : seed.applications) {
            if (seed.history.stream().noneMatch(h -> h.appId == a.id)) {
                HistoryEntry h = new HistoryEntry();
                h.id = nextId(seed.history, x -> x.id);
                h.appId = a.id;
                h.description = "Заявка создана";
                h.status = a.statusId;
                h.created = a.created;
                h.authorId = a.authorId;
                seed.history.add(h);
            }
        }
    }

    private static void resolveTimes(JsonElement e, long start) {
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) resolveTimes(x, start);
        } else if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : o.entrySet()) {
                JsonElement v = entry.getValue();
                if (TIME_KEYS.contains(entry.getKey()) && v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                    entry.setValue(new JsonPrimitive(start + offset(v.getAsString())));
                } else {
                    resolveTimes(v, start);
                }
            }
        }
    }

    private static long offset(String text) {
        Matcher m = Pattern.compile("(\\d+)([dhms])").matcher(text);
        long seconds = 0;
        while (m.find()) {
            long n = Long.parseLong(m.group(1));
            switch (m.group(2)) {
                case "d": seconds += n * 86400; break;
                case "h": seconds += n * 3600; break;
                case "m": seconds += n * 60; break;
                default: seconds += n;
            }
        }
        return text.startsWith("-") ? -seconds : seconds;
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private interface Handler {
        Object handle(Req r) throws IOException;
    }

    private static class Route {
        final Handler handler;
        final boolean open;

        Route(Handler handler, boolean open) {
            this.handler = handler;
            this.open = open;
        }
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static class Part {
        String name, filename, contentType;
        byte[] bytes;
    }

    /** One request: query, form and multipart text fields in one map; file parts apart. */
    private static class Req {
        final Map<String, String> params = new LinkedHashMap<>();
        final List<Part> files = new ArrayList<>();
        User user;

        String str(String name) {
            return params.get(name);
        }

        Long num(String name) {
            String v = params.get(name);
            if (v == null || v.isEmpty()) return null;
            try {
                return Long.parseLong(v.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Параметр " + name + " должен быть числом");
            }
        }

        long need(String name) {
            Long v = num(name);
            if (v == null) throw new ApiError(400, "Не указан параметр " + name);
            return v;
        }

        double decimal(String name) {
            try {
                return Double.parseDouble(params.get(name));
            } catch (NullPointerException | NumberFormatException e) {
                throw new ApiError(400, "Параметр " + name + " должен быть числом");
            }
        }

        boolean flag(String name) {
            String v = params.get(name);
            return "on".equals(v) || "true".equals(v) || "1".equals(v);
        }

        int page() {
            Long p = num("page");
            return p == null || p < 1 ? 1 : p.intValue();
        }

        Part file(String name) {
            return files.stream().filter(p -> p.name.equals(name)).findFirst().orElse(null);
        }
    }

    private void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(handler, false));
    }

    private void openRoute(String method, String path, Handler handler) {
        routes.put(method + " " + path, new Route(handler, true));
    }

    private void dispatch(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath();
        String query = ex.getRequestURI().getRawQuery();
        int code = 200;
        Object body;
        try {
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                serveFile(ex, path);
                return;
            }
            String rel = path.startsWith("/api/") ? path.substring(5) : path;
            Req r = parse(ex, query);
            Route route = routes.get(ex.getRequestMethod() + " " + rel);
            synchronized (this) {
                requests.add(ex.getRequestMethod() + " " + rel + (query == null ? "" : "?" + query));
            }
            if (route == null) throw new ApiError(404, "Неизвестный адрес " + path);
            synchronized (this) {
                if (!route.open) {
                    r.user = userFor(ex.getRequestHeaders().get("authentication"));
                    if (r.user == null) throw new ApiError(401, "Требуется авторизация");
                }
                body = route.handler.handle(r);
            }
        } catch (ApiError e) {
            code = e.code;
            body = error(e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = error("Внутренняя ошибка: " + e);
        }
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
        log(ex.getRequestMethod() + " " + path + (query == null ? "" : "?" + query) + " -> " + code);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String[] segments = path.split("/");
        StoredFile f;
        synchronized (this) {
            f = segments.length > 2 && segments[2].matches("\\d+")
                    ? find(seed.files, x -> x.id == Long.parseLong(segments[2])) : null;
        }
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", f.contentType == null ? "application/octet-stream" : f.contentType);
        ex.sendResponseHeaders(200, f.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(f.bytes);
        }
    }

    private Req parse(HttpExchange ex, String query) throws IOException {
        Req r = new Req();
        parseUrlEncoded(query, r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || body.length == 0) return r;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseUrlEncoded(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (!m.find()) throw new ApiError(400, "multipart без boundary");
            for (Part p : parseMultipart(body, m.group(1))) {
                if (p.filename == null) r.params.put(p.name, new String(p.bytes, StandardCharsets.UTF_8));
                else r.files.add(p);
            }
        }
        return r;
    }

    private static void parseUrlEncoded(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.put(key, value);
        }
    }

    /** Splits a multipart body at "--boundary" lines; each part is headers, blank line, bytes. */
    static List<Part> parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        List<Part> parts = new ArrayList<>();
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            Part part = new Part();
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = headerParam(line, "name");
                    part.filename = headerParam(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(line.indexOf(':') + 1).trim();
                }
            }
            int dataStart = headerEnd + 4;
            int dataEnd = next - 2; // CRLF before the next delimiter
            part.bytes = java.util.Arrays.copyOfRange(body, dataStart, Math.max(dataStart, dataEnd));
            if (part.name != null) parts.add(part);
            pos = next;
        }
        return parts;
    }

    private static String headerParam(String header, String name) {
        Matcher m = Pattern.compile("(?:^|[;\\s])" + name + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void log(String line) {
        System.out.println("[api-stub] " + line);
    }

    // ---------------------------------------------------------------- sessions

    private String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, u.id);
        return token;
    }

    /** Any of the header's values may carry the token (the quick-app call also sets it itself). */
    private User userFor(List<String> values) {
        if (values == null) return null;
        for (String v : values) {
            Long id = v == null ? null : sessions.get(v.trim());
            if (id != null) return user(id);
        }
        return null;
    }

    private static void requirePermission(User u, String permission) {
        if (!u.permissions.contains(permission)) throw new ApiError(200, "Недостаточно прав");
    }

    // ---------------------------------------------------------------- routes

    private void declareRoutes() {
        openRoute("POST", "v1/auth", this::auth);
        openRoute("GET", "v1/quick-app/info", r -> okText(seed.categories.stream().map(c -> obj(
                "id", c.id, "name", c.name, "src_png", fileUrl(file(c.iconFileId)), "type", c.type))
                .collect(Collectors.toList())));
        openRoute("POST", "v1/quick-app/sms-code/request", this::smsRequest);
        openRoute("POST", "v1/quick-app/sms-code/verify", this::smsVerify);
        route("POST", "v1/quick-app/create", this::quickCreate);

        // technician (TecActivity.TecService, TrackingService.ServiceApi, QRScanner)
        route("GET", "v1/buildings", this::techBuildings);
        route("GET", "v1/equipment-buildings", r -> ok(techBuildingsOf(r.user).stream()
                .filter(b -> !equipmentOf(b.id).isEmpty()).map(this::summaryView).collect(Collectors.toList())));
        route("GET", "v1/equipment", this::techEquipment);
        route("GET", "v1/applications", r -> ok(sorted(appsWhere(a -> Objects.equals(a.buildingId, r.need("building_id")))).stream()
                .map(this::workOrderView).collect(Collectors.toList())));
        route("GET", "v1/equipment-applications", r -> ok(sorted(appsWhere(a -> Objects.equals(a.equipmentId, r.need("equipment_id")))).stream()
                .map(this::workOrderView).collect(Collectors.toList())));
        route("GET", "v1/statuses", r -> ok(seed.statuses.stream().map(s -> obj(
                "status_key", s.id, "status_name", s.name, "type", s.type)).collect(Collectors.toList())));
        route("GET", "v1/priorities", r -> ok(seed.priorities.stream().map(p -> obj("id", p.id, "name", p.name,
                "finishing_time_minutes", p.minutes, "finishing_time_hours", p.hours, "color", p.color)).collect(Collectors.toList())));
        route("GET", "v1/search-qr", r -> ok(techEquipmentView(byQr(r.str("code")))));
        route("POST", "v1/building/arrived", r -> checkIn(r, true));
        route("POST", "v1/building/departed", r -> checkIn(r, false));
        route("POST", "v1/applications/close", this::techClose);
        route("POST", "v1/applications/checklist/change-completed", r -> {
            tick(r);
            return ok();
        });
        route("POST", "v1/position", this::position);

        // shared
        route("GET", "v1/application-history", r -> ok(seed.history.stream()
                .filter(h -> h.appId == app(r.need("application_id")).id)
                .sorted(Comparator.comparingLong((HistoryEntry h) -> h.created).thenComparingLong(h -> h.id))
                .map(h -> obj("id", h.id, "app_id", h.appId, "description", h.description, "status", h.status,
                        "created", h.created, "author_id", h.authorId)).collect(Collectors.toList())));
        route("GET", "v1/application/messages", this::listMessages);
        route("POST", "v1/application/messages/send-text", r -> sendMessage(r, "comment"));
        route("POST", "v1/application/messages/send-file", r -> sendMessage(r, "file"));
        route("POST", "v1/application/problem-files/upload-file", this::uploadProblemFile);
        route("POST", "v1/push/register", r -> {
            if (r.str("token") == null) throw new ApiError(400, "Не указан параметр token");
            pushTokens.put(r.user.id, r.str("token"));
            return ok();
        });

        // manager (MngActivity.ApplicationApi, QRScanner, buildings/equipment/applications api)
        route("GET", "v1/mng/applications", this::mngApplications);
        route("POST", "v1/mng/applications/search", this::search);
        route("GET", "v1/mng/applications/filter-info", r -> filterInfo());
        route("GET", "v1/mng/applications/edit-info", this::editInfo);
        route("GET", "v1/mng/building/related-info", this::relatedInfo);
        route("POST", "v1/mng/application/create", this::create);
        route("POST", "v1/mng/applications/edit", this::edit);
        route("GET", "v1/mng/applications/status-change", r -> {
            Application a = app(r.need("app_id"));
            return ok(seed.statuses.stream().filter(s -> s.id != a.statusId).map(s -> named(s.id, s.name)).collect(Collectors.toList()));
        });
        route("POST", "v1/mng/applications/status-change", this::statusChange);
        route("GET", "v1/mng/applications/executor-assign", r -> {
            app(r.need("app_id"));
            return ok(executors().stream().map(u -> named(u.id, u.name)).collect(Collectors.toList()));
        });
        route("POST", "v1/mng/applications/executor-assign", this::assignExecutor);
        route("GET", "v1/mng/applications/contractor-assign", r -> {
            app(r.need("app_id"));
            return ok(grouped(seed.contractors, c -> named(seed.workTypes, c.workTypeId).name, c -> named(c.id, c.name)));
        });
        route("POST", "v1/mng/applications/contractor-assign", this::assignContractor);
        route("POST", "v1/mng/applications/execution-date-change", this::changeExecutionDate);
        route("POST", "v1/mng/applications/finish", this::finish);
        route("POST", "v1/mng/application/accept", r -> decide(r, true));
        route("POST", "v1/mng/application/cancel", r -> decide(r, false));
        route("POST", "v1/mng/application/agreement-accept", r -> agreement(r, true));
        route("POST", "v1/mng/application/agreement-cancel", r -> agreement(r, false));
        route("POST", "v1/mng/application/checklist/completed-change", r -> ok(taskView(tick(r), r.user)));
        route("GET", "v1/mng/equipment-app-list", r -> ok(sorted(appsWhere(a -> Objects.equals(a.equipmentId, r.need("equipment_id"))))
                .stream().map(a -> taskView(a, r.user)).collect(Collectors.toList())));
        route("GET", "v1/mng/search-qr", r -> ok(equipmentInfoView(byQr(r.str("code")))));
        route("GET", "v1/mng/applciation/list", this::applicationList); // spelled so in ApplicationApi
        route("GET", "v1/mng/application/list", this::applicationList);
        route("GET", "v1/mng/building/my-list", r -> buildingList(r, true));
        route("GET", "v1/mng/building/partner-list", r -> buildingList(r, false));
        route("GET", "v1/mng/building/info", r -> ok(mngBuildingView(building(r.need("building_id")))));
        route("GET", "v1/mng/equipment/list", this::equipmentList);
    }

    // ---------------------------------------------------------------- auth and guests

    private Object auth(Req r) {
        User u = seed.users.stream().filter(x -> x.password != null && x.login != null
                && x.login.equals(r.str("login")) && x.password.equals(r.str("password"))).findFirst().orElse(null);
        if (u == null) return error("Неверный логин или пароль");
        return account(u, newToken(u), "message");
    }

    private Map<String, Object> account(User u, String token, String textKey) {
        return obj("status", "ok", textKey, null, "token", token, "permissions", u.permissions, "logo", seed.logo,
                "group", u.group, "name", u.name, "user_id", u.id);
    }

    private Object smsRequest(Req r) {
        String phone = r.str("phone_full");
        if (phone == null || !phone.matches("\\+\\d{11}")) return error("Неверный номер телефона");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        lastSmsCode = code;
        outbox.add(phone + " " + code);
        log("SMS to " + phone + ": code " + code);
        return okText(null);
    }

    private Object smsVerify(Req r) {
        String phone = r.str("phone_full");
        String code = phone == null ? null : smsCodes.get(phone);
        if (code == null || !code.equals(r.str("vcode"))) return error("Неверный код");
        smsCodes.remove(phone);
        User guest = find(seed.users, u -> u.group == seed.guestGroup && phone.equals(u.phone));
        if (guest == null) {
            guest = new User();
            guest.id = nextId(seed.users, u -> u.id);
            guest.name = phone;
            guest.phone = phone;
            guest.group = seed.guestGroup;
            guest.permissions.add("allure_application_create");
            seed.users.add(guest);
        }
        return account(guest, newToken(guest), "text");
    }

    private Object quickCreate(Req r) {
        requirePermission(r.user, "allure_application_create");
        Long type = r.num("type_of_work");
        Category category = type == null ? null : find(seed.categories, c -> c.id == type);
        if (category == null) return error("Выберите категорию");
        Application a = newApplication(r.user, seed.statusRules.get("quick_created"));
        a.typeOfWorkId = category.workTypeId;
        a.description = r.str("description") == null ? "" : r.str("description");
        for (Part p : r.files) {
            if (p.name.equals("files[]")) storeFile(p, a.id, true);
        }
        return okText(null);
    }

    // ---------------------------------------------------------------- technician

    private List<Building> techBuildingsOf(User u) {
        return seed.buildings.stream().filter(b -> b.technicianIds.contains(u.id)).collect(Collectors.toList());
    }

    private Object techBuildings(Req r) {
        Long id = r.num("id");
        return ok(techBuildingsOf(r.user).stream().filter(b -> id == null || b.id == id)
                .map(b -> techBuildingView(b, r.user)).collect(Collectors.toList()));
    }

    private Object techEquipment(Req r) {
        Long id = r.num("id");
        List<Equipment> all = id != null ? seed.equipment.stream().filter(e -> e.id == id).collect(Collectors.toList())
                : equipmentOf(r.need("building_id"));
        long offset = r.num("offset") == null ? 0 : r.num("offset");
        long limit = r.num("limit") == null ? all.size() : r.num("limit");
        return obj("status", "ok", "message", null, "total", all.size(), "payload", all.stream().skip(offset).limit(limit)
                .map(this::techEquipmentView).collect(Collectors.toList()));
    }

    private CheckIn lastCheckIn(long userId, long buildingId) {
        for (int i = checkins.size() - 1; i >= 0; i--) {
            CheckIn c = checkins.get(i);
            if (c.userId == userId && c.buildingId == buildingId) return c;
        }
        return null;
    }

    private boolean checkedIn(long userId, long buildingId) {
        CheckIn c = lastCheckIn(userId, buildingId);
        return c != null && c.arrived;
    }

    private Object checkIn(Req r, boolean arrived) {
        Building b = building(r.need("building_id"));
        long time = r.num("time") == null ? now() : r.num("time");
        String code = "ok";
        Long other = null;
        if (checkedIn(r.user.id, b.id) == arrived) {
            code = "already";
        } else {
            if (arrived) {
                for (Building x : seed.buildings) {
                    if (x.id != b.id && checkedIn(r.user.id, x.id)) {
                        addCheckIn(r.user.id, x.id, false, true, time);
                        code = "switched";
                        other = x.id;
                    }
                }
            }
            addCheckIn(r.user.id, b.id, arrived, r.flag("auto"), time);
        }
        return obj("status", "ok", "message", null, "code", code, "other_object_id", other);
    }

    private void addCheckIn(long userId, long buildingId, boolean arrived, boolean auto, long time) {
        CheckIn c = new CheckIn();
        c.userId = userId;
        c.buildingId = buildingId;
        c.arrived = arrived;
        c.auto = auto;
        c.time = time;
        checkins.add(c);
    }

    private Object techClose(Req r) {
        Application a = app(r.need("app_id"));
        if (closed(a)) return obj("status", "ok", "message", null, "status_id", a.statusId, "code", "already_closed");
        String comment = r.str("comment");
        changeStatus(a, seed.statusRules.get("closed_by_technician"),
                comment == null || comment.isEmpty() ? "Заявка выполнена" : comment, r.user);
        return obj("status", "ok", "message", null, "status_id", a.statusId, "code", "ok");
    }

    /** Sets a checklist item's completed flag; returns the application holding it. */
    private Application tick(Req r) {
        long id = r.need("id");
        for (Application a : seed.applications) {
            for (ChecklistItem item : a.checklistItems) {
                if (item.id == id) {
                    item.completed = r.flag("completed");
                    return a;
                }
            }
        }
        throw new ApiError(200, "Пункт чек-листа не найден");
    }

    private Object position(Req r) {
        Position p = new Position();
        p.userId = r.user.id;
        p.latitude = r.decimal("latitude");
        p.longitude = r.decimal("longitude");
        p.isfake = r.flag("isfake");
        p.time = now();
        positions.add(p);
        return ok();
    }

    // ---------------------------------------------------------------- messages and files

    private Object listMessages(Req r) {
        Application a = app(r.need("app_id"));
        List<Message> list = seed.messages.stream().filter(m -> m.appId == a.id)
                .sorted(Comparator.comparingLong((Message m) -> m.timestamp).thenComparingLong(m -> m.id))
                .collect(Collectors.toList());
        List<Object> views = list.stream().map(this::messageView).collect(Collectors.toList());
        list.forEach(m -> m.readBy.add(r.user.id));
        return ok(views);
    }

    private Object sendMessage(Req r, String type) {
        Application a = app(r.need("app_id"));
        Message m = new Message();
        m.id = nextId(seed.messages, x -> x.id);
        m.appId = a.id;
        m.type = type;
        m.authorId = r.user.id;
        m.timestamp = r.num("timestamp") == null ? now() : r.num("timestamp");
        m.readBy.add(r.user.id);
        if (type.equals("file")) {
            Part p = r.file("file");
            if (p == null) throw new ApiError(400, "Не передан файл");
            m.fileId = storeFile(p, null, false).id;
        } else {
            m.comment = r.str("message");
            if (m.comment == null || m.comment.isEmpty()) return error("Пустое сообщение");
        }
        seed.messages.add(m);
        return ok(messageView(m));
    }

    private Object uploadProblemFile(Req r) {
        Part p = r.file("file");
        if (p == null) throw new ApiError(400, "Не передан файл");
        StoredFile f = storeFile(p, null, true);
        return ok(obj("id", f.id, "file_url", fileUrl(f)));
    }

    private StoredFile storeFile(Part p, Long appId, boolean problem) {
        StoredFile f = new StoredFile();
        f.id = nextId(seed.files, x -> x.id);
        f.appId = appId;
        f.problem = problem;
        f.name = p.filename.isEmpty() ? f.id + ".bin" : p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        f.contentType = p.contentType;
        f.bytes = p.bytes;
        seed.files.add(f);
        return f;
    }

    private String fileUrl(StoredFile f) {
        return f == null ? null : "http://127.0.0.1:" + port() + "/files/" + f.id + "/" + f.name;
    }

    private long unread(Application a, User u) {
        return seed.messages.stream().filter(m -> m.appId == a.id && !m.readBy.contains(u.id)).count();
    }

    // ---------------------------------------------------------------- manager: lists

    private Object mngApplications(Req r) {
        List<Predicate<Application>> rules = new ArrayList<>();
        idFilter(r, "priority", a -> a.priorityId, rules);
        idFilter(r, "executor", a -> a.executorId, rules);
        idFilter(r, "contractor", a -> a.contractorId, rules);
        idFilter(r, "status", a -> a.statusId, rules);
        idFilter(r, "building", a -> a.buildingId, rules);
        idFilter(r, "types_of_work", a -> a.typeOfWorkId, rules);
        idFilter(r, "author", a -> a.authorId, rules);
        idFilter(r, "building_owner", a -> a.buildingId == null ? null : building(a.buildingId).ownerId, rules);
        Long from = day(r.str("created_from"));
        if (from != null) rules.add(a -> a.created >= from);
        Long to = day(r.str("created_to"));
        if (to != null) rules.add(a -> a.created < to + 86400);
        String messages = r.str("messages");
        if ("read".equals(messages)) rules.add(a -> unread(a, r.user) == 0);
        if ("unread".equals(messages)) rules.add(a -> unread(a, r.user) > 0);
        String agreement = r.str("agreement");
        if ("required".equals(agreement)) rules.add(a -> a.agreementRequire);
        if ("accepted".equals(agreement)) rules.add(a -> a.agreementRequire && a.agreementAccept);
        if ("unaccepted".equals(agreement)) rules.add(a -> a.agreementRequire && !a.agreementAccept);
        List<Application> list = appsWhere(a -> rules.stream().allMatch(p -> p.test(a)));
        if ("urgency".equals(r.str("sort"))) {
            list.sort(Comparator.comparing((Application a) -> closed(a)).thenComparingLong(a -> closed(a) ? -a.created : due(a)));
        } else {
            list = sorted(list);
        }
        return ok(page(list, r.page(), "app_list", a -> taskView(a, r.user)));
    }

    private void idFilter(Req r, String name, Function<Application, Long> field, List<Predicate<Application>> rules) {
        String v = r.str(name);
        if (v == null || v.isEmpty()) return;
        Set<Long> ids = new HashSet<>();
        for (String s : v.split(",")) {
            try {
                ids.add(Long.parseLong(s.trim()));
            } catch (NumberFormatException e) {
                throw new ApiError(400, "Параметр " + name + " должен быть списком чисел");
            }
        }
        rules.add(a -> ids.contains(field.apply(a)));
    }

    /** A day given as MM/dd/yyyy (or yyyy-MM-dd), as the Unix second of its start in the server's zone. */
    private static Long day(String text) {
        if (text == null || text.isEmpty()) return null;
        for (String pattern : new String[]{"MM/dd/yyyy", "yyyy-MM-dd"}) {
            try {
                return LocalDate.parse(text, DateTimeFormatter.ofPattern(pattern))
                        .atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
            } catch (DateTimeParseException ignored) {
                // try the next pattern
            }
        }
        throw new ApiError(400, "Неверная дата " + text);
    }

    private Object search(Req r) {
        String text = r.str("text") == null ? "" : r.str("text").trim().toLowerCase();
        if (text.isEmpty()) return ok(new ArrayList<>());
        return ok(sorted(appsWhere(a -> {
            Building b = a.buildingId == null ? null : building(a.buildingId);
            String haystack = String.join(" ", String.valueOf(a.id), a.description, user(a.authorId).name,
                    b == null ? "" : b.name, b == null ? "" : b.address,
                    a.typeOfWorkId == null ? "" : named(seed.workTypes, a.typeOfWorkId).name).toLowerCase();
            return haystack.contains(text);
        })).stream().map(a -> taskView(a, r.user)).collect(Collectors.toList()));
    }

    private boolean mine(Building b, User u) {
        return b == null || Objects.equals(b.ownerId, u.companyId);
    }

    private Object applicationList(Req r) {
        String type = r.str("list_type");
        Long buildingId = r.num("building_id");
        List<Application> list = sorted(appsWhere(a -> {
            Building b = a.buildingId == null ? null : building(a.buildingId);
            return (buildingId == null || Objects.equals(a.buildingId, buildingId))
                    && (type == null || mine(b, r.user) == type.equals("my"));
        }));
        return ok(page(list, r.page(), "application_list", a -> appItemView(a, r.user)));
    }

    private Object buildingList(Req r, boolean my) {
        List<Building> list = seed.buildings.stream().filter(b -> mine(b, r.user) == my).collect(Collectors.toList());
        return ok(page(list, r.page(), "building_list", this::mngBuildingView));
    }

    private Object equipmentList(Req r) {
        String type = r.str("list_type");
        Long buildingId = r.num("building_id");
        List<Equipment> list = seed.equipment.stream().filter(e -> (buildingId == null || e.buildingId == buildingId)
                && (type == null || mine(building(e.buildingId), r.user) == type.equals("my"))).collect(Collectors.toList());
        return ok(page(list, r.page(), "equipment_list", this::mngEquipmentView));
    }

    private <T> Map<String, Object> page(List<T> all, int page, String key, Function<T, Object> view) {
        int totalPages = Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        List<Object> items = all.stream().skip((long) (page - 1) * PAGE_SIZE).limit(PAGE_SIZE).map(view).collect(Collectors.toList());
        return obj(key, items, "total_pages", totalPages);
    }

    // ---------------------------------------------------------------- manager: lookups

    private Object filterInfo() {
        return ok(obj(
                "type_executor", grouped(executors(), u -> companyName(u.companyId), u -> named(u.id, u.name)),
                "type_contractor", seed.contractors.stream().map(c -> named(c.id, c.name)).collect(Collectors.toList()),
                "type_status", seed.statuses.stream().map(s -> named(s.id, s.name)).collect(Collectors.toList()),
                "type_priority", grouped(seed.priorities, p -> "Приоритет", p -> named(p.id, p.name)),
                "type_building_owner", seed.owners.stream().map(o -> named(o.id, o.name)).collect(Collectors.toList()),
                "type_building_list", buildingGroups(),
                "type_work_types_data", grouped(seed.workTypes, w -> w.group, w -> named(w.id, w.name)),
                "type_author_data", grouped(seed.users.stream().filter(u -> seed.applications.stream()
                        .anyMatch(a -> a.authorId == u.id)).collect(Collectors.toList()),
                        u -> u.login != null || u.companyId != null ? "Сотрудники" : "Гости", u -> named(u.id, u.name))));
    }

    private Object editInfo(Req r) {
        Long appId = r.num("app_id");
        Application a = appId == null || appId <= 0 ? null : app(appId);
        List<ChecklistItem> items = a == null ? new ArrayList<>() : a.checklistItems;
        Map<String, Object> defaults = obj(
                "priority_id", a == null ? seed.defaultPriorityId : a.priorityId,
                "building_id", a == null ? null : a.buildingId,
                "type_of_work_id", a == null ? null : a.typeOfWorkId,
                "breakdown_place_id", a == null ? null : a.breakdownPlaceId,
                "breakdown_object_id", a == null ? null : a.breakdownObjectId,
                "equipment_id", a == null ? null : a.equipmentId,
                "watcher_id", a == null ? null : a.watcherId,
                "description", a == null ? "" : a.description,
                "files", a == null ? new ArrayList<>() : filesOf(a),
                "use_checklist", a != null && a.useChecklist,
                "checklist_items", obj(
                        "management", obj("TOTAL_FORMS", items.size(), "INITIAL_FORMS", items.size(),
                                "MAX_NUM_FORMS", 1000, "MIN_NUM_FORMS", 0),
                        "items", items.stream().map(i -> obj("id", i.id, "title", i.title,
                                "photo_capture_required", i.photoCaptureRequired, "DELETE", false)).collect(Collectors.toList())),
                "agreement_required", a != null && a.agreementRequire,
                "photo_required", a != null && a.photoCaptureRequired,
                "qr_scan_required", a != null && a.qrScanRequired);
        Map<String, Object> payload = obj(
                "type_priority", grouped(seed.priorities, p -> "Приоритет", p -> named(p.id, p.name)),
                "type_building_list", buildingGroups(),
                "type_work_types_data", grouped(seed.workTypes, w -> w.group, w -> named(w.id, w.name)),
                "type_breakdown_places", grouped(seed.breakdownPlaces, p -> p.group, p -> named(p.id, p.name)),
                "type_breakdown_objects", grouped(seed.breakdownObjects, o -> o.group, o -> named(o.id, o.name)),
                "type_equipment", grouped(seed.equipment, e -> building(e.buildingId).name, e -> named(e.id, e.name)),
                "type_watcher", grouped(watchers(), u -> companyName(u.companyId), u -> named(u.id, u.name)));
        return obj("status", "ok", "message", null, "feature_flags", seed.featureFlags, "defaults", defaults, "payload", payload);
    }

    private Object relatedInfo(Req r) {
        Building b = building(r.need("building_id"));
        return ok(obj(
                "priority_list", seed.priorities.stream().map(p -> named(p.id, p.name)).collect(Collectors.toList()),
                "type_of_work_list", b.workTypeIds.stream().map(id -> named(seed.workTypes, id))
                        .map(w -> named(w.id, w.name)).collect(Collectors.toList()),
                "equipment_list", equipmentOf(b.id).stream().map(e -> named(e.id, e.name)).collect(Collectors.toList()),
                "aguser_list", watchers().stream().map(u -> named(u.id, u.name)).collect(Collectors.toList())));
    }

    private List<Object> buildingGroups() {
        return grouped(seed.buildings, b -> companyName(b.ownerId), b -> named(b.id, b.name));
    }

    private List<User> executors() {
        return seed.users.stream().filter(u -> u.group == 5).collect(Collectors.toList());
    }

    private List<User> watchers() {
        return seed.users.stream().filter(u -> u.watcher).collect(Collectors.toList());
    }

    private String companyName(Long ownerId) {
        Named owner = ownerId == null ? null : find(seed.owners, o -> o.id == ownerId);
        return owner == null ? "Без организации" : owner.name;
    }

    // ---------------------------------------------------------------- manager: changes

    private Object create(Req r) {
        requirePermission(r.user, "allure_application_create");
        validateForm(r);
        Application a = newApplication(r.user, seed.statusRules.get("created"));
        applyForm(a, r);
        return ok(taskView(a, r.user));
    }

    private Object edit(Req r) {
        requirePermission(r.user, "allure_application_edit");
        Application a = app(r.need("app_id"));
        if (a.technicalInspection) return error("Заявку технического осмотра нельзя изменить");
        validateForm(r);
        applyForm(a, r);
        addHistory(a, "Заявка изменена", r.user);
        return ok(taskView(a, r.user));
    }

    private void validateForm(Req r) {
        if (r.num("building_id") == null) throw new ApiError(200, "Укажите здание");
        building(r.num("building_id"));
        if (r.num("types_of_work_id") == null) throw new ApiError(200, "Укажите вид работ");
        named(seed.workTypes, r.num("types_of_work_id"));
        if (r.num("priority_id") == null) throw new ApiError(200, "Укажите приоритет");
        priority(r.num("priority_id"));
    }

    private Application newApplication(User author, long statusId) {
        Application a = new Application();
        a.id = nextId(seed.applications, x -> x.id);
        a.statusId = statusId;
        a.priorityId = seed.defaultPriorityId;
        a.authorId = author.id;
        a.created = now();
        seed.applications.add(a);
        addHistory(a, "Заявка создана", author);
        return a;
    }

    /** The create/edit form of AppForm.buildFormParams: an absent optional key means "none". */
    private void applyForm(Application a, Req r) {
        a.priorityId = r.need("priority_id");
        a.buildingId = r.num("building_id");
        a.typeOfWorkId = r.num("types_of_work_id");
        a.breakdownPlaceId = positive(r.num("breakdownplace_id"));
        a.breakdownObjectId = positive(r.num("breakdownobject_id"));
        a.equipmentId = positive(r.num("equipment_id"));
        if (a.equipmentId != null) equipment(a.equipmentId);
        a.description = r.str("description") == null ? "" : r.str("description");
        a.photoCaptureRequired = r.flag("photo_capture_required");
        a.qrScanRequired = r.flag("qr_scan_required");
        a.agreementRequire = r.flag("agreement_require");
        a.watcherId = a.agreementRequire ? positive(r.num("watcher_id")) : null;
        if (!a.agreementRequire) a.agreementAccept = false;

        Set<Long> fileIds = new HashSet<>();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().matches("files\\[\\d+]")) fileIds.add(Long.parseLong(e.getValue()));
        }
        for (StoredFile f : seed.files) {
            if (fileIds.contains(f.id)) {
                f.appId = a.id;
                f.problem = true;
            } else if (Objects.equals(f.appId, a.id) && f.problem) {
                f.appId = null;
            }
        }

        a.useChecklist = r.flag("use_checklist");
        if (!a.useChecklist) return;
        Map<Integer, Map<String, String>> forms = new TreeMap<>();
        Pattern key = Pattern.compile("checklist_items-(\\d+)-(\\w+)");
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            Matcher m = key.matcher(e.getKey());
            if (m.matches()) forms.computeIfAbsent(Integer.parseInt(m.group(1)), i -> new HashMap<>()).put(m.group(2), e.getValue());
        }
        List<ChecklistItem> items = new ArrayList<>();
        for (Map<String, String> form : forms.values()) {
            if ("true".equals(form.get("DELETE"))) continue;
            String id = form.get("id");
            ChecklistItem item = id == null ? null : find(a.checklistItems, i -> String.valueOf(i.id).equals(id));
            if (item == null) {
                if (form.get("title") == null) continue;
                item = new ChecklistItem();
                item.id = seed.applications.stream().flatMap(x -> x.checklistItems.stream())
                        .mapToLong(i -> i.id).max().orElse(0) + 1 + items.size();
            }
            if (form.get("title") != null) item.title = form.get("title");
            item.photoCaptureRequired = "true".equals(form.get("photo_capture_required"));
            items.add(item);
        }
        a.checklistItems = items;
    }

    private static Long positive(Long id) {
        return id == null || id <= 0 ? null : id;
    }

    private Object statusChange(Req r) {
        requirePermission(r.user, "allure_application_update");
        Application a = app(r.need("app_id"));
        Status s = status(r.need("status"));
        String description = r.str("description");
        changeStatus(a, s.id, description == null || description.isEmpty() ? "Статус изменён: " + s.name : description, r.user);
        return ok(taskView(a, r.user));
    }

    private Object assignExecutor(Req r) {
        requirePermission(r.user, "allure_application_executor_update");
        Application a = app(r.need("app_id"));
        long id = r.need("executor");
        User executor = find(executors(), u -> u.id == id);
        if (executor == null) return error("Исполнитель не найден");
        a.executorId = executor.id;
        a.dateOfAssign = now();
        addHistory(a, "Назначен исполнитель: " + executor.name, r.user);
        return ok(taskView(a, r.user));
    }

    private Object assignContractor(Req r) {
        requirePermission(r.user, "allure_application_contractor_update");
        Application a = app(r.need("app_id"));
        Named contractor = named(seed.contractors, r.need("contractor_id"));
        a.contractorId = contractor.id;
        addHistory(a, "Назначен подрядчик: " + contractor.name, r.user);
        return ok(taskView(a, r.user));
    }

    private Object changeExecutionDate(Req r) {
        requirePermission(r.user, "allure_application_date_of_execution_update");
        Application a = app(r.need("app_id"));
        LocalDateTime when;
        try {
            LocalTime time = r.str("execution_time") == null || r.str("execution_time").isEmpty()
                    ? LocalTime.MIDNIGHT : LocalTime.parse(r.str("execution_time"));
            when = LocalDate.parse(Objects.requireNonNull(r.str("execution_date"), "execution_date")).atTime(time);
        } catch (DateTimeParseException | NullPointerException e) {
            throw new ApiError(400, "Неверная дата выполнения");
        }
        a.dateOfExecution = when.atZone(ZoneId.systemDefault()).toEpochSecond();
        addHistory(a, "Дата выполнения: " + when.format(DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")), r.user);
        return ok(taskView(a, r.user));
    }

    private Object finish(Req r) {
        requirePermission(r.user, "allure_application_update");
        Application a = app(r.need("app_id"));
        if (closed(a)) return error("Заявка уже завершена");
        changeStatus(a, seed.statusRules.get("finished"), "Заявка завершена", r.user);
        return ok(taskView(a, r.user));
    }

    /** Accept or reject an application that waits for review. */
    private Object decide(Req r, boolean accept) {
        requirePermission(r.user, "allure_application_accept");
        Application a = app(r.need("app_id"));
        if (a.statusId != seed.statusRules.get("quick_created")) {
            return error("Заявка в статусе «" + status(a.statusId).name + "» не ждёт рассмотрения");
        }
        changeStatus(a, seed.statusRules.get(accept ? "accepted" : "cancelled"),
                accept ? "Заявка принята" : "Заявка отклонена", r.user);
        return ok(taskView(a, r.user));
    }

    private Object agreement(Req r, boolean accept) {
        requirePermission(r.user, "allure_application_agreement_create");
        Application a = app(r.need("app_id"));
        if (!a.agreementRequire || a.agreementAccept) return error("Заявка не ждёт согласования");
        if (accept) {
            a.agreementAccept = true;
        } else {
            a.agreementRequire = false;
            a.watcherId = null;
        }
        addHistory(a, accept ? "Согласование подтверждено" : "Согласование отменено", r.user);
        return ok(taskView(a, r.user));
    }

    private void changeStatus(Application a, long statusId, String description, User by) {
        a.statusId = status(statusId).id;
        a.closed = closed(a) ? Long.valueOf(now()) : null;
        addHistory(a, description, by);
    }

    private void addHistory(Application a, String description, User by) {
        HistoryEntry h = new HistoryEntry();
        h.id = nextId(seed.history, x -> x.id);
        h.appId = a.id;
        h.description = description;
        h.status = a.statusId;
        h.created = now();
        h.authorId = by.id;
        seed.history.add(h);
    }

    // ---------------------------------------------------------------- rules over the store

    private boolean closed(Application a) {
        return "close".equals(status(a.statusId).type);
    }

    private long due(Application a) {
        Priority p = priority(a.priorityId);
        return a.created + p.hours * 3600L + p.minutes * 60L;
    }

    private List<Application> appsWhere(Predicate<Application> rule) {
        return seed.applications.stream().filter(rule).collect(Collectors.toList());
    }

    /** Newest first. */
    private static List<Application> sorted(List<Application> list) {
        list.sort(Comparator.comparingLong((Application a) -> -a.created).thenComparingLong(a -> -a.id));
        return list;
    }

    private List<Equipment> equipmentOf(long buildingId) {
        return seed.equipment.stream().filter(e -> e.buildingId == buildingId).collect(Collectors.toList());
    }

    private Equipment byQr(String code) {
        Equipment e = code == null ? null : find(seed.equipment, x -> code.trim().equals(x.qr));
        if (e == null) throw new ApiError(200, "Оборудование не найдено");
        return e;
    }

    private List<Object> filesOf(Application a) {
        return seed.files.stream().filter(f -> Objects.equals(f.appId, a.id))
                .map(f -> obj("id", f.id, "app_id", a.id, "problem", f.problem, "url", fileUrl(f))).collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- JSON views

    private Map<String, Object> techBuildingView(Building b, User u) {
        List<Application> apps = appsWhere(a -> Objects.equals(a.buildingId, b.id));
        List<Application> open = apps.stream().filter(a -> !closed(a)).collect(Collectors.toList());
        Application urgent = open.stream().min(Comparator.comparingLong(this::due)).orElse(null);
        CheckIn c = lastCheckIn(u.id, b.id);
        return obj("id", b.id, "name", b.name, "address", b.address, "contacts", b.contacts,
                "area_polygon", polygon(b), "latitude", b.latitude, "longitude", b.longitude,
                "apps_total", apps.size(), "apps_active", open.size(),
                "priority_id", urgent == null ? null : urgent.priorityId,
                "checked_in", c != null && c.arrived, "checked_in_timestamp", c == null ? null : c.time,
                "created", b.created, "due_time", urgent == null ? null : due(urgent), "gps_required", b.gpsRequired);
    }

    private List<Object> polygon(Building b) {
        return b.areaPolygon.stream().map(p -> obj("lat", p.lat, "lng", p.lng)).collect(Collectors.toList());
    }

    private Map<String, Object> summaryView(Building b) {
        int count = equipmentOf(b.id).size();
        return obj("id", b.id, "name", b.name, "address", b.address, "contacts", b.contacts,
                "area_polygon", polygon(b), "latitude", b.latitude, "longitude", b.longitude,
                "equipmnts_total", count, "equipment_total", count, "created", b.created);
    }

    private Map<String, Object> techEquipmentView(Equipment e) {
        List<Application> apps = appsWhere(a -> Objects.equals(a.equipmentId, e.id));
        return obj("id", e.id, "name", e.name, "model", e.model, "serial_number", e.serialNumber,
                "building_id", e.buildingId, "apps_total", apps.size(),
                "apps_active", apps.stream().filter(a -> !closed(a)).count(), "created", e.created);
    }

    private Map<String, Object> workOrderView(Application a) {
        return obj("id", a.id, "building_id", a.buildingId, "equipment_id", a.equipmentId,
                "equipment_name", a.equipmentId == null ? null : equipment(a.equipmentId).name,
                "photo_capture_required", a.photoCaptureRequired, "qr_scan_required", a.qrScanRequired,
                "description", a.description, "status", a.statusId, "created", a.created, "priority_id", a.priorityId,
                "date_of_execution", a.dateOfExecution,
                "work_type", a.typeOfWorkId == null ? null : named(seed.workTypes, a.typeOfWorkId).name,
                "date_of_assign", a.dateOfAssign, "due_date", due(a),
                "break_object", a.breakdownObjectId == null ? null : named(seed.breakdownObjects, a.breakdownObjectId).name,
                "break_place", a.breakdownPlaceId == null ? null : named(seed.breakdownPlaces, a.breakdownPlaceId).name,
                "use_checklist", a.useChecklist,
                "checklist_items", a.checklistItems.stream().map(i -> obj("id", i.id, "title", i.title, "app_id", a.id,
                        "completed", i.completed, "photo_capture_required", i.photoCaptureRequired)).collect(Collectors.toList()),
                "files", filesOf(a));
    }

    private Map<String, Object> dueDate(Application a) {
        long now = now();
        String type;
        long span;
        if (closed(a)) {
            type = "done";
            span = (a.closed == null ? now : a.closed) - a.created;
        } else if (due(a) >= now) {
            type = "left";
            span = due(a) - now;
        } else {
            type = "expired";
            span = now - due(a);
        }
        span = Math.max(0, span);
        return obj("type", type, "time", obj("days", (int) (span / 86400), "hours", (int) (span % 86400 / 3600),
                "minutes", (int) (span % 3600 / 60)));
    }

    /** Fields shared by the mng Task and the ApplicationItem of applciation/list. */
    private Map<String, Object> mngCommon(Application a) {
        Building b = a.buildingId == null ? null : building(a.buildingId);
        return obj("id", a.id, "technical_inspection", a.technicalInspection, "created", iso(a.created),
                "due_date", dueDate(a), "status_name", status(a.statusId).name, "status_id", a.statusId,
                "priority_name", priority(a.priorityId).name, "building_name", b == null ? null : b.name,
                "company_name", b == null ? null : companyName(b.ownerId),
                "types_of_work", a.typeOfWorkId == null ? null : named(seed.workTypes, a.typeOfWorkId).name,
                "contractor_name", a.contractorId == null ? null : named(seed.contractors, a.contractorId).name,
                "executor_name", a.executorId == null ? null : user(a.executorId).name,
                "description", a.description,
                "date_of_execution", a.dateOfExecution == null ? null
                        : Instant.ofEpochSecond(a.dateOfExecution).atOffset(ZoneOffset.UTC).format(EXECUTION),
                "agreement_require", a.agreementRequire, "agreement_accept", a.agreementAccept);
    }

    private Map<String, Object> taskView(Application a, User viewer) {
        Building b = a.buildingId == null ? null : building(a.buildingId);
        Map<String, Object> task = mngCommon(a);
        task.put("author", user(a.authorId).name);
        task.put("author_phone", user(a.authorId).phone);
        task.put("building_address", b == null ? null : b.address);
        task.put("breakdownplace_name", a.breakdownPlaceId == null ? null : named(seed.breakdownPlaces, a.breakdownPlaceId).name);
        task.put("use_checklist", a.useChecklist);
        task.put("checklist_items", a.checklistItems.stream().map(i -> obj("id", i.id, "title", i.title,
                "photo_capture_required", i.photoCaptureRequired, "completed", i.completed)).collect(Collectors.toList()));
        task.put("files", filesOf(a));
        return task;
    }

    private Map<String, Object> appItemView(Application a, User viewer) {
        Map<String, Object> item = mngCommon(a);
        item.put("msg_count", (int) unread(a, viewer));
        return item;
    }

    private Map<String, Object> mngBuildingView(Building b) {
        return obj("id", b.id, "active", b.active ? 1 : 0, "name", b.name, "address", b.address,
                "app_count", String.valueOf(appsWhere(a -> Objects.equals(a.buildingId, b.id)).size()),
                "eq_count", String.valueOf(equipmentOf(b.id).size()), "contacts", b.contacts,
                "latitude", b.latitude, "longitude", b.longitude, "area_polygon", gson.toJson(polygon(b)),
                "created", iso(b.created), "company", companyName(b.ownerId), "building_manager", b.manager);
    }

    private Map<String, Object> mngEquipmentView(Equipment e) {
        Building b = building(e.buildingId);
        return obj("id", e.id, "name", e.name, "building_id", b.id, "building_name", b.name,
                "type_id", e.typeId, "type_name", named(seed.equipmentTypes, e.typeId).name,
                "companyId", b.ownerId, "company_name", companyName(b.ownerId),
                "serial_number", e.serialNumber, "model", e.model, "created", iso(e.created));
    }

    private Map<String, Object> equipmentInfoView(Equipment e) {
        Building b = building(e.buildingId);
        Named type = named(seed.equipmentTypes, e.typeId);
        return obj("building_id", b.id, "building_name", b.name, "equipment_id", e.id, "equipment_name", e.name,
                "equipment_type", type.name, "equipment_cat", type.group, "serial", e.serialNumber,
                "model", e.model, "created", iso(e.created));
    }

    private Map<String, Object> messageView(Message m) {
        StoredFile f = m.fileId == null ? null : file(m.fileId);
        return obj("id", m.id, "type", m.type, "comment", m.comment, "file_url", fileUrl(f),
                "problem_file", f != null && f.problem, "author_name", user(m.authorId).name,
                "author_id", m.authorId, "timestamp", m.timestamp);
    }

    // ---------------------------------------------------------------- small helpers

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String iso(long seconds) {
        return Instant.ofEpochSecond(seconds).atZone(ZoneId.systemDefault()).format(ISO);
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, Object> ok() {
        return obj("status", "ok", "message", null);
    }

    private static Map<String, Object> ok(Object payload) {
        return obj("status", "ok", "message", null, "payload", payload);
    }

    private static Map<String, Object> okText(Object payload) {
        return payload == null ? obj("status", "ok", "text", null) : obj("status", "ok", "text", null, "payload", payload);
    }

    /** BaseResponse reads "message", the quick-app ApiResult reads "text": both are sent. */
    private static Map<String, Object> error(String message) {
        return obj("status", "error", "message", message, "text", message);
    }

    private static Map<String, Object> named(long id, String name) {
        return obj("id", id, "name", name);
    }

    /** [{name, data:[..]}] in the order the groups first appear. */
    private static <T> List<Object> grouped(Collection<T> items, Function<T, String> group, Function<T, Object> view) {
        Map<String, List<Object>> groups = new LinkedHashMap<>();
        for (T item : items) groups.computeIfAbsent(group.apply(item), g -> new ArrayList<>()).add(view.apply(item));
        List<Object> result = new ArrayList<>();
        groups.forEach((name, data) -> result.add(obj("name", name, "data", data)));
        return result;
    }

    private static <T> T find(Collection<T> items, Predicate<T> rule) {
        return items.stream().filter(rule).findFirst().orElse(null);
    }

    private static <T> long nextId(Collection<T> items, java.util.function.ToLongFunction<T> id) {
        return items.stream().mapToLong(id).max().orElse(0) + 1;
    }

    private static <T> T existing(T item, String what) {
        if (item == null) throw new ApiError(200, what + " не найден(а)");
        return item;
    }

    private Application app(long id) { return existing(find(seed.applications, a -> a.id == id), "Заявка"); }
    private Building building(long id) { return existing(find(seed.buildings, b -> b.id == id), "Здание"); }
    private Equipment equipment(long id) { return existing(find(seed.equipment, e -> e.id == id), "Оборудование"); }
    private User user(long id) { return existing(find(seed.users, u -> u.id == id), "Пользователь"); }
    private Status status(long id) { return existing(find(seed.statuses, s -> s.id == id), "Статус"); }
    private Priority priority(long id) { return existing(find(seed.priorities, p -> p.id == id), "Приоритет"); }
    private StoredFile file(long id) { return existing(find(seed.files, f -> f.id == id), "Файл"); }
    private static Named named(List<Named> list, long id) { return existing(find(list, n -> n.id == id), "Запись"); }
}
