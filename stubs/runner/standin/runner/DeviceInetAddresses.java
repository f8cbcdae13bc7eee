// Stands in for the phone's android.net.InetAddresses (a Robolectric shadow): as on a phone, only an address literal is numeric.
package standin.runner;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * As on a phone, only an address literal is numeric (Robolectric resolves any host name here, and the OSS SDK
 * would take the stand-in's "localhost" endpoint for an IP address). Used by the start command ({@link Phone}) and
 * by the tests that upload through OSS.
 */
@Implements(android.net.InetAddresses.class)
public class DeviceInetAddresses {
    @Implementation
    public static boolean isNumericAddress(String address) {
        return address.matches("[0-9.]+") || address.contains(":");
    }
}
