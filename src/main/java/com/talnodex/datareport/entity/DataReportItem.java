package com.talnodex.datareport.entity;

import android.widget.ImageView;

import com.talnodex.lib.image.ImageLoader;

/**
 * One data report the user can fill in from the work page: type 1 is a plugin page, type 2 a list
 * of report templates.
 */
public class DataReportItem {
    public static final int TYPE_PLUGIN = 1;
    public static final int TYPE_TEMPLATE = 2;

    private long id;
    private String name;
    private int type;
    private String icon;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void showIcon(ImageView imageView) {
        ImageLoader.with(imageView.getContext()).load(icon).into(imageView);
    }
}
