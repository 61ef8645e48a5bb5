package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.utils.LocationUtils;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** LocationUtils' geocoder lookup against the stub server's geocoder host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GeocoderHostTest {

    @Test
    public void addressGetsTheCoordinatesOfTheLongestPlaceItNames() throws Exception {
        StubServer.start();
        Map location = LocationUtils.getGeocoderLatitude("北京市朝阳区建国路88号");
        assertEquals("39.90923", location.get("lat"));
        assertEquals("116.47029", location.get("lng"));
        assertEquals("31.249162", LocationUtils.getGeocoderLatitude("上海市长宁区").get("lat"));
        assertTrue(LocationUtils.getGeocoderLatitude("火星基地").isEmpty());
    }
}
