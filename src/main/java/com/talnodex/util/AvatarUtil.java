package com.talnodex.util;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.lidroid.xutils.exception.DbException;
import com.talnodex.application.SOSApplication;
import com.talnodex.db.entity.PhoneContact;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.phone_contact.PhoneContactManager;
import com.talnodex.im.model.dao.ImDb;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Avatars of people and contacts: a person or contact without a picture gets one of a few coloured
 * avatars, always the same one for the same id or name; the phone's contacts come with their
 * pictures.
 */
public class AvatarUtil {

    private static final int[] DEFAULT_AVATARS = {
            R.drawable.avatar_default_0, R.drawable.avatar_default_1, R.drawable.avatar_default_2,
            R.drawable.avatar_default_3, R.drawable.avatar_default_4, R.drawable.avatar_default_5};

    private AvatarUtil() {
    }

    /**
     * The default avatar for key (an id or a name); null and "" get the first one.
     */
    public static int getDefaultAvatar(String key) {
        if (key == null || key.length() == 0) {
            return DEFAULT_AVATARS[0];
        }
        return DEFAULT_AVATARS[(key.hashCode() & 0x7fffffff) % DEFAULT_AVATARS.length];
    }

    public static int getDefaultAvatarRes(String name) {
        return getDefaultAvatar(name);
    }

    public static int getAvatarPlaceholder(String name) {
        return getDefaultAvatar(name);
    }

    public static int getAvatarResource(String name) {
        return getDefaultAvatar(name);
    }

    /**
     * Whether the stored group is a work group: the all-staff, department, project or part-member
     * group. Plain chat groups, VIP customer groups and groups not yet in the IM database are not.
     * Reads the database directly, not through GroupDao, whose loading builds GroupSettings that
     * ask this again.
     */
    public static boolean isWorkGroup(String groupId) {
        IMGroup group;
        try {
            group = ImDb.get(SOSApplication.getAppContext()).findById(IMGroup.class, groupId);
        } catch (DbException e) {
            return false;
        }
        return group != null && (group.isDefaultGroup() || group.isDepartmentGroup()
                || group.isProjectGroup() || group.isPartGroup());
    }

    /**
     * The group as stored in the IM database, with its settings; null when it is not stored.
     */
    public static IMGroup getGroup(String groupId) {
        return new IMGroup.GroupDao(SOSApplication.getAppContext()).getgroupByLoginId(groupId);
    }

    /**
     * The phone's contacts with a number: name, number and picture, in the order of their names, made
     * ready for the contact lists (PhoneContactManager.prepareContacts: invite state, index letter,
     * colleague flag). Empty when the contacts cannot be read.
     */
    public static List<PhoneContact> loadPhoneContacts(Context context) {
        List<PhoneContact> contacts = new ArrayList<>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                PhoneContact contact = new PhoneContact();
                contact.setContactName(cursor.getString(0));
                contact.setPhoneNumber(cursor.getString(1));
                contact.setPhotoUri(cursor.getString(2));
                contacts.add(contact);
            }
        } catch (SecurityException e) {
            contacts.clear();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return new PhoneContactManager().prepareContacts(contacts);
    }

    public static List<PhoneContact> getPhoneContacts(Context context) {
        return loadPhoneContacts(context);
    }
}
