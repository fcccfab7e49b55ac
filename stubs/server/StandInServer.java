package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's own servers at the .example hosts, which HttpRequester reaches through the
 * verbes.server setting (only the paths tell the hosts apart):
 * server.example/j/ (JSON: ping, register, new_purchase recorded; verify_purchase stands in for a
 * licence check and never answers valid), server.example/s/verbes_thes.php (thesaurus check and
 * download), quiz-feedback.example/s/feedback.php (quiz results, percentiles, feedback) and
 * sync.example/s/signin.php (sign-in and data sync, kept per user).
 * Run: java server.StandInServer [port] (default 8089); tests: StandInServer.start() / stop().
 */
public class StandInServer {

    // Spanish verbs with their synonyms and antonyms, served as the thesaurus
    static final String[][] THESAURUS = {
            {"hablar", "decir, conversar, charlar", "callar"},
            {"trabajar", "laborar, faenar", "descansar"},
            {"estudiar", "aprender, analizar", ""},
            {"comer", "ingerir, alimentarse, tragar", "ayunar"},
            {"beber", "tomar, tragar", ""},
            {"aprender", "estudiar, instruirse", "olvidar"},
            {"vivir", "existir, habitar, residir", "morir"},
            {"recibir", "obtener, aceptar, tomar", "dar, entregar"},
            {"estar", "encontrarse, hallarse, permanecer", ""},
            {"ir", "andar, marchar", "venir"},
            {"tener", "poseer", "carecer"},
            {"hacer", "crear, fabricar, realizar", "deshacer"},
            {"decir", "hablar, expresar, contar", "callar"},
            {"venir", "llegar", "ir"},
            {"querer", "desear, amar", "odiar"},
            {"saber", "conocer", "ignorar"},
            {"dar", "entregar, ofrecer", "recibir, quitar"},
            {"ver", "mirar, observar", ""},
    };

    public final HttpServer http;
    /** Every request received, as its parameters plus "path". */
    public final List<Map<String, String>> requests = new ArrayList<>();

    final Map<String, String> users = new HashMap<>();      // token -> signed-in user
    final Map<String, String> data = new HashMap<>();       // user -> synced data
    final Map<String, Integer> stamps = new HashMap<>();    // user -> stamp of the data
    final List<long[]> results = new ArrayList<>();         // {id, points, time}
    final List<String> resultTypes = new ArrayList<>();     // quiz type of each result

