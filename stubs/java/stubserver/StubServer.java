/*
 * Stub server: a small working replacement, on this machine, for the app's backend (FashionAPI over
 * RMI) and for the other hosts that the code names (update file and APK, pictures, weather, geocoder,
 * publish/subscribe). stubs/hosts points those host names at 127.0.0.1; this server listens there on
 * the ports the URLs name and hands each request to the handler registered for its Host header.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class StubServer {

    public static final int[] PORTS = { 8090, 80 };
    public static final String DEFAULT_DATA = "stubs/data";

    private static final String RUNNING = "stubserver.running";

    private static StubServer instance;

    private final Map<String, HttpHandler> hosts = new ConcurrentHashMap<String, HttpHandler>();
    private final File dataDir;
    private final File filesDir;

    private StubServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        this.filesDir = java.nio.file.Files.createTempDirectory("stub-files").toFile();
        // Robolectric loads these classes again in each sandbox: the first copy in this JVM
        // answers for all of them (system properties are shared by every class loader).
        if (System.getProperty(RUNNING) != null) {
            return;
        }
        for (int port : PORTS) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", this::dispatch);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
        System.setProperty(RUNNING, "true");
    }

    /** Starts the server once per JVM (later calls return the running one). */
    public static synchronized StubServer start(String dataDir) throws IOException {
        if (instance == null) {
            instance = new StubServer(new File(dataDir));
            Hosts.register(instance);
        }
        return instance;
    }

    public static StubServer start() throws IOException {
        return start(System.getProperty("stub.data", DEFAULT_DATA));
    }

    /** The folder of the data files given at start. */
    public File getDataDir() {
        return dataDir;
    }

    /** Where uploaded files are kept and served back from. */
    public File getFilesDir() {
        return filesDir;
    }

    public void host(String name, HttpHandler handler) {
        hosts.put(name.toLowerCase(Locale.ROOT), handler);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "localhost" : host.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
        HttpHandler handler = hosts.get(host);
        try {
            if (handler == null) {
                send(exchange, 404, "text/plain", ("no such host: " + host).getBytes("UTF-8"));
            } else {
                handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    public static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.flush();
        }
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? args[0] : DEFAULT_DATA);
        System.out.println("stub server listening on 127.0.0.1 ports 8090 and 80");
        Thread.currentThread().join();
    }
}
