/*
 * Stand-in for the court's server (the proxy at /mmp/service/CallService, the app service
 * paths under /mmp/app/service/ and /ssfw_app/app/, and the file paths). It is not the court's
 * software: a small JDK-only HTTP server written from the app's own requests and parsers, that
 * answers from the data it holds (stubs/court/data) and keeps what the app submits.
 *
 * The app names fixed server addresses; runs and tests reach this server instead through the
 * JVM's HTTP proxy setting (http.proxyHost=127.0.0.1, http.proxyPort=its port), so a request
 * for any host is answered here by its path.
 *
 * Run on its own: java -cp target/test-classes court.CourtServer [port] [data folder]
 */
package court;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class CourtServer {

    /** Answers one request. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** A reply: its bytes, content type and status. */
    public static class Reply {
        final int status;
        final String type;
        final byte[] body;

        public Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Reply xml(String xml) {
            return new Reply(HttpURLConnection.HTTP_OK, "text/xml;charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply text(String text, String type) {
            return new Reply(HttpURLConnection.HTTP_OK, type + ";charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply notFound(String what) {
            return new Reply(HttpURLConnection.HTTP_NOT_FOUND, "text/plain;charset=utf-8", ("not found: " + what).getBytes(StandardCharsets.UTF_8));
        }
    }

    public final Store store;
    private final HttpServer http;
    /** handlers of CallService, by its url field */
    private final Map<String, Handler> calls = new HashMap<>();
    /** handlers of direct paths; a key ending in '/' serves every path below it */
    private final Map<String, Handler> paths = new HashMap<>();

    public CourtServer(int port, File dataDir) throws IOException {
        store = new Store(dataDir);
        StartCalls.register(this);
        NoticeCalls.register(this);
        ContentCalls.register(this);
        AccountCalls.register(this);
        CaseQueryCalls.register(this);
        CaseServiceCalls.register(this);
        FilingCalls.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4));
    }

    public void call(String url, Handler h) {
        calls.put(url, h);
    }

    public void path(String path, Handler h) {
        paths.put(path, h);
    }

    public CourtServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Starts a server on the port and data folder that the test JVM's properties name. */
    public static CourtServer startForTests() throws IOException {
        int port = Integer.parseInt(System.getProperty("court.port", System.getProperty("http.proxyPort", "18090")));
        String data = System.getProperty("court.data", "stubs/court/data");
        return new CourtServer(port, new File(data)).start();
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = Req.read(ex);
            Handler h = find(req);
            reply = h == null ? Reply.notFound(req.path + " " + req.form("url")) : h.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(HttpURLConnection.HTTP_INTERNAL_ERROR, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Handler find(Req req) {
        if (req.path.endsWith("/mmp/service/CallService")) {
            return calls.get(req.form("url"));
        }
        Handler h = paths.get(req.path);
        if (h != null) {
            return h;
        }
        for (Map.Entry<String, Handler> e : paths.entrySet()) {
            if (e.getKey().endsWith("/") && req.path.startsWith(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        File data = new File(args.length > 1 ? args[1] : "stubs/court/data");
        CourtServer s = new CourtServer(port, data).start();
        System.out.println("court stand-in listening on 127.0.0.1:" + s.port());
    }
}
