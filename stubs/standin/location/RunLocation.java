// Stand-in for the phone's position (what the GPS and network location of a real phone give), shared by the location SDK stand-ins
// (Baidu LocationClient, com.sosgps): one position set for the run, WGS-84, from the system properties standin.location ("lat,lng")
// and standin.address, or set by a test; converted to the coordinate system a client asks for.
package standin.location;

/**
 * Holds one position for the whole process in static volatile fields: a default Shanghai point,
 * replaced by the system property standin.location when it parses as "lat,lng", plus
 * standin.address. set() replaces every field except accuracy under the class lock and marks the
 * position available again. The converters return {lat, lng}: wgs84ToGcj02 leaves points outside a
 * lat/lng box around China unchanged, gcj02ToWgs84 applies that shift in reverse once, and
 * gcj02ToBd09 adds the BD-09 offset.
 */
public final class RunLocation {
    private static volatile boolean available = true;
    private static volatile double latitude;
    private static volatile double longitude;
    private static volatile float accuracy = 30f;
    private static volatile String province = "上海市";
    private static volatile String city = "上海市";
    private static volatile String district = "黄浦区";
    private static volatile String street = "人民大道";
    private static volatile String address = "上海市黄浦区人民大道";

    static {
        latitude = 31.2304;
        longitude = 121.4737;
        String value = System.getProperty("standin.location");
        if (value != null && value.contains(",")) {
            try {
                latitude = Double.parseDouble(value.substring(0, value.indexOf(',')).trim());
                longitude = Double.parseDouble(value.substring(value.indexOf(',') + 1).trim());
            } catch (NumberFormatException e) {
                // keeps the default position
            }
        }
        String addr = System.getProperty("standin.address");
        if (addr != null && addr.length() > 0) {
            address = addr;
        }
    }

    private RunLocation() {
    }

    public static synchronized void set(double lat, double lng, String addr, String prov, String cty, String dist, String str) {
        latitude = lat;
        longitude = lng;
        address = addr;
        province = prov;
        city = cty;
        district = dist;
        street = str;
        available = true;
    }

    /** No fix can be had (location off, no signal). */
    public static void setAvailable(boolean value) {
        available = value;
    }

    public static boolean isAvailable() {
        return available;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static float getAccuracy() {
        return accuracy;
    }

    public static String getProvince() {
        return province;
    }

    public static String getCity() {
        return city;
    }

    public static String getDistrict() {
        return district;
    }

    public static String getStreet() {
        return street;
    }

    public static String getAddress() {
        return address;
    }

    // ---- WGS-84 / GCJ-02 / BD-09 ----

    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private static boolean outOfChina(double lat, double lng) {
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        return ret;
    }

    /** WGS-84 to GCJ-02, as {lat, lng}. */
    public static double[] wgs84ToGcj02(double lat, double lng) {
        if (outOfChina(lat, lng)) {
            return new double[]{lat, lng};
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    /** GCJ-02 to WGS-84 (one correction step, metres off at most), as {lat, lng}. */
    public static double[] gcj02ToWgs84(double lat, double lng) {
        double[] g = wgs84ToGcj02(lat, lng);
        return new double[]{lat * 2 - g[0], lng * 2 - g[1]};
    }

    /** GCJ-02 to BD-09, as {lat, lng}. */
    public static double[] gcj02ToBd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
