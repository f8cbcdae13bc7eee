// Stands in for the phone's media store (the "media" content provider), its gallery app and its camera app: a few plain pictures in DCIM, listed and opened as MediaStore rows; the two apps answer the intents that pick a picture or take one.
package standin.runner;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * {@link #install} makes the pictures (solid colours, landscape and portrait), puts the media store in place and
 * installs the camera app (ACTION_IMAGE_CAPTURE) and the gallery (ACTION_GET_CONTENT / ACTION_PICK of images), so that
 * they resolve; {@link #answer} is what those apps hand back. Used by the start command ({@link Phone}) and tests.
 */
public class DeviceGallery extends ContentProvider {
    public static final String CAMERA_APP = "com.android.camera";
    public static final String GALLERY_APP = "com.android.gallery3d";
    private static final List<File> pictures = new ArrayList<>();

    public static void install(Context context) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        pictures.clear();
        int[] colors = {Color.rgb(66, 133, 244), Color.rgb(52, 168, 83), Color.rgb(251, 188, 5), Color.rgb(234, 67, 53)};
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(i % 2 == 0 ? 800 : 600, i % 2 == 0 ? 600 : 800, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(dir, "IMG_2026121" + i + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            file.setLastModified(file.lastModified() - 3600_000L * (colors.length - i));
            pictures.add(file);
            shadowOf(context.getContentResolver()).registerInputStreamSupplier(ContentUris.withAppendedId(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size()), () -> open(file));
        }
        Robolectric.setupContentProvider(DeviceGallery.class, MediaStore.AUTHORITY);
        ShadowPackageManager apps = shadowOf(context.getPackageManager());
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        IntentFilter pick = new IntentFilter(Intent.ACTION_GET_CONTENT, "image/*");
        pick.addAction(Intent.ACTION_PICK);
        pick.addDataType("vnd.android.cursor.dir/image");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        for (IntentFilter filter : new IntentFilter[]{capture, pick}) {
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            String name = filter == capture ? CAMERA_APP : GALLERY_APP;
            ComponentName app = new ComponentName(name, name + ".Main");
            apps.addActivityIfNotPresent(app);
            apps.addIntentFilterForActivity(app, filter);
        }
    }

    /** What the camera app (a shot, saved to EXTRA_OUTPUT or handed back small as "data") or the gallery (its newest picture) returns; null when cancelled. */
    public static Intent answer(Intent request) {
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            return pictures.isEmpty() ? null : new Intent().setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures.size()));
        }
        Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            byte[] shot = DeviceCamera.picture(160, 120);
            return new Intent().putExtra("data", BitmapFactory.decodeByteArray(shot, 0, shot.length));
        }
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            out.write(DeviceCamera.picture(1280, 960));
            return new Intent();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The pictures (images only), newest first; one of them when the address names its id. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String[] columns = projection != null ? projection : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int id = pictures.size(); id > 0 && uri.getPathSegments().contains("images"); id--) {
            File file = pictures.get(id - 1);
            if (uri.getLastPathSegment().matches("\\d+") && ContentUris.parseId(uri) != id) {
                continue;
            }
            MatrixCursor.RowBuilder row = cursor.newRow();
            row.add(MediaStore.Images.Media._ID, id).add(MediaStore.Images.Media.DATA, file.getAbsolutePath())
                    .add(MediaStore.Images.Media.DISPLAY_NAME, file.getName()).add(MediaStore.Images.Media.DATE_ADDED, file.lastModified() / 1000)
                    .add(MediaStore.Images.Media.MIME_TYPE, "image/jpeg").add(MediaStore.Images.Media.SIZE, file.length());
        }
        return cursor;
    }

    /** A picture's content, as the content resolver opens its address (Robolectric's file descriptors need no opening of java.io). */
    private static InputStream open(File file) {
        try {
            return new FileInputStream(file);
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return uri.getLastPathSegment().matches("\\d+") ? "image/jpeg" : "vnd.android.cursor.dir/image";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
