/*
 * Makes sure the area database bundled in assets exists in the app's database directory, copying
 * it on first run. The task reports success exactly when the file exists after the attempt.
 */
package com.talnodex.sync.model.task;

import android.content.Context;

import com.talnodex.sync.SyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 同步任务 - 地区数据库：不存在时从 assets 复制随安装包提供的 m60_areas.db
 */
public class AreaDbTask extends SyncTask {
    static final String AREA_DB_NAME = "m60_areas.db";

    private final Context context;

    public AreaDbTask(Context context, String name) {
        super(name);
        this.context = context;
    }

    @Override
    public void run() {
        File dbFile = context.getDatabasePath(AREA_DB_NAME);
        if (!dbFile.exists()) {
            copyFromAssets(dbFile);
        }
        // If the copy or the rename failed, the file is still absent and the task reports false.
        setFinished(dbFile.exists());
    }

    private void copyFromAssets(File dbFile) {
        // The data goes to a ".tmp" file that is renamed only after both streams close. A broken
        // copy therefore never appears under the real name, and the next run tries again.
        File tmp = new File(dbFile.getPath() + ".tmp");
        dbFile.getParentFile().mkdirs();
        try (InputStream in = context.getAssets().open(AREA_DB_NAME);
             OutputStream out = new FileOutputStream(tmp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            tmp.delete();
            return;
        }
        tmp.renameTo(dbFile);
    }
}
