/* Stub server: which handler answers which host name (see StubServer). */
package stubserver;

final class Hosts {

    private Hosts() {
    }

    static void register(StubServer server) {
        // each host's handler is registered here, e.g. server.host("www.styleserver.example", new RmiHost(server));
    }
}
