// Stands in for the phone's data partition (a Robolectric shadow of android.os.Environment): Environment.getDataDirectory() is a folder that exists, so its file system reports its total and free space as a phone's does.
package standin.runner;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** Robolectric leaves /data to the host, where it is missing and measures 0 bytes. Used by {@link Phone} and the storage tests. */
@Implements(Environment.class)
public class DeviceStorage extends ShadowEnvironment {

    @Implementation
    protected static File getDataDirectory() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("data").toFile();
    }
}
