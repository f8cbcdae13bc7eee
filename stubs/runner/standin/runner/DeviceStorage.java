// Stands in for the phone's storage (a Robolectric shadow of android.os.Environment): Environment.getDataDirectory() is a folder that exists, so its file system reports its total and free space as a phone's does; the shared storage is mounted and holds its public folders (the gallery's DCIM among them) and a few plain documents.
package standin.runner;

import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Robolectric leaves /data to the host, where it is missing and measures 0 bytes, and keeps the public folders apart from the shared storage's root. Used by {@link Phone} and the storage tests. */
@Implements(Environment.class)
public class DeviceStorage extends ShadowEnvironment {

    @Implementation
    protected static File getDataDirectory() {
        return RuntimeEnvironment.getTempDirectory().createIfNotExists("data").toFile();
    }

    /** The shared storage, which holds the public folders, is mounted, as on a phone. */
    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }

    /** A public folder (DCIM, Documents, ...) in the shared storage, as on a phone. */
    @Implementation
    protected static File getExternalStoragePublicDirectory(String type) {
        File folder = type == null ? getExternalStorageDirectory() : new File(getExternalStorageDirectory(), type);
        folder.mkdirs();
        return folder;
    }

    /** Puts a few plain documents in the Documents folder, as a phone's user keeps them. */
    public static void install() throws IOException {
        File documents = getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        String[][] files = {{"报价单.txt", "矿泉水 550ml 2.50元/瓶\n"}, {"拜访计划.txt", "周一 华联超市\n周三 百佳便利店\n"},
                {"客户名单.csv", "名称,联系人\n华联超市,陈经理\n"}};
        for (String[] file : files) {
            Files.write(new File(documents, file[0]).toPath(), file[1].getBytes(StandardCharsets.UTF_8));
        }
    }
}
