/* Stub server: helpers shared by the host handlers (data rows, request parameters, files, XML text). */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

final class HostUtil {

    private HostUtil() {
    }

    /** The rows of a data file: one a line, fields split on "|", blank and "#" lines skipped. */
    static List<String[]> rows(File file) {
        List<String[]> rows = new ArrayList<String[]>();
        List<String> lines;
        try {
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (String line : lines) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\\|", -1));
            }
        }
        return rows;
    }

    /** The query parameters and, for a form POST, the body's; first value of each name. */
    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            Charset charset = type.contains("charset=")
                    ? Charset.forName(type.substring(type.indexOf("charset=") + 8).trim())
                    : StandardCharsets.UTF_8;
            decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1), charset, params);
        }
        return params;
    }

    private static void decode(String query, Charset charset, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            if (!params.containsKey(name)) {
                params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
            }
        }
    }

    /** The file at a relative path inside root, or null when it is missing or would lie outside. */
    static File under(File root, String relative) throws IOException {
        File base = root.getCanonicalFile();
        File file = new File(base, relative).getCanonicalFile();
        if (!file.getPath().startsWith(base.getPath() + File.separator) || !file.isFile()) {
            return null;
        }
        return file;
    }

    static void sendFile(HttpExchange exchange, File file) throws IOException {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(200, file.length() == 0 ? -1 : file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }

    static void notFound(HttpExchange exchange) throws IOException {
        StubServer.send(exchange, 404, "text/plain", ("not found: " + exchange.getRequestURI()).getBytes(StandardCharsets.UTF_8));
    }

    /** Text made safe inside an XML element. */
    static String xml(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
