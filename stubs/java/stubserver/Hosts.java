/* Stub server: which handler answers which host name (see StubServer). */
package stubserver;

final class Hosts {

    private Hosts() {
    }

    static void register(StubServer server) {
        UpdateHost updates = new UpdateHost(server);
        server.host("www.update-host.example", updates);
        server.host("updates.example", updates);
        PictureHost pictures = new PictureHost(server);
        server.host("images.example", pictures);
        server.host("files.example", pictures);
        server.host("cdn.example", pictures);
        server.host("www.webxml.com.cn", new WeatherHost(server));
        server.host("api.map.baidu.com", new GeocoderHost(server));
        server.host("localhost", new PsHost(server));
        server.host(RmiHost.HOST, new RmiHost(server));
    }
}
