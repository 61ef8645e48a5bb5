/*
 * Stub server: the picture hosts (images.example, files.example, cdn.example). A path is looked up
 * first among the files the backend stored (StubServer.getFilesDir(), e.g. files/show/<id>.jpg),
 * then among the catalogue pictures of the data folder; only pictures are served. A query "imageView2/<mode>/w/<w>/h/<h>" (or
 * "imageView/...") scales the picture down to fit that box, as the picture service the app was
 * written for does; other modes' crops are not made.
 */
package stubserver;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class PictureHost implements HttpHandler {

    private final File[] roots;

    PictureHost(StubServer server) {
        this.roots = new File[] { server.getFilesDir(), server.getDataDir() };
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String type = URLConnection.guessContentTypeFromName(path);
        File file = null;
        for (int i = 0; i < roots.length && file == null && type != null && type.startsWith("image/"); i++) {
            file = HostUtil.under(roots[i], path);
        }
        if (file == null) {
            HostUtil.notFound(exchange);
            return;
        }
        byte[] scaled = scale(file, exchange.getRequestURI().getRawQuery());
        if (scaled == null) {
            HostUtil.sendFile(exchange, file);
        } else {
            StubServer.send(exchange, 200, type, scaled);
        }
    }

    /** The picture scaled to the query's box, or null to send it as it is. */
    private static byte[] scale(File file, String query) throws IOException {
        if (query == null || !query.startsWith("imageView")) {
            return null;
        }
        int width = option(query, "w");
        int height = option(query, "h");
        BufferedImage image = ImageIO.read(file);
        if (image == null || (width <= 0 && height <= 0)) {
            return null;
        }
        double ratio = Math.min(width > 0 ? (double) width / image.getWidth() : 1,
                height > 0 ? (double) height / image.getHeight() : 1);
        if (ratio >= 1) {
            return null;
        }
        String name = file.getName().toLowerCase();
        String format = name.endsWith(".png") ? "png" : "jpg";
        int w = Math.max(1, (int) Math.round(image.getWidth() * ratio));
        int h = Math.max(1, (int) Math.round(image.getHeight() * ratio));
        BufferedImage out = new BufferedImage(w, h, "png".equals(format) ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        return ImageIO.write(out, format, bytes) ? bytes.toByteArray() : null;
    }

    /** The number after "/<key>/" in the query, or 0. */
    private static int option(String query, String key) {
        String[] parts = query.split("/");
        for (int i = 1; i + 1 < parts.length; i++) {
            if (parts[i].equals(key) && parts[i + 1].matches("\\d+")) {
                return Integer.parseInt(parts[i + 1]);
            }
        }
        return 0;
    }
}
