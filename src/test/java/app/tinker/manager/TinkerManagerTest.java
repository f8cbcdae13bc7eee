/*
 * Runs the app's own Tinker setup under Robolectric. Flags read from the application class go into
 * a DefaultApplicationLike, and TinkerManager takes and installs it. The resulting Tinker instance
 * is then asked whether it is on, whether it loaded, and how its patch listener answers a patch
 * path.
 */
package app.tinker.manager;

import android.app.Application;
import android.content.Intent;

import com.talnodex.application.MgmApplication;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.loader.app.ApplicationLike;
import com.tencent.tinker.loader.app.DefaultApplicationLike;
import com.tencent.tinker.loader.shareutil.ShareConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * The app runs with Tinker's patching off by its own flags: Tinker is installed as the app
 * installs it, loads no patch and refuses a patch it is handed.
 */
@RunWith(RobolectricTestRunner.class)
public class TinkerManagerTest {

    @Test
    public void installedWithTheAppFlagsTinkerIsOffAndRefusesPatches() throws Exception {
        // The application object is made only to read its flags; it is never attached.
        MgmApplication manifestApplication = new MgmApplication();
        assertEquals(ShareConstants.TINKER_DISABLE, manifestApplication.getTinkerFlags());

        Application app = RuntimeEnvironment.getApplication();
        // Only the flags and the verify flag come from the app; both times are zero.
        ApplicationLike like = new DefaultApplicationLike(app, manifestApplication.getTinkerFlags(),
                manifestApplication.isTinkerLoadVerifyFlag(), 0L, 0L, new Intent());
        TinkerManager.setApplicationLike(like);
        TinkerManager.install(like);

        Tinker tinker = Tinker.with(app);
        assertFalse(tinker.isTinkerEnabled());
        assertFalse(tinker.isTinkerLoaded());

        // A real file in the cache dir, so the listener is handed a path that exists.
        File patch = new File(app.getCacheDir(), "patch_signed_7zip.apk");
        try (FileOutputStream out = new FileOutputStream(patch)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        assertEquals(ShareConstants.ERROR_PATCH_DISABLE, tinker.getPatchListener().onPatchReceived(patch.getAbsolutePath()));
    }
}
