/*
 * An image button that shows a map type's icon from MapProvider and, when clicked, opens a
 * MapSelectDialog wired to the listener given in init. Clicks do nothing until init supplies a
 * FragmentManager. The icon changes only through setMapType, so that must be called again whenever
 * the type changes.
 */
package com.talnodex.map.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.talnodex.lib_map.type.MapType;
import com.talnodex.location.MapAppSelectListener;
import com.talnodex.location.MapSelectDialog;
import com.talnodex.map.provider.MapProvider;

/**
 * 切换地图的按钮：显示当前地图的图标，点击弹出地图选择框。
 */
public class SwichMapIcon extends AppCompatImageView implements View.OnClickListener {
    private FragmentManager fragmentManager;
    private MapAppSelectListener listener;

    public SwichMapIcon(Context context) {
        this(context, null);
    }

    public SwichMapIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view handles its own clicks; a click listener set on it later would replace this
        // one.
        setOnClickListener(this);
    }

    public void init(FragmentManager fragmentManager, MapAppSelectListener listener) {
        this.fragmentManager = fragmentManager;
        this.listener = listener;
    }

    public void setMapType(MapType mapType) {
        setImageResource(MapProvider.getMapIconRes(mapType));
    }

    @Override
    public void onClick(View v) {
        // Until init provides a FragmentManager there is nowhere to show the dialog, so clicks are
        // ignored.
        if (fragmentManager == null) {
            return;
        }
        // A new dialog is made for each click and shown under the tag mapselect.
        MapSelectDialog dialog = new MapSelectDialog();
        dialog.setMapAppSelectListener(listener);
        dialog.show(fragmentManager, "mapselect");
    }
}
