// The project's stand-in back end. One process answers, by Host header and path, every host the
// app talks to (the API, feeds, images, SMIL, concurrency locks, the toolbox sign-in and AuthZ,
// the geo service, the shutting-down notice and the licence server), from the files in
// stubs/data. Hosts and protocol: stubs/README.md. JDK classes only, single-file launch:
//   java stubs/server/StubServer.java <keystore.p12> <password> [data dir] [http port] [https port]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    static final String ACCOUNT = "http://access.auth.theplatform.com/data/Account/";
    static final String CONCURRENCY = "https://concurrency.example";
    static final SecureRandom RANDOM = new SecureRandom();
    static Path data;
    static volatile String country;
    /** token -> {kind, user}; kinds: oauth, authn (toolbox), authz, free-authz, mpx, anon */
    static final Map<String, Object[]> tokens = new ConcurrentHashMap<>();
    /** user id -> video id -> last time (ms), oldest update first */
    static final Map<String, LinkedHashMap<String, Long>> watched = new ConcurrentHashMap<>();
    /** lock id -> {client id, sequence token, encrypted lock} */
    static final Map<String, String[]> locks = new ConcurrentHashMap<>();

    record Reply(int status, String type, byte[] body, String location) {}

    public static void main(String[] a) throws Exception {
        data = Paths.get(a.length > 2 ? a[2] : "stubs/data");
        country = (String) ((Map<?, ?>) read("geo.json")).get("country");
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(a[0])) { ks.load(in, a[1].toCharArray()); }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, a[1].toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", a.length > 3 ? Integer.parseInt(a[3]) : 80), 64);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", a.length > 4 ? Integer.parseInt(a[4]) : 443), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : List.of(http, https)) {
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("stand-in back end on " + http.getAddress() + " and " + https.getAddress() + ", data " + data);
    }

    static void serve(HttpExchange x) throws IOException {
        String host = String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "").toLowerCase();
        String path = x.getRequestURI().getRawPath();
        if (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
        Map<String, String> q = params(x.getRequestURI().getRawQuery());
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (body.startsWith("{")) ((Map<?, ?>) parse(body)).forEach((k, v) -> q.put((String) k, v == null ? null : String.valueOf(v)));
        else q.putAll(params(body));
        Reply r;
        try {
            r = route(host, path, x.getRequestMethod(), q);
        } catch (Exception e) {
            e.printStackTrace();
            r = json(500, map("message", String.valueOf(e)));
        }
        System.out.println(x.getRequestMethod() + " " + host + x.getRequestURI() + " -> " + r.status());
        if (r.location() != null) x.getResponseHeaders().set("Location", r.location());
        x.getResponseHeaders().set("Content-Type", r.type());
        x.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        x.getResponseBody().write(r.body());
        x.close();
    }

    static Reply route(String host, String p, String method, Map<String, String> q) throws Exception {
        switch (host) {
            case "api-production.example": case "api-staging.example": return p.equals("/providers") ? oauthPage(host, q) : api(p, method, q);
            case "feed.example": return feed(p, q);
            case "link.example": return smil(p, q);
            case "concurrency.example": return lock(p, q);
            case "toolbox.example": return toolbox(p, q);
            case "widevine.entitlement.theplatform.com": return licence(p, q);
            case "admin.geo-service.example": return geo(p, method, q);
            case "img.example": return file("img", p);
            case "media.example": return file("media", p);
            case "pages.example": return file("pages", p);
            case "shutdown-notice.example": return file("notice", p);
            default: return notFound();
        }
    }

    // region API (ServiceConfig base URL + api/v1)
    static Reply api(String p, String method, Map<String, String> q) throws IOException {
        if (!p.startsWith("/api/v1/")) return notFound();
        Map<String, Object> u;
        switch (p.substring(7)) {
            case "/channels/by_app.json":
                return json(200, strip(select(read("channels.json"), e -> String.valueOf(e.get("x$app_code")).equalsIgnoreCase(q.get("app_code")))));
            case "/settings":
                return json(200, read("settings.json"));
            case "/countries":
                return json(200, countries(q.get("app_code")));
            case "/users/me.json":
                if ((u = user(q.get("access_token"), "oauth")) == null) return denied("Access token is not valid");
                return json(200, map("id", u.get("id"), "name", u.get("user"), "affiliates", List.of(map("name", u.get("affiliate")))));
            case "/mpx_token":
                if ((u = user(q.get("access_token"), "oauth")) == null) return json(200, map("message", "Access token is not valid"));
                return json(200, map("token", issue("mpx", u)));
            case "/mpx_token/toolbox.json":
                if (!channelIds().contains(q.get("channel"))) return json(200, map("message", "Unknown channel " + q.get("channel")));
                Object[] t = tokens.get(String.valueOf(q.get("token")));
                if (t == null || !t[0].equals("authz") && !t[0].equals("free-authz")) return json(200, map("message", "AuthZ token is not valid"));
                return json(200, map("token", t[0].equals("authz") ? issue("mpx", t[1]) : issue("anon", null)));
            case "/mpx_token/anonymous":
                return json(200, map("token", issue("anon", null)));
            case "/watched_videos":
                if ((u = user(q.get("access_token"), "oauth", "authn")) == null) return denied("Access token is not valid");
                final Map<String, Object> viewer = u;
                LinkedHashMap<String, Long> times = watched.computeIfAbsent((String) u.get("id"), k -> {
                    // a user's first list holds what users.json says was watched before
                    LinkedHashMap<String, Long> seen = new LinkedHashMap<>();
                    if (viewer.get("watched") instanceof Map) ((Map<?, ?>) viewer.get("watched")).forEach((video, time) -> seen.put((String) video, ((Number) time).longValue()));
                    return seen;
                });
                synchronized (times) {
                    if (method.equals("POST")) {
                        String video = q.get("video_id"), time = q.get("last_time");
                        if (empty(video) || empty(time) || !time.matches("\\d+(\\.0+)?")) return json(400, map("message", "video_id and last_time are required"));
                        times.remove(video);
                        times.put(video, (long) Double.parseDouble(time));
                        return json(200, map("video_id", video, "last_time", times.get(video)));
                    }
                    List<Object> list = new ArrayList<>();
                    times.forEach((k, v) -> list.add(0, map("video_id", k, "last_time", v)));
                    return json(200, list);
                }
            case "/parental_controls/resend_password":
                if (!method.equals("POST")) return json(405, map("message", "POST only"));
                if (user(q.get("access_token"), "oauth", "authn") == null) return denied("Access token is not valid");
                String email = q.get("email");
                if (empty(email) || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || empty(q.get("password")))
                    return json(400, map("message", "A valid email and the password are required"));
                return json(200, map("message", "The parental control password has been sent to " + email + "."));
            default:
                return notFound();
        }
    }

    /** The OAuth provider page: a form until the browser sends user and password, then the redirect the app reads. */
    static Reply oauthPage(String host, Map<String, String> q) throws IOException {
        String result = "https://" + host + "/providers/result/", cc = String.valueOf(q.get("country_code"));
        Map<String, Object> c = countries(q.get("app_code")).stream().filter(e -> cc.equalsIgnoreCase((String) e.get("isoCode"))).findFirst().orElse(null);
        if (c == null || !Boolean.TRUE.equals(c.get("oauthAuthentication")) || empty(q.get("device_id")) || !channelIds().contains(q.get("channel")))
            return redirect(result + "error#error=invalid_request&code=400&description=" + enc("Sign-in is not offered here for country " + cc));
        if (q.get("user") == null) return form("/providers", q);
        Map<String, Object> u = login(q);
        if (u == null) return redirect(result + "error#error=access_denied&code=401&description=" + enc("Wrong email or password"));
        return redirect(result + "success#access_token=" + issue("oauth", u) + "&expires_in=3600");
    }
    // endregion

    // region toolbox: login page, callback page, AuthZ
    static Reply toolbox(String p, Map<String, String> q) throws Exception {
        Map<String, Object> u;
        switch (p) {
            case "/login": // ?redirect_uri=<the app's callback>
                String cb = q.get("redirect_uri");
                if (empty(cb) || !cb.startsWith("http")) return html(400, "Missing callback");
                cb += cb.contains("?") ? "&" : "?";
                if (q.get("user") == null) return form("/login", q);
                if ((u = login(q)) == null) return redirect(cb + "error=access_denied");
                Map<String, Object> info = map("Subscriber_Id", u.get("id"), "MSO", u.get("affiliate"), "Timestamp", Instant.now().toString(),
                        "Auth_Level", "1", "Country_Code", u.get("country"), "AuthN_Token", issue("authn", u));
                Map<String, Object> response = map("Message", "OK", "Signature", b64(sha256(str(info))), "User_Info", info);
                return redirect(cb + "response=" + Base64.getEncoder().withoutPadding().encodeToString(str(response).getBytes(StandardCharsets.UTF_8)));
            case "/callback":
                return html(200, "Signed in");
            case "/logout":
                tokens.remove(String.valueOf(q.get("token")));
                return html(200, "Signed out");
            case "/authz":
                if ((u = user(q.get("authn_token"), "authn")) == null) return json(200, map("status", "error", "message", "AuthN token is not valid"));
                String iso3 = iso3((String) u.get("country"));
                if (q.get("country_code") != null && !q.get("country_code").equalsIgnoreCase(iso3))
                    return json(200, map("status", "error", "message", "Not entitled in " + q.get("country_code")));
                return json(200, map("status", "ok", "authz_token", issue("authz", u)));
            case "/authz/free":
                String code = String.valueOf(q.get("country_code"));
                if (Arrays.stream(Locale.getISOCountries()).noneMatch(c -> iso3(c).equalsIgnoreCase(code)))
                    return json(200, map("status", "error", "message", "Unknown country " + code));
                return json(200, map("status", "ok", "authz_token", issue("free-authz", null)));
            default:
                return notFound();
        }
    }
    // endregion

    // region feeds: {"entries": [...]}, byCategoryIds and range=a-b (1-based, inclusive)
    static Reply feed(String p, Map<String, String> q) throws IOException {
        List<Map<String, Object>> all;
        switch (p) {
            case "/media": all = entries("media.json"); break;
            case "/highlights": all = select(entries("media.json"), e -> Boolean.TRUE.equals(e.get("x$highlight"))); break;
            case "/categories": all = entries("categories.json"); break;
            case "/trailers": all = entries("trailers.json"); break;
            default: return notFound();
        }
        String ids = q.get("byCategoryIds");
        if (ids != null) {
            List<String> wanted = Arrays.asList(ids.split("[|,]"));
            all = select(all, e -> e.get("x$categories") instanceof List && !Collections.disjoint((List<?>) e.get("x$categories"), wanted));
        }
        int from = 1, to = all.size();
        if (q.get("range") != null) {
            Matcher m = Pattern.compile("(\\d+)-(\\d+)").matcher(q.get("range"));
            if (!m.matches()) return json(400, map("message", "range must be a-b"));
            from = Math.max(1, Integer.parseInt(m.group(1)));
            to = Math.min(to, Integer.parseInt(m.group(2)));
        }
        int lo = Math.min(from - 1, all.size());
        List<Object> out = strip(all.subList(lo, Math.max(lo, to)));
        return json(200, map("startIndex", from, "itemsPerPage", out.size(), "entryCount", out.size(), "entries", out));
    }
    // endregion

    // region playback: SMIL, concurrency locks, licence
    static Reply smil(String p, Map<String, String> q) throws IOException {
        String id = p.replaceFirst("^/s/", "");
        Path f = data.resolve("smil").resolve(id + ".smil");
        if (!id.matches("[\\w-]+") || !Files.exists(f)) return notFound();
        Map<String, Object> film = film(id);
        String auth = q.get("auth");
        Object[] t = auth == null ? null : tokens.get(auth);
        boolean paid = film != null && !Boolean.TRUE.equals(film.get("pl1$isFree"));
        if (auth != null && (t == null || !t[0].equals("mpx") && !t[0].equals("anon")) || paid && (t == null || !t[0].equals("mpx")))
            return smilException("InvalidAuthToken");
        Object allowed = film == null ? null : film.get("x$countries");
        if (allowed instanceof List && !((List<?>) allowed).contains(country)) return smilException("GeoLocationBlocked");
        String xml = Files.readString(f);
        if (film != null && t != null && t[0].equals("mpx") && !empty(q.get("clientId"))) {
            String lockId = "lock-" + hex(6), seq = hex(8), enc = hex(16);
            locks.put(lockId, new String[] {q.get("clientId"), seq, enc});
            xml = xml.replaceFirst("<head>", "<head>\n    <meta name=\"concurrencyServiceUrl\" content=\"" + CONCURRENCY + "\"/>"
                    + "\n    <meta name=\"updateLockInterval\" content=\"10\"/>\n    <meta name=\"lockId\" content=\"" + lockId + "\"/>"
                    + "\n    <meta name=\"lockSequenceToken\" content=\"" + seq + "\"/>\n    <meta name=\"lock\" content=\"" + enc + "\"/>");
        }
        return new Reply(200, "application/smil+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply smilException(String code) {
        String xml = "<smil xmlns=\"http://www.w3.org/2005/SMIL21/Language\"><head/><body><seq><ref src=\"https://media.example/unavailable.mp4\">"
                + "<param name=\"isException\" value=\"true\"/><param name=\"exception\" value=\"" + code + "\"/></ref></seq></body></smil>";
        return new Reply(200, "application/smil+xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8), null);
    }

    /** Update and unlock both need the lock id, client id, sequence token and lock last issued. */
    static Reply lock(String p, Map<String, String> q) {
        boolean unlock = p.equals("/web/Concurrency/unlock");
        if (!unlock && !p.equals("/web/Concurrency/update")) return notFound();
        String key = "updateResponse", id = String.valueOf(q.get("_id"));
        synchronized (locks) {
            String[] l = locks.get(id);
            String error = l == null ? "LockNotFound" : !l[0].equals(q.get("_clientId")) ? "ClientMismatch"
                    : !l[1].equals(q.get("_sequenceToken")) || !l[2].equals(q.get("_encryptedLock")) ? "InvalidSequenceToken" : null;
            if (error != null) return json(200, map(key, map("isException", true, "exception", error, "description", error + " for lock " + id)));
            if (unlock) {
                locks.remove(id);
                return json(200, map(key, map("id", id, "success", true)));
            }
            l[1] = hex(8);
            l[2] = hex(16);
            return json(200, map(key, map("id", id, "sequenceToken", l[1], "encryptedLock", l[2])));
        }
    }

    static Reply licence(String p, Map<String, String> q) throws Exception {
        if (p.equals("/wv/web/ClassicDrm/getWidevineLicense")) return classicRights(q);
        if (!p.equals("/wv/web/ModularDrm/getWidevineLicense")) return notFound();
        String pid = String.valueOf(q.get("_releasePid")), filmId = null, aid = null;
        try (var files = Files.list(data.resolve("smil"))) {
            for (Path f : (Iterable<Path>) files::iterator) {
                Matcher m = Pattern.compile("aid=([^|\"]+)\\|pid=" + Pattern.quote(pid) + "[|\"]").matcher(Files.readString(f));
                if (m.find()) { aid = m.group(1); filmId = f.getFileName().toString().replace(".smil", ""); }
            }
        }
        Object[] t = tokens.get(String.valueOf(q.get("token")));
        Map<String, Object> film = filmId == null ? null : film(filmId);
        byte[] challenge;
        try { challenge = Base64.getDecoder().decode(String.valueOf(q.get("_widevineChallenge")).replace(' ', '+')); } catch (IllegalArgumentException e) { challenge = new byte[0]; }
        String error = t == null || !t[0].equals("mpx") && !t[0].equals("anon") ? "Invalid token"
                : film == null ? "Unknown release " + pid
                : !(ACCOUNT + aid).equals(q.get("account")) ? "Wrong account"
                : t[0].equals("anon") && !Boolean.TRUE.equals(film.get("pl1$isFree")) ? "Token is not entitled to this release"
                : challenge.length == 0 ? "Missing licence challenge" : null;
        if (error != null) return json(200, map("isException", true, "title", "LicenseException", "description", error));
        // This licence is only UTF-8 text naming the release and the SHA-256 of the challenge,
        // which no Widevine CDM could load; a real Widevine licence server returns a licence
        // message for the device's CDM.
        byte[] licence = ("stand-in licence " + pid + " " + hex(sha256(challenge))).getBytes(StandardCharsets.UTF_8);
        return json(200, map("getWidevineLicenseResponse", map("license", b64(licence))));
    }

    /** Classic rights, asked by the device's DRM: asset, device and the app's user data (streamId=<film>&protectionKey=&token=<mpx>). */
    static Reply classicRights(Map<String, String> q) throws Exception {
        Map<String, String> user = params(q.get("userData"));
        String id = String.valueOf(user.get("streamId"));
        Path f = data.resolve("smil").resolve(id + ".smil");
        Map<String, Object> film = id.matches("[\\w-]+") && Files.exists(f) ? film(id) : null;
        Object[] t = tokens.get(String.valueOf(user.get("token")));
        String error = t == null || !t[0].equals("mpx") && !t[0].equals("anon") ? "Invalid token"
                : film == null || !Files.readString(f).contains("src=\"" + q.get("asset") + "\"") ? "Unknown asset"
                : t[0].equals("anon") && !Boolean.TRUE.equals(film.get("pl1$isFree")) ? "Token is not entitled to this release" : null;
        if (error != null) return json(200, map("isException", true, "title", "LicenseException", "description", error));
        return json(200, map("getWidevineLicenseResponse", map("license", b64(("stand-in rights " + q.get("asset")).getBytes(StandardCharsets.UTF_8)))));
    }
    // endregion

    /** The country the geo service reports for this machine; POST /stand-in/country?code=XX moves it (tests and the start). */
    static Reply geo(String p, String method, Map<String, String> q) {
        if (p.equals("/stand-in/country") && method.equals("POST") && String.valueOf(q.get("code")).matches("[A-Za-z]{2}")) country = q.get("code").toUpperCase();
        else if (!p.equals("/get_country.json")) return notFound();
        return json(200, map("country", List.of(map("countryCode", country))));
    }

    // region helpers
    static Map<String, Object> film(String pureId) throws IOException {
        List<Map<String, Object>> all = entries("media.json");
        all.addAll(entries("trailers.json"));
        return all.stream().filter(e -> String.valueOf(e.get("id")).endsWith("/" + pureId)).findFirst().orElse(null);
    }

    static Map<String, Object> login(Map<String, String> q) throws IOException {
        return select(read("users.json"), u -> u.get("user").equals(q.get("user")) && u.get("password").equals(q.get("password")))
                .stream().findFirst().orElse(null);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> user(String token, String... kinds) {
        Object[] t = token == null ? null : tokens.get(token);
        return t != null && Arrays.asList(kinds).contains(t[0]) ? (Map<String, Object>) t[1] : null;
    }

    static String issue(String kind, Object user) {
        String token = kind + "-" + hex(12);
        tokens.put(token, new Object[] {kind, user});
        return token;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> countries(String app) throws IOException {
        for (Map.Entry<String, Object> e : ((Map<String, Object>) read("countries.json")).entrySet())
            if (e.getKey().equalsIgnoreCase(app)) return (List<Map<String, Object>>) e.getValue();
        return new ArrayList<>();
    }

    static Set<String> channelIds() throws IOException {
        Set<String> ids = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        for (Map<String, Object> c : select(read("channels.json"), c -> true)) ids.add((String) c.get("channel_id"));
        return ids;
    }

    static String iso3(String iso2) {
        try { return new Locale("", iso2).getISO3Country(); } catch (MissingResourceException e) { return ""; }
    }

    static Reply file(String dir, String p) throws IOException {
        Path f = data.resolve(dir).resolve(p.substring(1)).normalize();
        if (p.contains("..") || !f.startsWith(data.resolve(dir)) || !Files.isRegularFile(f)) return notFound();
        String n = f.toString(), type = n.endsWith(".png") ? "image/png" : n.endsWith(".html") ? "text/html; charset=utf-8"
                : n.endsWith(".json") ? "application/json; charset=utf-8" : n.endsWith(".ttml") ? "application/ttml+xml; charset=utf-8"
                : n.endsWith(".mpd") ? "application/dash+xml" : n.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f), null);
    }

    static Reply form(String action, Map<String, String> q) {
        StringBuilder b = new StringBuilder("<form method=\"get\" action=\"" + action + "\">");
        q.forEach((k, v) -> b.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(v.replace("\"", "&quot;")).append("\">"));
        return html(200, b.append("<input name=\"user\"><input name=\"password\" type=\"password\"><button>Sign in</button></form>").toString());
    }

    static Reply html(int status, String body) {
        return new Reply(status, "text/html; charset=utf-8", ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply json(int status, Object o) {
        return new Reply(status, "application/json; charset=utf-8", str(o).getBytes(StandardCharsets.UTF_8), null);
    }

    static Reply redirect(String to) { return new Reply(302, "text/plain", new byte[0], to); }

    static Reply denied(String message) { return json(401, map("message", message)); }

    static Reply notFound() { return json(404, map("message", "Not found")); }

    static Object read(String name) throws IOException { return parse(Files.readString(data.resolve(name))); }

    static List<Map<String, Object>> entries(String name) throws IOException {
        return select(((Map<?, ?>) read(name)).get("entries"), e -> true);
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> select(Object list, java.util.function.Predicate<Map<String, Object>> keep) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object o : (List<Object>) list) if (keep.test((Map<String, Object>) o)) out.add((Map<String, Object>) o);
        return out;
    }

    /** Copies without the stand-in's own keys (x$...), which only the server reads. */
    static List<Object> strip(List<Map<String, Object>> list) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> e : list) {
            Map<String, Object> copy = new LinkedHashMap<>(e);
            copy.keySet().removeIf(k -> k.startsWith("x$"));
            out.add(copy);
        }
        return out;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, String> params(String query) {
        Map<String, String> m = new LinkedHashMap<>();
        if (query != null && !query.isEmpty()) for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), StandardCharsets.UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    static boolean empty(String s) { return s == null || s.isEmpty(); }

    static String enc(String s) { return URLEncoder.encode(s, StandardCharsets.UTF_8); }

    static String b64(byte[] b) { return Base64.getEncoder().encodeToString(b); }

    static String hex(int bytes) { byte[] b = new byte[bytes]; RANDOM.nextBytes(b); return hex(b); }

    static String hex(byte[] b) { StringBuilder s = new StringBuilder(); for (byte x : b) s.append(String.format("%02x", x)); return s.toString(); }

    static byte[] sha256(Object o) throws Exception {
        return MessageDigest.getInstance("SHA-256").digest(o instanceof byte[] ? (byte[]) o : String.valueOf(o).getBytes(StandardCharsets.UTF_8));
    }
    // endregion

    // region a small JSON reader and writer (objects keep their key order)
    static Object parse(String s) { return value(s, new int[] {0}); }

    static Object value(String s, int[] i) {
        space(s, i);
        char c = s.charAt(i[0]);
        if (c == '{' || c == '[') {
            boolean object = c == '{';
            Map<String, Object> m = new LinkedHashMap<>();
            List<Object> l = new ArrayList<>();
            i[0]++;
            space(s, i);
            if (s.charAt(i[0]) == (object ? '}' : ']')) { i[0]++; return object ? m : l; }
            do {
                if (object) {
                    String k = (String) value(s, i);
                    space(s, i);
                    i[0]++; // ':'
                    m.put(k, value(s, i));
                } else l.add(value(s, i));
                space(s, i);
            } while (s.charAt(i[0]++) == ',');
            return object ? m : l;
        }
        if (c == '"') {
            StringBuilder b = new StringBuilder();
            for (char d; (d = s.charAt(++i[0])) != '"'; ) {
                if (d != '\\') { b.append(d); continue; }
                d = s.charAt(++i[0]);
                if (d == 'u') { b.append((char) Integer.parseInt(s.substring(i[0] + 1, i[0] + 5), 16)); i[0] += 4; }
                else b.append(d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d);
            }
            i[0]++;
            return b.toString();
        }
        int start = i[0];
        while (i[0] < s.length() && "+-0123456789.eEtruefalsn".indexOf(s.charAt(i[0])) >= 0) i[0]++;
        String t = s.substring(start, i[0]);
        if (t.equals("true") || t.equals("false")) return Boolean.valueOf(t);
        if (t.equals("null")) return null;
        return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
    }

    static void space(String s, int[] i) { while (i[0] < s.length() && Character.isWhitespace(s.charAt(i[0]))) i[0]++; }

    static String str(Object o) {
        if (o instanceof String) {
            StringBuilder b = new StringBuilder("\"");
            for (char c : ((String) o).toCharArray())
                b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            return b.append('"').toString();
        }
        StringJoiner j;
        if (o instanceof Map) {
            j = new StringJoiner(",", "{", "}");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) j.add(str(e.getKey()) + ":" + str(e.getValue()));
        } else if (o instanceof Collection) {
            j = new StringJoiner(",", "[", "]");
            for (Object e : (Collection<?>) o) j.add(str(e));
        } else return String.valueOf(o);
        return j.toString();
    }
    // endregion
}
