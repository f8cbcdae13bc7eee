/*
 * A singleton for the whole process that holds the stored fences in memory. The list starts empty
 * and reloadFences replaces it as a whole.
 */
package com.talnodex.geofence.manager;

import com.talnodex.db.DaoManager;
import com.talnodex.db.entity.FenceEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 电子围栏管理：进程内持有本地库中的围栏，同步后重新加载。
 */
public class GeofenceManager {

    private static final GeofenceManager INSTANCE = new GeofenceManager();

    /**
     * The field is volatile and only ever swapped for a complete list, so a reader on another
     * thread sees either the old list or the new one.
     */
    private volatile List<FenceEntity> fences = Collections.emptyList();

    public static GeofenceManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the stored fences again; later checks use the new list.
     */
    public void reloadFences() {
        // The copy is fully built before it is assigned, so the field switches to the new list in
        // one step.
        fences = new ArrayList<>(DaoManager.getInstance().getFenceDao().loadAll());
    }
}
