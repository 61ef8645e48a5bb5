/*
 * Stub server: the map geocoder (api.map.baidu.com/geocoder) that com.mm.utils.LocationUtils
 * asks for an address's coordinates. An address is matched against the places of
 * <data>/geocoder.txt: the longest place name it contains, else a place whose name contains it;
 * the answer is the geocoder's JSON ({"status":"OK","result":{"location":{"lng","lat"},...}}, or an
 * empty result list when nothing matches).
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

final class GeocoderHost implements HttpHandler {

    private final List<String[]> places;

    GeocoderHost(StubServer server) {
        this.places = HostUtil.rows(new File(server.getDataDir(), "geocoder.txt"));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"/geocoder".equals(exchange.getRequestURI().getPath())) {
            HostUtil.notFound(exchange);
            return;
        }
        Map<String, String> params = HostUtil.params(exchange);
        if (!"json".equals(params.get("output"))) {
            StubServer.send(exchange, 400, "text/plain", "only output=json is answered".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String address = params.get("address");
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("status", address == null || address.trim().isEmpty() ? "INVALID_PARAMETERS" : "OK");
        String[] place = address == null ? null : find(address.trim());
        if (place == null) {
            answer.put("result", new Object[0]);
        } else {
            Map<String, Object> location = new LinkedHashMap<String, Object>();
            location.put("lng", Double.valueOf(place[1]));
            location.put("lat", Double.valueOf(place[2]));
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            result.put("location", location);
            result.put("precise", place[0].equals(address.trim()) ? 1 : 0);
            result.put("level", place[3]);
            answer.put("result", result);
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8",
                new ObjectMapper().writeValueAsString(answer).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only addresses that contain, or are contained in, a place name from geocoder.txt get
     * coordinates in this stub, unlike the real geocoder, which resolves addresses from its own
     * map data.
     */
    private String[] find(String address) {
        String[] best = null;
        for (String[] place : places) {
            if (address.contains(place[0]) && (best == null || place[0].length() > best[0].length())) {
                best = place;
            }
        }
        if (best == null && !address.isEmpty()) {
            for (String[] place : places) {
                if (place[0].contains(address)) {
                    return place;
                }
            }
        }
        return best;
    }
}
