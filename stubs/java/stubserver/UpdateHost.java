/*
 * Stub server: the update hosts. /updates/<app>/update_version.txt is the version file that
 * com.mm.android.update reads, written with the tags of XMLConstants from
 * <data>/updates/<app>/version.properties; the APK it names is served from the same folder.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import com.mm.android.update.XMLConstants;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class UpdateHost implements HttpHandler {

    private static final String PREFIX = "/updates/";
    private static final String VERSION_FILE = "update_version.txt";
    private final File root;

    UpdateHost(StubServer server) {
        this.root = new File(server.getDataDir(), "updates");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int slash = path.lastIndexOf('/');
        if (!path.startsWith(PREFIX) || slash < PREFIX.length()) {
            HostUtil.notFound(exchange);
            return;
        }
        String app = path.substring(PREFIX.length(), slash);
        String name = path.substring(slash + 1);
        if (!VERSION_FILE.equals(name)) {
            File file = HostUtil.under(root, app + "/" + name);
            if (file == null || file.getName().endsWith(".properties")) {
                HostUtil.notFound(exchange);
            } else {
                HostUtil.sendFile(exchange, file);
            }
            return;
        }
        File versionFile = HostUtil.under(root, app + "/version.properties");
        if (versionFile == null) {
            HostUtil.notFound(exchange);
            return;
        }
        Properties version = new Properties();
        try (Reader in = Files.newBufferedReader(versionFile.toPath(), StandardCharsets.UTF_8)) {
            version.load(in);
        }
        File apk = HostUtil.under(root, app + "/" + version.getProperty("apk"));
        if (apk == null) {
            throw new IllegalStateException("no APK for " + app);
        }
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX + app + "/" + apk.getName();
        String body = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<update>\n"
                + element(XMLConstants.versionCode, version.getProperty("versioncode"))
                + element(XMLConstants.versionName, version.getProperty("versionname"))
                + element(XMLConstants.appName, version.getProperty("appname"))
                + element(XMLConstants.descriphtion, version.getProperty("descriphtion"))
                + element(XMLConstants.updateSize, String.valueOf(apk.length()))
                + element(XMLConstants.downloadURL, url)
                + "</update>\n";
        StubServer.send(exchange, 200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String element(String tag, String text) {
        return "  <" + tag + ">" + HostUtil.xml(text) + "</" + tag + ">\n";
    }
}
