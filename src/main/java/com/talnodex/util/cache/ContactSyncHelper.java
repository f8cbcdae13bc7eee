package com.talnodex.util.cache;

import com.talnodex.application.SOSApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A small on-disk cache of serialized objects by key (the report page keeps its last good reports
 * here): save, read, remove. Reading a key never saved, or one whose class has changed, gives null.
 */
public class ContactSyncHelper {

    private static File file(String key) {
        File dir = new File(SOSApplication.getAppContext().getFilesDir(), "object_cache");
        dir.mkdirs();
        return new File(dir, key);
    }

    public static synchronized void save(Serializable object, String key) {
        if (object == null) {
            return;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            file(key).delete();
        }
    }

    public static synchronized Serializable read(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (Serializable) in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void remove(String key) {
        file(key).delete();
    }
}