    public StandInServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("Stand-in server on http://127.0.0.1:" + s.http.getAddress().getPort());
    }

    /** Starts on a free port and points the app's hosts at it. */
    public static StandInServer start() throws IOException {
        StandInServer s = new StandInServer(0);
        System.setProperty("verbes.server", "http://127.0.0.1:" + s.http.getAddress().getPort());
        return s;
    }

    public void stop() {
        System.clearProperty("verbes.server");
        http.stop(0);
    }

    /** The requests recorded for a command (the "cmd" or JSON "command" parameter). */
    public synchronized List<Map<String, String>> recorded(String command) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> r : requests)
            if (command.equals(r.get("cmd")) || command.equals(r.get("command"))) list.add(r);
        return list;
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        String reply;
        try {
            if (path.equals("/j/")) {
                JSONObject json = new JSONObject(body);
                for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String k = it.next();
                    p.put(k, json.getString(k));
                }
            } else {
                for (String pair : body.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            p.put("path", path);
            requests.add(p);
            switch (path) {
                case "/j/": reply = json(p); break;
                case "/s/verbes_thes.php": reply = thesaurus(p); break;
                case "/s/feedback.php": reply = feedback(p); break;
                case "/s/signin.php": reply = sync(p); break;
                default: reply = null;
            }
        } catch (Exception e) {
            reply = "ERROR: " + e;
        }
        byte[] out = (reply == null ? "Not found" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    String json(Map<String, String> p) {
        String command = String.valueOf(p.get("command"));
        switch (command) {
            case "ping":
            case "register":
            case "new_purchase":
                return "OK";
            case "verify_purchase":
                return "{\"result\":\"ok\",\"valid\":false}";
        }
        return "ERROR: unknown command " + command;
    }

    String thesaurus(Map<String, String> p) throws Exception {
        JSONArray array = new JSONArray();
        for (String[] row : THESAURUS)
            array.put(new JSONObject().put("Verb", row[0]).put("Syn", row[1]).put("Ant", row[2]));
        String text = array.toString();
        if ("download".equals(p.get("cmd"))) return text;
        if (!"check".equals(p.get("cmd"))) return "ERROR: unknown command";
        CRC32 crc = new CRC32();
        crc.update(text.getBytes(StandardCharsets.UTF_8));
        return Long.toHexString(crc.getValue());
    }

    String feedback(Map<String, String> p) throws Exception {
        String cmd = String.valueOf(p.get("cmd"));
        long now = System.currentTimeMillis();
        switch (cmd) {
            case "q_uploader": {
                String bundle = p.get("bundle");
                String type = bundle == null ? "" : new JSONObject(bundle).getJSONObject("Options").optString("Type");
                long id = results.size() + 1;
                results.add(new long[]{id, Long.parseLong(p.get("Points").trim()), now});
                resultTypes.add(type);
                return String.valueOf(id);
            }
            case "q_percentile": {
                int i = Integer.parseInt(p.get("ResultID")) - 1;
                if (i < 0 || i >= results.size()) return "ERROR: unknown result";
                // Type 2 = this week, 1 = this month, 0 = lifetime
                long days = "2".equals(p.get("Type")) ? 7 : "1".equals(p.get("Type")) ? 30 : 0;
                int others = 0, worse = 0;
                for (int j = 0; j < results.size(); j++) {
                    long[] r = results.get(j);
                    if (j == i || !resultTypes.get(j).equals(resultTypes.get(i))) continue;
                    if (days > 0 && r[2] < now - days * 24 * 3600 * 1000) continue;
                    others++;
                    if (r[1] < results.get(i)[1]) worse++;
                }
                return String.valueOf(others == 0 ? 100 : worse * 100 / others);
            }
            case "feedback":
                return "OK";
        }
        return "ERROR: unknown command " + cmd;
    }

    String sync(Map<String, String> p) throws Exception {
        String cmd = String.valueOf(p.get("cmd"));
        String token = p.get("token");
        if (token == null || token.isEmpty()) return "ERROR: no token";
        if (cmd.equals("signin")) {
            if (p.get("user") == null || p.get("user").isEmpty()) return "ERROR: no user";
            users.put(token, p.get("user"));
            return "OK";
        }
        if (cmd.equals("signout")) {
            users.remove(token);
            return "OK";
        }
        String user = users.get(token);
        if (user == null) return "ERROR: not signed in";
        switch (cmd) {
            case "sync_stamp":
                return String.valueOf(stamps.containsKey(user) ? stamps.get(user) : 0);
            case "send_sync": {
                String text = p.get("data");
                if (text == null) return "ERROR: no data";
                if ("yes".equals(p.get("compress"))) {
                    byte[] zipped = Base64.getMimeDecoder().decode(text);
                    text = new String(readAll(new GZIPInputStream(new ByteArrayInputStream(zipped))), StandardCharsets.UTF_8);
                    if (!md5(text).equals(p.get("md5"))) return "ERROR: checksum mismatch";
                }
                data.put(user, text);
                int stamp = (stamps.containsKey(user) ? stamps.get(user) : 0) + 1;
                stamps.put(user, stamp);
                return "OK " + stamp;
            }
            case "get_sync": {
                String text = data.get(user);
                if (text == null) return "ERROR: no data";
                if (!"yes".equals(p.get("compress"))) return "OK" + text;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                GZIPOutputStream gzip = new GZIPOutputStream(bytes);
                gzip.write(text.getBytes(StandardCharsets.UTF_8));
                gzip.close();
                return "OK" + md5(text) + " " + Base64.getEncoder().encodeToString(bytes.toByteArray());
            }
        }
        return "ERROR: unknown command " + cmd;
    }

    static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)))
            hex.append(String.format("%02x", b));
        return hex.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
