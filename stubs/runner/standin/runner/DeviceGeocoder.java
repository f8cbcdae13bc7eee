// Stands in for the map service behind the phone's android.location.Geocoder (a Robolectric shadow): it knows a few places (the seed's customers and warehouses, and a few more) with their coordinates.
package standin.runner;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * The phone's geocoder, answering as a map service would from {@link #PLACES}: a name finds the places whose name or
 * address holds it (a name led by a city, as "上海市南京新街口", is looked for whole and then without the city, which a
 * map service takes as a hint); a position gives the places within {@link #NEARBY} metres of it, nearest first.
 * Coordinates are WGS-84, as the phone's position ({@code standin.location.RunLocation}). Applied to the start command
 * ({@link Phone}) and every test by robolectric.properties.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    /** How far around a position the map service looks, in metres: the widest radius the app's searches ask. */
    static final float NEARBY = 1000;
    /** Name, province, city, district, street, latitude, longitude. */
    static final String[][] PLACES = {
            {"华联超市", "上海市", "上海市", "浦东新区", "世纪大道1号", "31.23", "121.51"},
            {"百佳便利店", "上海市", "上海市", "徐汇区", "漕溪路2号", "31.18", "121.43"},
            {"好又多", "上海市", "上海市", "杨浦区", "黄兴路3号(东门店)", "31.28", "121.52"},
            {"东方商厦", "浙江省", "杭州市", "西湖区", "湖滨路3号", "30.2590", "120.1630"},
            {"上海总仓", "上海市", "上海市", "浦东新区", "外高桥路8号", "31.3562", "121.5921"},
            {"杭州分仓", "浙江省", "杭州市", "西湖区", "文三路9号", "30.2775", "120.1302"},
            {"南京新街口", "江苏省", "南京市", "秦淮区", "中山南路1号", "32.0418", "118.7784"},
            {"苏州工业园区", "江苏省", "苏州市", "苏州工业园区", "现代大道999号", "31.3237", "120.7154"},
    };

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
        for (String wanted : new String[]{locationName, locationName.substring(locationName.indexOf('市') + 1)}) {
            List<Address> found = Arrays.stream(PLACES).filter(place -> !wanted.isEmpty() && (place[0].contains(wanted)
                    || line(place).contains(wanted))).limit(maxResults).map(DeviceGeocoder::address).collect(Collectors.toList());
            if (!found.isEmpty()) {
                return found;
            }
        }
        return new ArrayList<>();
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return Arrays.stream(PLACES).filter(place -> distance(place, latitude, longitude) <= NEARBY)
                .sorted(Comparator.comparingDouble(place -> distance(place, latitude, longitude)))
                .limit(maxResults).map(DeviceGeocoder::address).collect(Collectors.toList());
    }

    private static float distance(String[] place, double latitude, double longitude) {
        float[] metres = new float[1];
        Location.distanceBetween(latitude, longitude, Double.parseDouble(place[5]), Double.parseDouble(place[6]), metres);
        return metres[0];
    }

    /** The address as the map service writes it: city, district, street. */
    private static String line(String[] place) {
        return place[2] + place[3] + place[4];
    }

    private static Address address(String[] place) {
        Address address = new Address(Locale.CHINA);
        address.setFeatureName(place[0]);
        address.setAddressLine(0, line(place));
        address.setCountryName("中国");
        address.setAdminArea(place[1]);
        address.setLocality(place[2]);
        address.setSubLocality(place[3]);
        address.setThoroughfare(place[4]);
        address.setLatitude(Double.parseDouble(place[5]));
        address.setLongitude(Double.parseDouble(place[6]));
        return address;
    }
}
