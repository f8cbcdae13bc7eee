// Stands in for the phone's camera hardware (a Robolectric shadow of android.hardware.Camera): a back camera that opens with its native handle and takes pictures.
package standin.runner;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

/**
 * Robolectric's camera as a phone's: an opened camera has its native handle (Robolectric leaves it 0, which the app
 * takes for a camera the system refused), and a shot gives a JPEG of the picture size the app set. Used by the start
 * command ({@link Phone}) and by the camera's tests; {@link #install()} puts the phone's one back camera in place.
 * {@link #picture} is also what the phone's camera app (in Phone) saves.
 */
@Implements(Camera.class)
public class DeviceCamera extends ShadowCamera {

    /** The phone's back camera, its sensor turned 90 degrees as on most phones. */
    public static void install() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        ReflectionHelpers.setField(camera, "mNativeContext", 1L);
        return camera;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera camera = ReflectionHelpers.getField(this, "realCamera");
        Camera.Size size = getParameters().getPictureSize();
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpeg != null) {
            jpeg.onPictureTaken(picture(size.width, size.height), camera);
        }
    }

    /** What the camera sees, as a JPEG of that size. */
    public static byte[] picture(int width, int height) {
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
