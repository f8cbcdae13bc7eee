/*
 * Names a warehouse and the permission scenes the current user holds on it, so callers can test
 * for a scene with hasScene.
 */
package com.talnodex.purchase_sale_stock.warehouse_manage.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 仓库及当前用户在其上的权限场景 (如 "MANAGE")
 */
public class Warehouse implements Serializable {
    private long id;
    private String name;
    private List<String> scenes = new ArrayList<>();

    public Warehouse(long id, String name, List<String> scenes) {
        this.id = id;
        this.name = name;
        // A null scenes argument keeps the empty default list, so hasScene returns false instead
        // of failing.
        if (scenes != null) {
            this.scenes = scenes;
        }
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean hasScene(String scene) {
        return scenes.contains(scene);
    }
}
