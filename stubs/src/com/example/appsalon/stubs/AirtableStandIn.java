/*
 * AirtableStandIn: a stand-in for the Airtable Web API, used by AppSalon's tests and start command
 * because Airtable cannot be reached from the machines they run on. It is not Airtable: it serves,
 * on 127.0.0.1, only the calls the app makes (token check, base metadata, list with pageSize /
 * offset / fields[] / returnFieldsByFieldId / sort and the two filterByFormula shapes the app
 * builds, get, create and update with typecast, delete, uploadAttachment, and the attachment files
 * themselves). Records live in memory, seeded from stubs/airtable-seed.json; every write sets the
 * table's "last modified time" field (DATE MODIFICATION); lookups and the Produits NOM formula are
 * computed on every read, and writing to them is refused. It serves a single base, whatever base id
 * the URL names. The app is pointed at it through AirtableConfig.API_ROOT = rootUrl().
 * JSON goes through org.json only at the edges (Android's JSONException is checked); inside, values
 * are plain maps, lists, strings, numbers and booleans.
 */
package com.example.appsalon.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public final class AirtableStandIn {
    /** The one personal access token the stand-in accepts. */
    public static final String TOKEN = "patStandInAppSalon";
    /** The seed file, relative to the project directory (Maven's working directory). */
    public static final String SEED_PATH = "stubs/airtable-seed.json";

    private static final DateTimeFormatter ISO =
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String Q = "'((?:[^']|'')*)'";
    private static final Pattern IS_AFTER = Pattern.compile(
        "\\s*IS_AFTER\\(\\s*\\{([^}]+)\\}\\s*,\\s*(?:" + Q + "|DATETIME_PARSE\\(\\s*" + Q + "\\s*\\))\\s*\\)\\s*");
    private static final Pattern FIND = Pattern.compile(
        "\\s*FIND\\(\\s*" + Q + "\\s*,\\s*ARRAYJOIN\\(\\s*\\{([^}]+)\\}\\s*\\)\\s*\\)\\s*(?:>\\s*0\\s*)?");
    private static final Set<String> COMPUTED =
        Set.of("lastModifiedTime", "createdTime", "autoNumber", "formula", "multipleLookupValues");
    private static final Set<String> NUMERIC = Set.of("number", "currency", "percent", "rating");

    private final HttpServer server;
    private final String root;
    private final String baseId, baseName;
    /** Table metadata as served by the metadata endpoint, by table id. */
    private final Map<String, Map<String, Object>> tables = new LinkedHashMap<>();
    /** Records by table id then record id: {id, createdTime, fields keyed by field id}. */
    private final Map<String, Map<String, Map<String, Object>>> records = new HashMap<>();
    /** Attachment objects, their bytes and download counts, by attachment id. */
    private final Map<String, Map<String, Object>> attachments = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final Random random = new Random();

    /** Airtable's error answers: {"error":{"type","message"}}, or {"error":"NOT_FOUND"} when type is null. */
    private static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        final String type;
        ApiError(int code, String type, String message) { super(message); this.code = code; this.type = type; }
    }

    private AirtableStandIn(InputStream seedJson) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        root = "http://127.0.0.1:" + server.getAddress().getPort();
        Map<String, Object> seed = parse(new String(seedJson.readAllBytes(), StandardCharsets.UTF_8));
        baseId = (String) seed.getOrDefault("baseId", "appStandInSalon01");
        baseName = (String) seed.getOrDefault("baseName", "AppSalon");
        for (Object o : (List<Object>) seed.get("tables")) load((Map<String, Object>) o);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a stand-in seeded from the given JSON, on a free port of 127.0.0.1. */
    public static AirtableStandIn start(InputStream seedJson) throws IOException {
        return new AirtableStandIn(seedJson);
    }

    /** Starts a stand-in seeded from {@link #SEED_PATH}. */
    public static AirtableStandIn start() throws IOException {
        try (InputStream in = new FileInputStream(SEED_PATH)) { return start(in); }
    }

    /** "http://127.0.0.1:PORT", the value for AirtableConfig.API_ROOT. */
    public String rootUrl() { return root; }

    public void stop() { server.stop(0); }

    // ---- Test-facing helpers ----

    /** The record's fields keyed by field id (empty ones omitted, lookups computed), or null if absent. */
    public synchronized JSONObject fields(String tableId, String recordId) {
        Map<String, Object> t = table(tableId), r = recs(t).get(recordId);
        return r == null ? null : new JSONObject((Map<String, Object>) render(t, r, true, null).get("fields"));
    }

    /**
     * Changes one field of a record (field id or name; value a String, Number, Boolean, List or
     * org.json value) as a typecast write does, and sets DATE MODIFICATION to now; setting DATE
     * MODIFICATION itself stores the given value instead.
     */
    public synchronized void setField(String tableId, String recordId, String field, Object value) {
        Map<String, Object> t = table(tableId), r = record(t, recordId), d = fieldOrFail(t, field);
        if ("lastModifiedTime".equals(d.get("type"))) {
            fields(r).put(id(d), value);
            return;
        }
        Map<String, Object> in = new HashMap<>();
        in.put(field, java(value));
        commit(t, r, convert(t, in, true));
    }

    /** Number of records in a table. */
    public synchronized int count(String tableId) { return recs(table(tableId)).size(); }

    /** How many times the attachment file at this URL was downloaded; all downloads when url is null. */
    public synchronized int downloads(String url) {
        if (url == null) return downloads.values().stream().mapToInt(Integer::intValue).sum();
        return downloads.getOrDefault(attachmentIdOf(url.substring(url.indexOf("/files/") + 7)), 0);
    }

    // ---- Seed ----

    private void load(Map<String, Object> t) {
        List<Object> rs = (List<Object>) t.remove("records");
        Map<String, Map<String, Object>> m = new LinkedHashMap<>();
        tables.put(id(t), t);
        records.put(id(t), m);
        for (Object o : rs == null ? List.of() : rs) {
            Map<String, Object> r = (Map<String, Object>) o;
            Map<String, Object> f = (Map<String, Object>) r.computeIfAbsent("fields", k -> new LinkedHashMap<>());
            for (Map<String, Object> d : defs(t)) {
                if (!"multipleAttachments".equals(d.get("type")) || !f.containsKey(id(d))) continue;
                List<Object> a = (List<Object>) f.get(id(d));
                for (int j = 0; j < a.size(); j++) {
                    Map<String, Object> at = (Map<String, Object>) a.get(j);
                    a.set(j, store((String) at.get("id"), Base64.getDecoder().decode((String) at.get("base64")),
                        (String) at.get("filename"), (String) at.getOrDefault("type", "application/octet-stream")));
                }
            }
            r.putIfAbsent("createdTime", now());
            m.put(id(r), r);
        }
    }

    private Map<String, Object> store(String id, byte[] bytes, String filename, String type) {
        files.put(id, bytes);
        // Attachment objects here have a fixed URL on this server and no width, height or
        // thumbnails; Airtable adds those for images and serves links that expire.
        Map<String, Object> o = Map.of("id", id, "filename", filename, "size", bytes.length, "type", type,
            "url", root + "/files/" + id + "-" + URLEncoder.encode(filename, StandardCharsets.UTF_8).replace("+", "%20"));
        attachments.put(id, o);
        return o;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        // Requests are answered one at a time under the object's lock, so a caller holding that
        // lock holds every request back; Airtable answers concurrently and limits each base to
        // five requests per second with HTTP 429, which this stub never sends.
        try {
            List<String> s = new ArrayList<>();
            for (String p : ex.getRequestURI().getRawPath().split("/")) if (!p.isEmpty()) s.add(decode(p));
            String m = ex.getRequestMethod();
            if (s.size() == 2 && s.get(0).equals("files") && m.equals("GET")) {
                serveFile(ex, s.get(1));
                return;
            }
            if (s.size() < 2 || !s.get(0).equals("v0")) throw notFound();
            if (!("Bearer " + TOKEN).equals(ex.getRequestHeaders().getFirst("Authorization"))) {
                throw new ApiError(401, "AUTHENTICATION_REQUIRED", "Authentication required");
            }
            Map<String, List<String>> q = query(ex.getRequestURI().getRawQuery());
            boolean byId = "true".equals(first(q, "returnFieldsByFieldId")), cast = "true".equals(first(q, "typecast"));
            if (s.get(1).equals("meta") && m.equals("GET") && s.size() == 3 && s.get(2).equals("bases")) {
                send(ex, 200, Map.of("bases", List.of(Map.of("id", baseId, "name", baseName, "permissionLevel", "create"))));
            } else if (s.get(1).equals("meta") && m.equals("GET") && s.size() == 5 && s.get(2).equals("bases") && s.get(4).equals("tables")) {
                send(ex, 200, Map.of("tables", new ArrayList<>(tables.values())));
            } else if (s.size() == 5 && s.get(4).equals("uploadAttachment") && m.equals("POST")) {
                send(ex, 200, upload(s.get(2), s.get(3), body(ex)));
            } else if (s.size() == 3 && m.equals("GET")) {
                send(ex, 200, list(table(s.get(2)), q, byId));
            } else if (s.size() == 3 && m.equals("POST")) {
                send(ex, 200, create(table(s.get(2)), body(ex), cast, byId));
            } else if (s.size() == 4 && m.equals("GET")) {
                Map<String, Object> t = table(s.get(2));
                send(ex, 200, render(t, record(t, s.get(3)), byId, null));
            } else if (s.size() == 4 && m.equals("PATCH")) {
                // Only a single-record PATCH by record id is served here. Airtable also updates up
                // to ten records by PATCH or PUT on the table path and replaces fields with PUT;
                // all of these get 404 here.
                Map<String, Object> t = table(s.get(2)), r = record(t, s.get(3)), b = body(ex);
                commit(t, r, convert(t, (Map<String, Object>) b.get("fields"), cast || Boolean.TRUE.equals(b.get("typecast"))));
                send(ex, 200, render(t, r, byId || Boolean.TRUE.equals(b.get("returnFieldsByFieldId")), null));
            } else if (s.size() == 4 && m.equals("DELETE")) {
                // Airtable also deletes up to ten records given as records[] on the table path;
                // here that request gets 404.
                send(ex, 200, delete(table(s.get(2)), s.get(3)));
            } else throw notFound();
        } catch (ApiError e) {
            send(ex, e.code, Map.of("error", e.type == null ? "NOT_FOUND" : Map.of("type", e.type, "message", e.getMessage())));
        } catch (IllegalArgumentException | ClassCastException e) {
            send(ex, 422, Map.of("error", Map.of("type", "INVALID_REQUEST_UNKNOWN", "message", "Invalid request: " + e.getMessage())));
        } catch (RuntimeException e) {
            send(ex, 500, Map.of("error", Map.of("type", "SERVER_ERROR", "message", String.valueOf(e))));
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        String id = attachmentIdOf(name);
        byte[] b = files.get(id);
        if (b == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            downloads.merge(id, 1, Integer::sum);
            ex.getResponseHeaders().set("Content-Type", (String) attachments.get(id).get("type"));
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
        }
        ex.close();
    }

    private static void send(HttpExchange ex, int code, Map<String, Object> body) throws IOException {
        byte[] b = new JSONObject(body).toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        return parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, Object> parse(String json) {
        try { return (Map<String, Object>) java(new JSONObject(json)); } catch (JSONException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    /** org.json values to plain maps, lists and scalars (JSON null to null). */
    private static Object java(Object v) {
        if (v instanceof JSONObject) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Iterator<String> it = ((JSONObject) v).keys(); it.hasNext(); ) {
                String k = it.next();
                m.put(k, java(((JSONObject) v).opt(k)));
            }
            return m;
        }
        if (v instanceof JSONArray) {
            List<Object> l = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) v).length(); i++) l.add(java(((JSONArray) v).opt(i)));
            return l;
        }
        return v == JSONObject.NULL ? null : v;
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> q = new HashMap<>();
        if (raw != null) for (String p : raw.split("&")) {
            int i = p.indexOf('=');
            String k = decode(i < 0 ? p : p.substring(0, i)), v = i < 0 ? "" : decode(p.substring(i + 1));
            q.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
        return q;
    }

    private static String first(Map<String, List<String>> q, String k) {
        List<String> v = q.get(k);
        return v == null ? null : v.get(0);
    }

    private static String decode(String s) { return URLDecoder.decode(s, StandardCharsets.UTF_8); }

    private static ApiError notFound() { return new ApiError(404, null, "NOT_FOUND"); }

    // ---- Endpoints ----

    private Map<String, Object> list(Map<String, Object> t, Map<String, List<String>> q, boolean byId) {
        // Besides fields[], filterByFormula, sort, pageSize and offset, list parameters that
        // Airtable applies, such as maxRecords, view, cellFormat and timeZone, are never read here
        // and change nothing.
        Set<String> only = null;
        if (q.containsKey("fields[]")) {
            only = new LinkedHashSet<>();
            for (String f : q.get("fields[]")) only.add(id(fieldOrFail(t, f)));
        }
        Predicate<Map<String, Object>> filter = formula(t, first(q, "filterByFormula"));
        List<Map<String, Object>> rs = new ArrayList<>();
        for (Map<String, Object> r : recs(t).values()) if (filter.test(r)) rs.add(r);
        Comparator<Map<String, Object>> order = null;
        for (int i = 0; q.containsKey("sort[" + i + "][field]"); i++) {
            Map<String, Object> d = fieldOrFail(t, first(q, "sort[" + i + "][field]"));
            Comparator<Map<String, Object>> c = (a, b) -> compare(value(t, a, d), value(t, b, d));
            if ("desc".equals(first(q, "sort[" + i + "][direction]"))) c = c.reversed();
            order = order == null ? c : order.thenComparing(c);
        }
        if (order != null) rs.sort(order);
        int size = Math.max(1, Math.min(100, Integer.parseInt(q.containsKey("pageSize") ? first(q, "pageSize") : "100")));
        int from = 0;
        String off = first(q, "offset");
        // The offset is "itr" followed by the index of the next record in the list as built for
        // this request, so records written between pages shift later pages; Airtable's offset is
        // an opaque iterator.
        if (off != null) try { from = Integer.parseInt(off.substring(3)); } catch (RuntimeException e) {
            throw new ApiError(422, "LIST_RECORDS_ITERATOR_NOT_AVAILABLE", "Invalid offset: " + off);
        }
        List<Object> out = new ArrayList<>();
        for (int i = from; i < Math.min(rs.size(), from + size); i++) out.add(render(t, rs.get(i), byId, only));
        Map<String, Object> res = new LinkedHashMap<>();
        res.put("records", out);
        if (from + size < rs.size()) res.put("offset", "itr" + (from + size));
        return res;
    }

    /** POST with {"fields":{..}} answers the record; with {"records":[..]} it answers {"records":[..]}. */
    private Map<String, Object> create(Map<String, Object> t, Map<String, Object> body, boolean cast, boolean byId) {
        cast |= Boolean.TRUE.equals(body.get("typecast"));
        byId |= Boolean.TRUE.equals(body.get("returnFieldsByFieldId"));
        List<Object> in = (List<Object>) body.get("records");
        List<Map<String, Object>> converted = new ArrayList<>();
        // Any number of records is created per request; Airtable refuses more than ten.
        for (Object o : in == null ? List.of(body) : in) {
            converted.add(convert(t, (Map<String, Object>) ((Map<String, Object>) o).get("fields"), cast));
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : converted) {
            Map<String, Object> f = new LinkedHashMap<>(), r = Map.of("id", newId("rec"), "createdTime", now(), "fields", f);
            for (Map<String, Object> d : defs(t)) {
                if (!"autoNumber".equals(d.get("type"))) continue;
                int max = 0;
                for (Map<String, Object> o : recs(t).values()) max = Math.max(max, ((Number) fields(o).getOrDefault(id(d), 0)).intValue());
                f.put(id(d), max + 1);
            }
            recs(t).put(id(r), r);
            commit(t, r, c);
            out.add(render(t, r, byId, null));
        }
        return in == null ? (Map<String, Object>) out.get(0) : Map.of("records", out);
    }

    private Map<String, Object> delete(Map<String, Object> t, String recordId) {
        recs(t).remove(id(record(t, recordId)));
        // Like Airtable, the record disappears from every link field that pointed at it.
        for (Map<String, Object> t2 : tables.values()) for (Map<String, Object> d : defs(t2)) {
            if ("multipleRecordLinks".equals(d.get("type")) && id(t).equals(options(d).get("linkedTableId"))) {
                for (Map<String, Object> r : recs(t2).values()) relinkOne(t2, r, id(d), recordId, false);
            }
        }
        return Map.of("id", recordId, "deleted", true);
    }

    /** POST /v0/{baseId}/{recordId}/{attachmentField}/uploadAttachment with {contentType, file (base64), filename}. */
    private Map<String, Object> upload(String recordId, String field, Map<String, Object> body) {
        for (Map<String, Object> t : tables.values()) {
            Map<String, Object> r = recs(t).get(recordId);
            if (r == null) continue;
            Map<String, Object> d = fieldOrFail(t, field);
            if (!"multipleAttachments".equals(d.get("type"))) {
                throw new ApiError(422, "INVALID_VALUE_FOR_COLUMN", "Field \"" + d.get("name") + "\" is not an attachment field");
            }
            List<Object> a = (List<Object>) fields(r).computeIfAbsent(id(d), k -> new ArrayList<>());
            a.add(store(newId("att"), Base64.getDecoder().decode((String) body.get("file")),
                (String) body.getOrDefault("filename", "file"), (String) body.getOrDefault("contentType", "application/octet-stream")));
            stamp(t, r);
            return Map.of("id", recordId, "createdTime", r.get("createdTime"), "fields", Map.of(id(d), a));
        }
        throw notFound();
    }

    // ---- Records and fields ----

    private static String id(Map<String, Object> m) { return (String) m.get("id"); }

    private static Map<String, Object> fields(Map<String, Object> r) { return (Map<String, Object>) r.get("fields"); }

    private static Map<String, Object> options(Map<String, Object> d) {
        return (Map<String, Object>) d.getOrDefault("options", Map.of());
    }

    private Map<String, Map<String, Object>> recs(Map<String, Object> t) { return records.get(id(t)); }

    private Map<String, Object> table(String idOrName) {
        for (Map<String, Object> t : tables.values()) if (idOrName.equals(t.get("id")) || idOrName.equals(t.get("name"))) return t;
        throw new ApiError(404, "TABLE_NOT_FOUND", "Could not find table " + idOrName + " in application " + baseId);
    }

    private Map<String, Object> record(Map<String, Object> t, String id) {
        Map<String, Object> r = recs(t).get(id);
        if (r == null) throw notFound();
        return r;
    }

    private static List<Map<String, Object>> defs(Map<String, Object> t) { return (List<Map<String, Object>>) t.get("fields"); }

    private static Map<String, Object> fieldOrFail(Map<String, Object> t, String idOrName) {
        for (Map<String, Object> d : defs(t)) if (idOrName.equals(d.get("id")) || idOrName.equals(d.get("name"))) return d;
        throw new ApiError(422, "UNKNOWN_FIELD_NAME", "Unknown field name: \"" + idOrName + "\"");
    }

    /**
     * A field's value: stored, or computed for lookups (the values of a field of the linked records)
     * and for formulas. The base's one formula, Produits NOM, joins the non-empty values of the
     * fields it references with " · ".
     */
    private Object value(Map<String, Object> t, Map<String, Object> r, Map<String, Object> d) {
        if ("formula".equals(d.get("type"))) {
            List<String> parts = new ArrayList<>();
            for (Object f : (List<Object>) options(d).get("referencedFieldIds")) {
                String v = text(fields(r).get(f)).trim();
                if (!v.isEmpty()) parts.add(v);
            }
            return String.join(" · ", parts);
        }
        if (!"multipleLookupValues".equals(d.get("type"))) return fields(r).get(id(d));
        Map<String, Object> link = fieldOrFail(t, (String) options(d).get("recordLinkFieldId"));
        Map<String, Map<String, Object>> other = records.get(options(link).get("linkedTableId"));
        List<Object> out = new ArrayList<>();
        for (Object x : (List<Object>) fields(r).getOrDefault(id(link), List.of())) {
            Map<String, Object> r2 = other.get(x);
            Object v = r2 == null ? null : fields(r2).get(options(d).get("fieldIdInLinkedTable"));
            if (v instanceof List) out.addAll((List<Object>) v);
            else if (v != null) out.add(v);
        }
        return out;
    }

    private Map<String, Object> render(Map<String, Object> t, Map<String, Object> r, boolean byId, Set<String> only) {
        Map<String, Object> f = new LinkedHashMap<>();
        for (Map<String, Object> d : defs(t)) {
            if (only != null && !only.contains(id(d))) continue;
            Object v = value(t, r, d);
            if (!empty(v)) f.put(byId ? id(d) : (String) d.get("name"), v);
        }
        return Map.of("id", id(r), "createdTime", r.get("createdTime"), "fields", f);
    }

    /** Airtable leaves out empty fields: null, "", [], and unchecked boxes. */
    private static boolean empty(Object v) {
        return v == null || "".equals(v) || Boolean.FALSE.equals(v) || (v instanceof List && ((List<Object>) v).isEmpty());
    }

    /** Checks and converts written values (keys are field ids or names) to stored ones, keyed by field id. */
    private Map<String, Object> convert(Map<String, Object> t, Map<String, Object> in, boolean cast) {
        if (in == null) throw new ApiError(422, "INVALID_REQUEST_MISSING_FIELDS", "Could not find field \"fields\" in the request body");
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : in.entrySet()) {
            Map<String, Object> d = fieldOrFail(t, e.getKey());
            String type = (String) d.get("type"), bad = "Field \"" + d.get("name") + "\" cannot accept the provided value";
            Object v = e.getValue();
            if (COMPUTED.contains(type)) {
                throw new ApiError(422, "INVALID_VALUE_FOR_COLUMN", "Field \"" + d.get("name") + "\" cannot accept a value because the field is computed");
            }
            if (empty(v)) v = null;
            else if (NUMERIC.contains(type)) {
                if (v instanceof String && cast) {
                    try { v = Double.parseDouble(((String) v).trim()); } catch (NumberFormatException x) {
                        throw new ApiError(422, "INVALID_VALUE_FOR_COLUMN", bad);
                    }
                } else if (!(v instanceof Number)) throw new ApiError(422, "INVALID_VALUE_FOR_COLUMN", bad);
            } else if (type.equals("checkbox")) {
                if (!(v instanceof Boolean) && !cast) throw new ApiError(422, "INVALID_VALUE_FOR_COLUMN", bad);
                v = Boolean.parseBoolean(String.valueOf(v));
            } else if (type.equals("singleSelect")) {
                List<Object> ch = (List<Object>) options(d).get("choices");
                if (ch.stream().noneMatch(c -> ((Map<String, Object>) c).get("name").equals(e.getValue()))) {
                    // With typecast Airtable adds the missing option to the field's choices.
                    if (!cast) throw new ApiError(422, "INVALID_MULTIPLE_CHOICE_OPTIONS", "Insufficient permissions to create new select option \"\"" + v + "\"\"");
                    ch.add(new LinkedHashMap<>(Map.of("id", newId("sel"), "name", String.valueOf(v))));
                }
                v = String.valueOf(v);
            } else if (type.equals("multipleRecordLinks") || type.equals("multipleAttachments")) {
                if (!(v instanceof List)) throw new ApiError(422, "INVALID_VALUE_FOR_COLUMN", bad);
                List<Object> a = new ArrayList<>();
                for (Object x : (List<Object>) v) {
                    if (type.equals("multipleAttachments")) a.add(attachment(x, bad));
                    else if (records.get(options(d).get("linkedTableId")).containsKey(x)) a.add(x);
                    else throw new ApiError(422, "ROW_DOES_NOT_EXIST", "Record ID " + x + " does not exist");
                }
                v = a;
            } else if (!(v instanceof String)) {
                if (!cast) throw new ApiError(422, "INVALID_VALUE_FOR_COLUMN", bad);
                v = String.valueOf(v);
            }
            out.put(id(d), v);
        }
        return out;
    }

    /** A written attachment: an existing one (by id or url), or a new object for an outside url. */
    private Map<String, Object> attachment(Object x, String bad) {
        Map<String, Object> o = x instanceof Map ? (Map<String, Object>) x : Map.of();
        if (attachments.containsKey(o.get("id"))) return attachments.get(o.get("id"));
        for (Map<String, Object> a : attachments.values()) if (a.get("url").equals(o.get("url"))) return a;
        if (!(o.get("url") instanceof String)) throw new ApiError(422, "INVALID_ATTACHMENT_OBJECT", bad);
        String url = (String) o.get("url");
        // An outside url is kept as given and never fetched, with no size or type; Airtable copies
        // the file into its own storage.
        return Map.of("id", newId("att"), "url", url, "filename", o.getOrDefault("filename", url.substring(url.lastIndexOf('/') + 1)));
    }

    private void commit(Map<String, Object> t, Map<String, Object> r, Map<String, Object> values) {
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Map<String, Object> o = options(fieldOrFail(t, e.getKey()));
            if (o.containsKey("inverseLinkFieldId")) {
                // Airtable keeps both sides of a link: the linked records' inverse field follows.
                Map<String, Object> t2 = tables.get(o.get("linkedTableId"));
                Set<Object> old = new LinkedHashSet<>((List<Object>) fields(r).getOrDefault(e.getKey(), List.of()));
                Set<Object> now = new LinkedHashSet<>(e.getValue() == null ? List.of() : (List<Object>) e.getValue());
                String inv = (String) o.get("inverseLinkFieldId");
                for (Object x : old) if (!now.contains(x)) relinkOne(t2, recs(t2).get(x), inv, id(r), false);
                for (Object x : now) if (!old.contains(x)) relinkOne(t2, recs(t2).get(x), inv, id(r), true);
            }
            if (e.getValue() == null) fields(r).remove(e.getKey());
            else fields(r).put(e.getKey(), e.getValue());
        }
        stamp(t, r);
    }

    private void relinkOne(Map<String, Object> t, Map<String, Object> r, String fieldId, String id, boolean add) {
        if (r == null) return;
        Set<Object> s = new LinkedHashSet<>((List<Object>) fields(r).getOrDefault(fieldId, List.of()));
        if (!(add ? s.add(id) : s.remove(id))) return;
        if (s.isEmpty()) fields(r).remove(fieldId);
        else fields(r).put(fieldId, new ArrayList<>(s));
        stamp(t, r);
    }

    /** Sets the table's last-modified-time fields (DATE MODIFICATION) to now. */
    private void stamp(Map<String, Object> t, Map<String, Object> r) {
        for (Map<String, Object> d : defs(t)) if ("lastModifiedTime".equals(d.get("type"))) fields(r).put(id(d), now());
    }

    // ---- filterByFormula: the two shapes the app builds ----

    private Predicate<Map<String, Object>> formula(Map<String, Object> t, String formula) {
        if (formula == null || formula.isBlank()) return r -> true;
        Matcher m = IS_AFTER.matcher(formula);
        if (m.matches()) {
            Map<String, Object> d = fieldInFormula(t, m.group(1));
            Instant after = instant((m.group(2) != null ? m.group(2) : m.group(3)).replace("''", "'"));
            return r -> {
                Instant v = instant(text(value(t, r, d)));
                return after != null && v != null && v.isAfter(after);
            };
        }
        m = FIND.matcher(formula);
        if (m.matches()) {
            String needle = m.group(1).replace("''", "'");
            Map<String, Object> d = fieldInFormula(t, m.group(2));
            return r -> arrayJoin(t, r, d).contains(needle);
        }
        throw new ApiError(422, "INVALID_FILTER_BY_FORMULA", "The formula for filtering records is invalid: " + formula);
    }

    /** Formulas name fields by their names, not their ids. */
    private static Map<String, Object> fieldInFormula(Map<String, Object> t, String name) {
        for (Map<String, Object> d : defs(t)) if (name.equals(d.get("name"))) return d;
        throw new ApiError(422, "INVALID_FILTER_BY_FORMULA", "Unknown field names: " + name.toLowerCase());
    }

    /**
     * ARRAYJOIN of a link field joins the linked records' primary field values, as Airtable does.
     * The app searches that text for a record id, so the stand-in appends the linked record ids.
     */
    private String arrayJoin(Map<String, Object> t, Map<String, Object> r, Map<String, Object> d) {
        Object v = value(t, r, d);
        if (!"multipleRecordLinks".equals(d.get("type")) || !(v instanceof List)) return text(v);
        Map<String, Object> t2 = tables.get(options(d).get("linkedTableId"));
        List<String> names = new ArrayList<>();
        for (Object x : (List<Object>) v) {
            Map<String, Object> r2 = recs(t2).get(x);
            if (r2 != null) names.add(text(value(t2, r2, fieldOrFail(t2, (String) t2.get("primaryFieldId")))));
        }
        return String.join(", ", names) + "\n" + text(v);
    }

    private static String text(Object v) {
        if (v == null) return "";
        if (!(v instanceof List)) return String.valueOf(v);
        List<String> l = new ArrayList<>();
        for (Object x : (List<Object>) v) l.add(text(x));
        return String.join(", ", l);
    }

    /** An ISO instant, or a date taken as its start in UTC; null when neither. */
    private static Instant instant(String s) {
        try { return Instant.parse(s.trim()); } catch (RuntimeException e) {
            try { return LocalDate.parse(s.trim()).atStartOfDay(ZoneOffset.UTC).toInstant(); } catch (RuntimeException e2) { return null; }
        }
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        return text(a).compareToIgnoreCase(text(b));
    }

    // ---- Ids and times ----

    private static String now() { return ISO.format(Instant.now()); }

    private String newId(String prefix) {
        String abc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder b = new StringBuilder(prefix);
        for (int i = 0; i < 14; i++) b.append(abc.charAt(random.nextInt(abc.length())));
        return b.toString();
    }

    private static String attachmentIdOf(String fileName) {
        int i = fileName.indexOf('-');
        return i < 0 ? fileName : fileName.substring(0, i);
    }
}
