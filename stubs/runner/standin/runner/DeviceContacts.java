// Stands in for the phone's contacts provider (the "com.android.contacts" content provider): a small plain phone book, its phone numbers served as ContactsContract rows to an app that holds READ_CONTACTS.
package standin.runner;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;

import org.robolectric.Robolectric;

/** {@link #install} puts the phone book in place (李四, 钱七, 孙八, as a user keeps them: one number written with spaces, no photos). Used by the start command ({@link Phone}). */
public class DeviceContacts extends ContentProvider {
    private static final String[][] BOOK = {{"李四", "13800000002"}, {"钱七", "13900000022"}, {"孙八", "139 0000 0023"}};

    public static void install() {
        Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A new cursor over the book's phone numbers, in the order of their names (pinyin, as a Chinese phone sorts); a SecurityException without READ_CONTACTS, as the system's provider throws. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            throw new SecurityException("Permission Denial: reading " + uri + " requires " + Manifest.permission.READ_CONTACTS);
        }
        String[] columns = projection != null ? projection : new String[]{CommonDataKinds.Phone._ID, CommonDataKinds.Phone.DISPLAY_NAME,
                CommonDataKinds.Phone.NUMBER, CommonDataKinds.Phone.PHOTO_URI};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (int i = 0; i < BOOK.length && uri.toString().startsWith(CommonDataKinds.Phone.CONTENT_URI.toString()); i++) {
            cursor.newRow().add(CommonDataKinds.Phone._ID, i + 1)
                    .add(CommonDataKinds.Phone.DISPLAY_NAME, BOOK[i][0]).add(CommonDataKinds.Phone.NUMBER, BOOK[i][1]).add(CommonDataKinds.Phone.PHOTO_URI, null);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return CommonDataKinds.Phone.CONTENT_TYPE;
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
