package railapps.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the app's server (live train status and train database updates), which cannot be
 * had here. JDK only.
 *
 * It knows only what it is given: each train's schedule (POST /schedule?trainNo=N, one stop a
 * line: CODE,Name,arrival,departure as HH:mm) and the arrival and departure reports of a run
 * (POST /report?trainNo=N&amp;date=yyyyMMdd, lines CODE,arrival[,departure]). GET /melbetor
 * (trainNo, date, now, key) answers each stop's actual or expected times and delays and the
 * station last reached, worked out from those reports.
 *
 * Database updates: it holds train database files named NAME_vVERSION.db in a folder. GET /checkdb
 * (deviceId, version, password, appId) answers responseCode "3" and the newest file's address when
 * that file's version is above the one sent, "1" otherwise; GET /files/NAME_vVERSION.db serves it.
 *
 * Run: java stubs/server/java/railapps/stub/RailServer.java [port, 8080 by default] [database folder]
 */
public class RailServer {

    private final HttpServer server;
    private final Map<String, List<String[]>> schedules = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String[]>> reports = new ConcurrentHashMap<>();
    private static final Pattern DATABASE = Pattern.compile("[\\w.-]+_v(\\d+)\\.db");
    private final File databases;

    public RailServer(int port) throws IOException {
        this(port, null);
    }

    /** databases: the folder of the train database files it offers, or null for none. */
    public RailServer(int port, File databases) throws IOException {
        this.databases = databases;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/schedule", exchange -> {
            List<String[]> stops = new ArrayList<>();
            for (String line : body(exchange)) {
                stops.add(line.split(",", -1));
            }
            schedule(query(exchange).get("trainNo"), stops);
            reply(exchange, 200, "{}");
        });
        server.createContext("/report", exchange -> {
            Map<String, String> query = query(exchange);
            for (String line : body(exchange)) {
                String[] fields = line.split(",", -1);
                report(query.get("trainNo"), query.get("date"), fields[0], fields[1], fields.length > 2 ? fields[2] : "");
            }
            reply(exchange, 200, "{}");
        });
        server.createContext("/melbetor", exchange -> {
            Map<String, String> query = query(exchange);
            reply(exchange, 200, liveStatus(query.get("trainNo"), query.get("date")));
        });
        server.createContext("/checkdb", exchange -> reply(exchange, 200, checkDatabase(query(exchange).get("version"))));
        server.createContext("/files/", exchange -> {
            File file = databaseFile(exchange.getRequestURI().getPath().substring("/files/".length()));
            if (file == null) {
                reply(exchange, 404, "{}");
                return;
            }
            exchange.sendResponseHeaders(200, file.length());
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file.toPath(), out);
            }
        });
    }

    public static void main(String[] args) throws IOException {
        RailServer server = new RailServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                args.length > 1 ? new File(args[1]) : null);
        server.server.start();
        System.out.println("Listening on http://localhost:" + server.port() + "/");
    }

    public RailServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** stops: {code, name, arrival, departure} in route order. */
    public void schedule(String trainNo, List<String[]> stops) {
        schedules.put(trainNo, stops);
    }

    /** The train of date reached code at arrival and left at departure ("" while it has not). */
    public void report(String trainNo, String date, String code, String arrival, String departure) {
        reports.computeIfAbsent(trainNo + "/" + date, key -> new ConcurrentHashMap<>())
                .put(code, new String[]{arrival, departure});
    }

    /**
     * Reported times are actual; a stop not reported yet is expected at its schedule plus the
     * delay last reported before it. The current station is the last stop reported.
     */
    public String liveStatus(String trainNo, String date) {
        List<String[]> stops = schedules.get(trainNo);
        if (stops == null) {
            return "{\"responseCode\":\"404\"}";
        }
        Map<String, String[]> run = reports.getOrDefault(trainNo + "/" + date, new HashMap<>());
        int delay = 0;
        String[] current = null;
        StringBuilder route = new StringBuilder();
        for (String[] stop : stops) {
            String[] reported = run.get(stop[0]);
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("stationCode", stop[0]);
            entry.put("scheduleArrival", stop[2]);
            entry.put("scheduleDeparture", stop[3]);
            String[] events = {"Arrival", "Departure"};
            for (int i = 0; i < 2; i++) {
                String scheduled = stop[2 + i];
                String actual = reported == null ? "" : reported[i];
                if (actual.isEmpty()) {
                    actual = plus(scheduled, delay);
                } else {
                    delay = difference(actual, scheduled);
                    current = stop;
                }
                entry.put("actual" + events[i], actual);
                entry.put("delayIn" + events[i], delay + "m");
            }
            route.append(route.length() == 0 ? "" : ",").append(json(entry));
        }
        StringBuilder answer = new StringBuilder("{\"responseCode\":\"200\",\"trainRoute\":[").append(route).append("]");
        if (current != null) {
            Map<String, String> station = new LinkedHashMap<>();
            station.put("stationCode", current[0]);
            station.put("stationName", current[1]);
            station.put("scheduleArrival", current[2]);
            answer.append(",\"currentStation\":").append(json(station));
        }
        return answer.append("}").toString();
    }

    /** "3" and the address of the newest database file when its version is above version, else "1". */
    public String checkDatabase(String version) {
        File newest = null;
        int newestVersion = Integer.MIN_VALUE;
        File[] files = databases == null ? null : databases.listFiles();
        for (File file : files == null ? new File[0] : files) {
            Matcher name = DATABASE.matcher(file.getName());
            if (name.matches() && Integer.parseInt(name.group(1)) > newestVersion) {
                newest = file;
                newestVersion = Integer.parseInt(name.group(1));
            }
        }
        Map<String, String> answer = new LinkedHashMap<>();
        boolean newer = newest != null && newestVersion > Integer.parseInt(version);
        answer.put("responseCode", newer ? "3" : "1");
        answer.put("newdbpath", newer ? "http://localhost:" + port() + "/files/" + newest.getName() : "");
        return json(answer);
    }

    private File databaseFile(String name) {
        File file = databases == null ? null : new File(databases, name);
        return file != null && DATABASE.matcher(name).matches() && file.isFile() ? file : null;
    }

    private static int minutes(String time) {
        return Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3, 5));
    }

    /** actual - scheduled in minutes, within half a day either way (runs cross midnight). */
    private static int difference(String actual, String scheduled) {
        int difference = Math.floorMod(minutes(actual) - minutes(scheduled), 1440);
        return difference > 720 ? difference - 1440 : difference;
    }

    private static String plus(String time, int delay) {
        int total = Math.floorMod(minutes(time) + delay, 1440);
        return String.format("%02d:%02d", total / 60, total % 60);
    }

    static String json(Map<String, String> fields) {
        StringBuilder out = new StringBuilder("{");
        for (Map.Entry<String, String> field : fields.entrySet()) {
            out.append(out.length() == 1 ? "" : ",").append('"').append(field.getKey()).append("\":\"")
                    .append(field.getValue().replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append("}").toString();
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static List<String> body(HttpExchange exchange) throws IOException {
        List<String> lines = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    static void reply(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
