// Stand-in for the app's backend server (not reachable here): serves the endpoints util/HttpUtil calls, with the
// same envelope {code, message, data}, keeping accounts, profiles, workouts, weigh-ins, blood oxygen readings, goals
// and punch-ins in memory. It cannot send mail: e-mail codes go to its log ("code for <account>: <code>"), which is
// stdout plus the file named by the system property "backend.log" (default ./backend.log). Uploaded files are kept
// in the folder named by "backend.files" (default ./backend-files) and served back under /files/.
// Start: java stubs/backend/BackendServer.java [port]   (default 8089, binds 127.0.0.1)
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.ToDoubleFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class BackendServer {

    /** Experience granted by one punch-in. */
    static final int CARD_EXPERIENCE = 10;
    static final String SESSION_COOKIE = "JSESSIONID";
    /** Numeric workout fields as workout/save sends them (altitudeRange is the one text field). */
    static final String[] WORKOUT_FIELDS = {"avgHeartRate", "avgPace", "calories", "continueNum", "distance", "duration",
            "fastestPace", "interruptNum", "maxHeartRate", "minHeartRate", "motionType", "posture", "ropeFrequency",
            "ropeNum", "ropeType", "runType", "slowestPace", "startTime", "step", "stepFrequency", "stride",
            "temperature", "uphillMileage", "weatherType"};
    static final String[] BODY_FAT_FIELDS = {"adc", "bmi", "bodyFat", "boneDensity", "createTime", "humidity", "muscle",
            "physicalAge", "protein", "status", "subcutaneousFat", "temperature", "visceralFat", "water",
            "weatherType", "weight"};
    static final String[] BLOOD_OXYGEN_FIELDS = {"createTime", "oxyValue", "temperature", "weatherType"};
    static final String[] TARGET_FIELDS = {"calories", "createTime", "distance", "duration", "ropeNum", "ropeType",
            "tyreSize"};

    record Reply(int code, String message, Object data) {
    }

    record Part(String name, String fileName, byte[] content) {
    }

    record Request(Map<String, String> params, List<Part> files, HttpExchange exchange) {
        String get(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        double num(String key) {
            try {
                double value = Double.parseDouble(get(key));
                return Double.isFinite(value) ? value : 0;
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    interface Handler {
        Reply handle(User user, Request request) throws IOException;
    }

    record Route(boolean needsToken, Handler handler) {
    }

    static class User {
        final long id;
        final String account;
        String password, name, avatarPath;
        Long birthday;
        Integer gender, height, weight;
        final List<Map<String, Object>> workouts = new ArrayList<>();
        final List<Map<String, Object>> weighIns = new ArrayList<>();
        final List<Map<String, Object>> bloodOxygen = new ArrayList<>();
        final List<Long> punchIns = new ArrayList<>();
        final Map<Integer, Map<String, Object>> targets = new HashMap<>();

        User(long id, String account, String password) {
            this.id = id;
            this.account = account;
            this.password = password;
        }
    }

    final Map<String, User> users = new HashMap<>();
    final Map<String, User> tokens = new HashMap<>();
    /** Session id (the Set-Cookie of sendMailVerification) to {account, code}. */
    final Map<String, String[]> sessions = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Route> routes = new HashMap<>();
    final File folder = new File(System.getProperty("backend.files", "backend-files"));
    final SecureRandom random = new SecureRandom();
    long nextId = 1;

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("backend listening on http://127.0.0.1:" + port + "/");
    }

    /** Starts a server with empty data on 127.0.0.1 (port 0 = any free port); returns the bound port. */
    public static int start(int port) throws IOException {
        BackendServer backend = new BackendServer();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", backend::exchange);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        return server.getAddress().getPort();
    }

    BackendServer() {
        open("user/emailIsExist", (u, r) -> ok(users.containsKey(r.get("account"))));
        open("user/sendMailVerification", this::sendMailVerification);
        open("user/register", this::register);
        open("user/login", (u, r) -> {
            User user = users.get(r.get("account"));
            if (user == null || !user.password.equals(r.get("password"))) {
                return fail("Wrong account or password");
            }
            return ok(login(user));
        });
        open("user/changePassword", (u, r) -> {
            User user = users.get(r.get("account"));
            if (user == null) return fail("No such account");
            if (!codeMatches(r)) return fail("Wrong or expired verification code");
            if (r.get("newPwd").isEmpty()) return fail("Empty password");
            user.password = r.get("newPwd");
            tokens.values().removeIf(held -> held == user);
            return ok(null);
        });
        auth("user/delete", (u, r) -> {
            users.remove(u.account);
            tokens.values().removeIf(held -> held == u);
            return ok(null);
        });
        auth("user/uploadPhoto", (u, r) -> {
            if (r.files().isEmpty()) return fail("No file");
            u.avatarPath = keep(r.files().get(0), r.exchange());
            return ok(u.avatarPath);
        });
        auth("user/completeUserInfo", (u, r) -> {
            u.birthday = (long) r.num("birthday");
            u.gender = (int) r.num("gender");
            u.height = (int) r.num("height");
            u.name = r.get("name");
            u.weight = (int) r.num("weight");
            return ok(profile(u));
        });
        auth("user/home", (u, r) -> {
            long experience = experience(u);
            int level = 1;
            while (experience >= levelEnd(level)) level++;
            Map<String, Object> achievement = new LinkedHashMap<>();
            Map<String, Object> latest = u.workouts.stream()
                    .max(Comparator.comparingDouble(w -> d(w, "startTime"))).orElse(null);
            int type = latest == null ? 1 : (int) d(latest, "motionType");
            achievement.put("achieve", sportTotal(u, type));
            achievement.put("motionType", type);
            TreeSet<Long> days = new TreeSet<>();
            u.workouts.forEach(w -> days.add(day((long) d(w, "startTime"))));
            u.punchIns.forEach(t -> days.add(day(t)));
            return ok(map("totalExperience", experience, "totalTrainDays", days.size(),
                    "totalCalories", sum(u.workouts, "calories"), "level", "Lv" + level,
                    "levelVal", String.valueOf(levelEnd(level)), "achievement", achievement));
        });

        auth("card/get", (u, r) -> {
            List<Long> times = u.punchIns.stream().filter(t -> t >= r.num("startTime") && t <= r.num("endTime"))
                    .sorted().collect(Collectors.toList());
            return ok(map("clockingTime", times, "totalExperienceValue", experience(u),
                    "totalCard", u.punchIns.size()));
        });
        auth("card/set", (u, r) -> {
            long time = (long) r.num("clockingTime");
            if (u.punchIns.stream().anyMatch(t -> day(t) == day(time))) return fail("Already checked in that day");
            u.punchIns.add(time);
            return ok(CARD_EXPERIENCE);
        });
        auth("card/getCardRanking", (u, r) -> ranking(user -> (double) user.punchIns.size()));

        auth("workout/save", (u, r) -> {
            Map<String, Object> row = row(r, WORKOUT_FIELDS);
            row.put("altitudeRange", r.get("altitudeRange"));
            row.put("experienceValue", (long) d(row, "duration") / 60);
            int type = (int) d(row, "motionType");
            // The sport's total km before this workout: the app adds this one's distance itself.
            double before = sum(ofType(u.workouts, type), "distance");
            u.workouts.add(row);
            return ok(before);
        });
        auth("workout/history", (u, r) -> {
            List<Map<String, Object>> rows = period(ofType(u.workouts, (int) r.num("motionType")), "startTime", r);
            return ok(map("grandTotal", map("totalNum", rows.size(), "totalDuration", sum(rows, "duration"),
                    "totalCalories", sum(rows, "calories")), "pageData", page(rows, r)));
        });
        auth("workout/delete", (u, r) -> delete(u.workouts, r));
        auth("workout/motionHome", (u, r) -> {
            List<Map<String, Object>> run = ofType(u.workouts, 1), skip = ofType(u.workouts, 3),
                    ride = ofType(u.workouts, 4);
            List<Map<String, Object>> lastFive = new ArrayList<>(u.workouts);
            lastFive.sort(Comparator.comparingDouble((Map<String, Object> w) -> d(w, "startTime")).reversed());
            return ok(map("bloodOxygen", lastMinMax(u.bloodOxygen, "oxyValue"),
                    "bodyFatScale", lastMinMax(u.weighIns, "weight"),
                    "run", map("totalCalories", sum(run, "calories"), "totalDuration", sum(run, "duration"),
                            "totalMileage", sum(run, "distance"), "totalStep", sum(run, "step")),
                    "skip", map("totalCalories", sum(skip, "calories"), "totalDuration", sum(skip, "duration"),
                            "totalRope", sum(skip, "ropeNum")),
                    "ride", map("totalCalories", sum(ride, "calories"), "totalDuration", sum(ride, "duration"),
                            "totalMileage", sum(ride, "distance")),
                    "motionLastFive", lastFive.subList(0, Math.min(5, lastFive.size()))));
        });
        auth("workout/ranking", (u, r) -> {
            int type = (int) r.num("type");
            String key = type == 1 ? "duration" : type == 2 ? "calories" : type == 3 ? "distance" : null;
            if (key == null) return fail("Unknown ranking type");
            return ranking(user -> user.workouts.isEmpty() ? 0 : sum(user.workouts, key));
        });

        auth("target/get", (u, r) -> {
            Map<String, Object> target = u.targets.get((int) r.num("motionType"));
            return ok(target != null ? target : map("calories", 0, "distance", 0, "duration", 0, "tyreSize", 0));
        });
        auth("target/set", (u, r) -> {
            u.targets.put((int) r.num("motionType"), row(r, TARGET_FIELDS));
            return ok(null);
        });

        auth("bodyFatScale/save", (u, r) -> {
            u.weighIns.add(row(r, BODY_FAT_FIELDS));
            return ok(null);
        });
        auth("bodyFatScale/get", (u, r) -> {
            List<Map<String, Object>> rows = period(u.weighIns, "createTime", r);
            double latest = rows.isEmpty() ? 0 : d(rows.get(0), "weight");
            double first = rows.isEmpty() ? 0 : d(rows.get(rows.size() - 1), "weight");
            return ok(map("weightChange", map("weightChange", latest - first,
                    "avgWeight", rows.isEmpty() ? 0 : sum(rows, "weight") / rows.size(), "latestWeight", latest),
                    "pageData", page(rows, r)));
        });
        auth("bodyFatScale/delete", (u, r) -> delete(u.weighIns, r));

        auth("bloodOxygen/save", (u, r) -> {
            u.bloodOxygen.add(row(r, BLOOD_OXYGEN_FIELDS));
            return ok(null);
        });
        auth("bloodOxygen/history", (u, r) -> {
            List<Map<String, Object>> rows = period(u.bloodOxygen, "createTime", r);
            Map<String, Object> range = lastMinMax(rows, "oxyValue");
            return ok(map("maxMinAvg", map("max", range.get("maxValue"),
                    "avg", rows.isEmpty() ? 0 : Math.round(sum(rows, "oxyValue") / rows.size()),
                    "min", range.get("minValue")), "pageData", page(rows, r)));
        });
        auth("bloodOxygen/delete", (u, r) -> delete(u.bloodOxygen, r));

        auth("achieve/getActive", (u, r) -> {
            long longest = 0, run = 0, previous = Long.MIN_VALUE;
            for (long day : u.punchIns.stream().map(BackendServer::day).collect(Collectors.toCollection(TreeSet::new))) {
                run = day == previous + 1 ? run + 1 : 1;
                longest = Math.max(longest, run);
                previous = day;
            }
            return ok(map("totalCard", u.punchIns.size(), "continueCard", longest));
        });
        auth("achieve/getCalories", (u, r) -> ok((long) sum(u.workouts, "calories")));
        auth("achieve/getMotion", (u, r) -> {
            List<Object> totals = new ArrayList<>();
            for (int type : new int[]{1, 3, 4}) {
                if (!ofType(u.workouts, type).isEmpty()) {
                    totals.add(map("motionType", type, "total", sportTotal(u, type)));
                }
            }
            return ok(totals);
        });

        routes.put("/sys/file/fileUpload", new Route(false, (u, r) -> {
            if (r.files().isEmpty()) return fail("No file");
            List<String> urls = new ArrayList<>();
            for (Part part : r.files()) urls.add(keep(part, r.exchange()));
            return ok(map("url", String.join(",", urls)));
        }));
        routes.put("/sys/feedback/save", new Route(false, (u, r) -> {
            if (r.get("feedback").isEmpty()) return fail("Empty feedback");
            feedback.add(map("feedback", r.get("feedback"), "contact", r.get("contact"),
                    "pictureReviewUrl", r.get("pictureReviewUrl"), "createTime", Instant.now().getEpochSecond()));
            log("feedback from " + r.get("contact") + ": " + r.get("feedback") + " [" + r.get("pictureReviewUrl") + "]");
            return ok(null);
        }));
    }

    void open(String path, Handler handler) {
        routes.put("/api/" + path, new Route(false, handler));
    }

    void auth(String path, Handler handler) {
        routes.put("/api/" + path, new Route(true, handler));
    }

    // ---------------- accounts ----------------

    Reply sendMailVerification(User none, Request r) {
        String session = hex(16);
        r.exchange().getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/; HttpOnly");
        String account = r.get("account");
        if (account.isEmpty()) return fail("Empty account");
        String code = String.format("%06d", random.nextInt(1_000_000));
        sessions.put(session, new String[]{account, code});
        log("code for " + account + ": " + code);
        return ok(null);
    }

    Reply register(User none, Request r) {
        String account = r.get("account");
        if (!codeMatches(r)) return fail("Wrong or expired verification code");
        if (users.containsKey(account)) return fail("Account already registered");
        if (r.get("password").isEmpty()) return fail("Empty password");
        User user = new User(nextId++, account, r.get("password"));
        users.put(account, user);
        return ok(login(user));
    }

    /** The session cookie names a code sent to this account, and the code matches; a matched code is used up. */
    boolean codeMatches(Request r) {
        String cookies = r.exchange().getRequestHeaders().getFirst("Cookie");
        for (String cookie : cookies == null ? new String[0] : cookies.split(";")) {
            String[] pair = cookie.trim().split("=", 2);
            String[] sent = pair.length == 2 && pair[0].equals(SESSION_COOKIE) ? sessions.get(pair[1]) : null;
            if (sent != null && sent[0].equals(r.get("account")) && sent[1].equals(r.get("code"))) {
                sessions.remove(pair[1]);
                return true;
            }
        }
        return false;
    }

    Map<String, Object> login(User user) {
        String token = hex(16);
        tokens.put(token, user);
        return map("loginToken", token, "sysUser", profile(user));
    }

    static Map<String, Object> profile(User u) {
        return map("avatarPath", u.avatarPath, "name", u.name, "birthday", u.birthday, "gender", u.gender,
                "height", u.height, "weight", u.weight);
    }

    static long levelEnd(int level) {
        return 100L * level * (level + 1) / 2;
    }

    static long experience(User u) {
        return (long) sum(u.workouts, "experienceValue") + (long) u.punchIns.size() * CARD_EXPERIENCE;
    }

    /** The sport's total as its badges count it: km for run (1) and ride (4), skips for rope (3). */
    static double sportTotal(User u, int type) {
        return sum(ofType(u.workouts, type), type == 3 ? "ropeNum" : "distance");
    }

    Reply ranking(ToDoubleFunction<User> total) {
        List<User> ranked = users.values().stream().filter(user -> total.applyAsDouble(user) > 0)
                .sorted(Comparator.comparingDouble(total).reversed()).collect(Collectors.toList());
        List<Object> rows = new ArrayList<>();
        for (User user : ranked) {
            rows.add(map("userName", user.name == null ? "" : user.name,
                    "avatarPath", user.avatarPath == null ? "" : user.avatarPath, "total", total.applyAsDouble(user)));
        }
        return ok(rows);
    }

    // ---------------- records ----------------

    Map<String, Object> row(Request r, String[] fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", nextId++);
        for (String field : fields) row.put(field, r.num(field));
        return row;
    }

    static Reply delete(List<Map<String, Object>> rows, Request r) {
        return rows.removeIf(row -> d(row, "id") == r.num("id")) ? ok(null) : fail("No such record");
    }

    static double d(Map<String, Object> row, String key) {
        Object value = row.get(key);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    static double sum(List<Map<String, Object>> rows, String key) {
        return rows.stream().mapToDouble(row -> d(row, key)).sum();
    }

    /** Workouts of one sport; type 0 = all. */
    static List<Map<String, Object>> ofType(List<Map<String, Object>> rows, int type) {
        return rows.stream().filter(row -> type == 0 || d(row, "motionType") == type).collect(Collectors.toList());
    }

    /** Rows with startTime <= time <= endTime (when given), newest first. */
    static List<Map<String, Object>> period(List<Map<String, Object>> rows, String timeKey, Request r) {
        double start = r.params().containsKey("startTime") ? r.num("startTime") : Double.NEGATIVE_INFINITY;
        double end = r.params().containsKey("endTime") ? r.num("endTime") : Double.POSITIVE_INFINITY;
        return rows.stream().filter(row -> d(row, timeKey) >= start && d(row, timeKey) <= end)
                .sorted(Comparator.comparingDouble((Map<String, Object> row) -> d(row, timeKey)).reversed()
                        .thenComparing(row -> -d(row, "id")))
                .collect(Collectors.toList());
    }

    /** Page "page" (from 0) of "length" rows (default 10). */
    static List<Map<String, Object>> page(List<Map<String, Object>> rows, Request r) {
        int length = r.params().containsKey("length") ? (int) r.num("length") : 10;
        int from = (int) Math.min(rows.size(), Math.max(0, (long) r.num("page") * length));
        return new ArrayList<>(rows.subList(from, (int) Math.min(rows.size(), (long) from + Math.max(0, length))));
    }

    /** The latest (by createTime), smallest and largest value; zeros when there are none. */
    static Map<String, Object> lastMinMax(List<Map<String, Object>> rows, String key) {
        Map<String, Object> latest = rows.stream().max(Comparator.comparingDouble((Map<String, Object> row) ->
                d(row, "createTime")).thenComparingDouble(row -> d(row, "id"))).orElse(null);
        return map("lastValue", latest == null ? 0 : d(latest, key),
                "minValue", rows.stream().mapToDouble(row -> d(row, key)).min().orElse(0),
                "maxValue", rows.stream().mapToDouble(row -> d(row, key)).max().orElse(0));
    }

    static long day(long epochSecond) {
        return Instant.ofEpochSecond(epochSecond).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay();
    }

    /** Saves an uploaded file under the folder and answers its URL on this server. */
    String keep(Part part, HttpExchange exchange) throws IOException {
        String name = part.fileName();
        String extension = name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).replaceAll("[^.\\w]", "") : "";
        String stored = UUID.randomUUID() + extension;
        Files.createDirectories(folder.toPath());
        Files.write(new File(folder, stored).toPath(), part.content());
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + exchange.getLocalAddress().getPort();
        return "http://" + host + "/files/" + stored;
    }

    // ---------------- HTTP ----------------

    void exchange(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                File file = new File(folder, path.substring("/files/".length()));
                if (path.indexOf('/', "/files/".length()) >= 0 || path.contains("..") || !file.isFile()) {
                    send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file.toPath()));
                }
                return;
            }
            Map<String, String> params = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            List<Part> files = new ArrayList<>();
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type == null ? "" : type);
            if (type != null && type.startsWith("multipart/") && boundary.find()) {
                multipart(body, boundary.group(1), params, files);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            Route route = routes.get(path);
            Reply reply;
            if (route == null) {
                reply = new Reply(404, "No such endpoint: " + path, null);
            } else {
                synchronized (this) {
                    User user = route.needsToken() ? tokens.get(exchange.getRequestHeaders().getFirst("Authorization")) : null;
                    reply = route.needsToken() && user == null ? new Reply(4030, "Login expired, please log in again", null)
                            : route.handler().handle(user, new Request(params, files, exchange));
                }
            }
            Map<String, Object> envelope = map("code", reply.code(), "message", reply.message(), "data", reply.data());
            send(exchange, route == null ? 404 : 200, "application/json; charset=utf-8", json(envelope).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "application/json; charset=utf-8",
                    json(map("code", 500, "message", "Server error: " + e, "data", null)).getBytes(StandardCharsets.UTF_8));
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void form(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body: parts with a file name go to files, the others to params. */
    static void multipart(byte[] body, String boundary, Map<String, String> params, List<Part> files) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) break;
            int headersEnd = indexOf(body, blank, start);
            int next = headersEnd < 0 ? -1 : indexOf(body, delimiter, headersEnd + blank.length);
            if (next < 0) break;
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + blank.length, Math.max(headersEnd + blank.length, next - 2));
            String name = attribute(headers, "name"), fileName = attribute(headers, "filename");
            if (fileName != null) files.add(new Part(name, fileName, content));
            else if (name != null) params.put(name, new String(content, StandardCharsets.UTF_8));
            at = next;
        }
    }

    static String attribute(String headers, String key) {
        Matcher matcher = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---------------- small helpers ----------------

    static Reply ok(Object data) {
        return new Reply(200, "success", data);
    }

    static Reply fail(String message) {
        return new Reply(400, message, null);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    static synchronized void log(String line) {
        System.out.println(line);
        try {
            Files.writeString(Paths.get(System.getProperty("backend.log", "backend.log")), line + System.lineSeparator(),
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** JSON text of null, String, Boolean, Number (6 decimals at most, whole ones without ".0"), Map and Collection. */
    static String json(Object value) {
        StringBuilder sb = new StringBuilder();
        json(sb, value);
        return sb.toString();
    }

    static void json(StringBuilder sb, Object value) {
        if (value == null || value instanceof Boolean) {
            sb.append(value);
        } else if (value instanceof Number) {
            double number = ((Number) value).doubleValue();
            if (!Double.isFinite(number)) number = 0;
            if (Math.abs(number) < 1e9) number = Math.round(number * 1e6) / 1e6;
            if (number == Math.rint(number) && Math.abs(number) < 1e15) sb.append((long) number);
            else sb.append(number);
        } else if (value instanceof Map) {
            sb.append('{');
            String separator = "";
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                sb.append(separator);
                json(sb, String.valueOf(entry.getKey()));
                sb.append(':');
                json(sb, entry.getValue());
                separator = ",";
            }
            sb.append('}');
        } else if (value instanceof Collection) {
            sb.append('[');
            String separator = "";
            for (Object item : (Collection<?>) value) {
                sb.append(separator);
                json(sb, item);
                separator = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
