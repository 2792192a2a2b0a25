/*
 * CRM server stand-in: a small working server for the caller API that the app's ApiService names,
 * on the JDK's HTTP server with Gson. It is not the real CRM. Its callers, statuses, calls and
 * timeline come from a JSON data file (stubs/crm-data.json unless --data names another); every
 * reply is computed from that data and the request, and state lives in memory.
 *
 * Start: java crmstub.CrmStubServer [--port 8080] [--data stubs/crm-data.json]
 */
package crmstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class CrmStubServer {
    public static final String DEFAULT_DATA = "stubs/crm-data.json";
    private static final String PREFIX = "/api/v1/caller/";

    static final class Data {
        List<Caller> callers = new ArrayList<>();
        List<Status> statuses = new ArrayList<>();
        List<Call> calls = new ArrayList<>();
        List<Log> logs = new ArrayList<>();
    }

    static final class Caller {
        int id;
        String name;
        String phone;
        String password;
        boolean active;
        JsonObject user;
    }

    static final class Status {
        int id;
        String name;
        String slug;
        String color;
        boolean is_default;
        boolean require_contact_name;
        boolean require_follow_up_time;
    }

    static final class Call {
        int id;
        String incoming_number;
        String contact_name;
        int status_id;
        Integer assigned_caller_id;
        String received_at;
        String follow_up_at;
        String latest_note;
    }

    static final class Log {
        int id;
        int call_id;
        int status_id;
        String note;
        String created_at;
        JsonObject actor;
    }

    /** A reply that ends a request early with its status code and message. */
    static final class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Data data;
    private final Map<String, Caller> tokens = new HashMap<>();
    private final HttpServer server;

    private CrmStubServer(int port, Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = gson.fromJson(reader, Data.class);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/", this::handle);
    }

    /** Starts the server on the port (0 takes a free one) with the data file. */
    public static CrmStubServer start(int port, Path dataFile) throws IOException {
        CrmStubServer stub = new CrmStubServer(port, dataFile);
        stub.server.start();
        return stub;
    }

    /** The base URL that the app's ApiClient takes, ending in /api/v1/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String dataFile = DEFAULT_DATA;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if ("--port".equals(args[i])) {
                port = Integer.parseInt(args[i + 1]);
            } else if ("--data".equals(args[i])) {
                dataFile = args[i + 1];
            }
        }
        CrmStubServer stub = start(port, Path.of(dataFile));
        System.out.println("CRM stand-in serving " + dataFile + " at " + stub.baseUrl());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        Object reply;
        try {
            reply = route(exchange);
        } catch (Failure failure) {
            code = failure.code;
            reply = Map.of("message", failure.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = Map.of("message", "Malformed request: " + e.getMessage());
        }
        byte[] body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object route(HttpExchange exchange) throws Failure, IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(PREFIX)) {
            throw new Failure(404, "Not found.");
        }
        String[] parts = path.substring(PREFIX.length()).split("/");
        if ("POST".equals(method) && path.equals(PREFIX + "login")) {
            return login(readBody(exchange));
        }
        Caller caller = authenticate(exchange);
        if ("POST".equals(method) && path.equals(PREFIX + "logout")) {
            tokens.remove(bearerToken(exchange));
            return Map.of("message", "Logged out.");
        }
        if ("GET".equals(method) && path.equals(PREFIX + "statuses")) {
            return Map.of("data", data.statuses);
        }
        if ("GET".equals(method) && path.equals(PREFIX + "calls")) {
            return listCalls(query(exchange.getRequestURI().getRawQuery()));
        }
        if (parts.length >= 2 && "calls".equals(parts[0])) {
            Call call = findCall(parts[1]);
            if ("GET".equals(method) && parts.length == 2) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("data", render(call));
                reply.put("timeline", timeline(call));
                return reply;
            }
            if ("GET".equals(method) && parts.length == 3 && "timeline".equals(parts[2])) {
                return Map.of("data", timeline(call));
            }
            if ("POST".equals(method) && parts.length == 3 && "status".equals(parts[2])) {
                return updateStatus(call, caller, readBody(exchange));
            }
        }
        throw new Failure(404, "Not found.");
    }

    private Object login(JsonObject body) throws Failure {
        String phone = string(body, "phone");
        String password = string(body, "password");
        for (Caller caller : data.callers) {
            if (caller.active && caller.phone.equals(phone) && caller.password.equals(password)) {
                String token = UUID.randomUUID().toString();
                tokens.put(token, caller);
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("token", token);
                reply.put("caller", render(caller));
                return reply;
            }
        }
        throw new Failure(401, "Invalid credentials.");
    }

    private Caller authenticate(HttpExchange exchange) throws Failure {
        String token = bearerToken(exchange);
        Caller caller = token != null ? tokens.get(token) : null;
        if (caller == null) {
            throw new Failure(401, "Unauthenticated.");
        }
        return caller;
    }

    /** The token of the request's Bearer header, or null. */
    private static String bearerToken(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") ? header.substring("Bearer ".length()) : null;
    }

    private Object listCalls(Map<String, String> query) {
        int page = Math.max(1, Integer.parseInt(query.getOrDefault("page", "1")));
        int perPage = Math.max(1, Integer.parseInt(query.getOrDefault("per_page", "10")));
        String statusId = query.get("status_id");
        String search = query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        List<Call> matching = new ArrayList<>();
        for (Call call : data.calls) {
            if (statusId != null && call.status_id != Integer.parseInt(statusId)) continue;
            if (!search.isEmpty() && !contains(call.incoming_number, search)
                    && !contains(call.contact_name, search) && !contains(call.latest_note, search)) continue;
            matching.add(call);
        }
        matching.sort(Comparator.comparing((Call call) -> Instant.parse(call.received_at)).reversed());
        int total = matching.size();
        int lastPage = Math.max(1, (total + perPage - 1) / perPage);
        List<Object> rows = new ArrayList<>();
        for (int i = (page - 1) * perPage; i < Math.min(total, page * perPage); i++) {
            rows.add(render(matching.get(i)));
        }
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("current_page", page);
        meta.put("last_page", lastPage);
        meta.put("per_page", perPage);
        meta.put("total", total);
        Map<String, Object> links = new LinkedHashMap<>();
        links.put("prev", page > 1 ? "?page=" + (page - 1) : null);
        links.put("next", page < lastPage ? "?page=" + (page + 1) : null);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", rows);
        reply.put("meta", meta);
        reply.put("links", links);
        return reply;
    }

    private Object updateStatus(Call call, Caller caller, JsonObject body) throws Failure {
        JsonElement statusId = body.get("status_id");
        Status status = statusId == null || statusId.isJsonNull() ? null : findStatus(statusId.getAsInt());
        if (status == null) {
            throw new Failure(422, "The selected status is invalid.");
        }
        String note = string(body, "note");
        String contactName = string(body, "contact_name");
        String followUpAt = string(body, "follow_up_at");
        if (status.require_contact_name && (contactName == null || contactName.isBlank())) {
            throw new Failure(422, "The contact name is required for " + status.name + ".");
        }
        if (status.require_follow_up_time && (followUpAt == null || followUpAt.isBlank())) {
            throw new Failure(422, "A follow-up time is required for " + status.name + ".");
        }
        if (followUpAt != null) {
            try {
                followUpAt = OffsetDateTime.parse(followUpAt).toInstant().toString();
            } catch (DateTimeParseException e) {
                throw new Failure(422, "The follow-up time is not a valid date.");
            }
        }
        call.status_id = status.id;
        if (contactName != null && !contactName.isBlank()) call.contact_name = contactName;
        if (followUpAt != null) call.follow_up_at = followUpAt;
        if (note != null && !note.isBlank()) call.latest_note = note;

        Log log = new Log();
        log.id = data.logs.stream().mapToInt(l -> l.id).max().orElse(0) + 1;
        log.call_id = call.id;
        log.status_id = status.id;
        log.note = note;
        log.created_at = Instant.now().toString();
        log.actor = new JsonObject();
        log.actor.addProperty("type", "caller");
        log.actor.addProperty("name", caller.name);
        log.actor.addProperty("id", caller.id);
        data.logs.add(log);

        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("data", render(call));
        reply.put("statuses", data.statuses);
        reply.put("last_log_id", log.id);
        reply.put("timeline", timeline(call));
        return reply;
    }

    /** The call's log entries, newest first. */
    private List<Object> timeline(Call call) {
        List<Log> logs = new ArrayList<>();
        for (Log log : data.logs) {
            if (log.call_id == call.id) logs.add(log);
        }
        logs.sort(Comparator.comparing((Log log) -> Instant.parse(log.created_at)).thenComparingInt(log -> log.id).reversed());
        List<Object> rows = new ArrayList<>();
        for (Log log : logs) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", log.id);
            row.put("status", findStatus(log.status_id));
            row.put("note", log.note);
            row.put("created_at", log.created_at);
            row.put("actor", log.actor);
            rows.add(row);
        }
        return rows;
    }

    private Map<String, Object> render(Call call) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", call.id);
        row.put("incoming_number", call.incoming_number);
        row.put("contact_name", call.contact_name);
        row.put("status", findStatus(call.status_id));
        Caller assigned = null;
        for (Caller caller : data.callers) {
            if (call.assigned_caller_id != null && caller.id == call.assigned_caller_id) assigned = caller;
        }
        row.put("assigned_caller", assigned != null ? render(assigned) : null);
        row.put("received_at", call.received_at);
        row.put("follow_up_at", call.follow_up_at);
        row.put("latest_note", call.latest_note);
        return row;
    }

    /** A caller as the API shows it: the password stays on the server. */
    private Map<String, Object> render(Caller caller) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("id", caller.id);
        row.put("name", caller.name);
        row.put("phone", caller.phone);
        row.put("active", caller.active);
        row.put("user", caller.user);
        return row;
    }

    private Call findCall(String id) throws Failure {
        for (Call call : data.calls) {
            if (String.valueOf(call.id).equals(id)) return call;
        }
        throw new Failure(404, "Call not found.");
    }

    private Status findStatus(int id) {
        for (Status status : data.statuses) {
            if (status.id == id) return status;
        }
        return null;
    }

    private JsonObject readBody(HttpExchange exchange) throws IOException {
        try (Reader reader = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            JsonObject body = gson.fromJson(reader, JsonObject.class);
            return body != null ? body : new JsonObject();
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean contains(String field, String search) {
        return field != null && field.toLowerCase(Locale.ROOT).contains(search);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }
}
