package com.talnodex.widget.page_status;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Page frame that shows one layer at a time. Layer 0 is the page content (the children written in
 * the layout), layer 1 the empty page and layer 2 the error page; pages add more (100: search not
 * started). The empty and error layers come from the hlayer_emptyLayout / hlayer_errorLayout
 * attributes or the default ones.
 */
public class HLayerFrameLayout extends FrameLayout {
    public static final int LAYER_CONTENT = 0;
    public static final int LAYER_EMPTY = 1;
    public static final int LAYER_ERROR = 2;

    private final SparseArray<View> layers = new SparseArray<>();
    private final List<View> contentViews = new ArrayList<>();
    private int currentLayer = LAYER_CONTENT;
    private int emptyLayout = R.layout.view_page_status_empty;
    private int errorLayout = R.layout.view_page_status_error;
    private CharSequence emptyText;

    public HLayerFrameLayout(Context context) {
        this(context, null);
    }

    public HLayerFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HLayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HLayerFrameLayout);
            emptyLayout = a.getResourceId(R.styleable.HLayerFrameLayout_hlayer_emptyLayout, emptyLayout);
            errorLayout = a.getResourceId(R.styleable.HLayerFrameLayout_hlayer_errorLayout, errorLayout);
            emptyText = a.getText(R.styleable.HLayerFrameLayout_hlayer_emptyText);
            a.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            contentViews.add(getChildAt(i));
        }
        addLayer(LAYER_EMPTY);
        addLayer(LAYER_ERROR);
    }

    /**
     * Adds the default layout of the layer (the empty page for keys other than the error layer).
     */
    public View addLayer(int key) {
        return addLayer(key, key == LAYER_ERROR ? errorLayout : emptyLayout);
    }

    /**
     * Puts the layout as the layer with this key, replacing an earlier one. It shows at once when
     * its key is the current layer.
     */
    public View addLayer(int key, @LayoutRes int layoutId) {
        removeLayer(key);
        View view = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        if (key == LAYER_EMPTY && !TextUtils.isEmpty(emptyText)) {
            View textView = view.findViewById(R.id.tv_empty_text);
            if (textView instanceof TextView) {
                ((TextView) textView).setText(emptyText);
            }
        }
        view.setVisibility(key == currentLayer ? VISIBLE : GONE);
        layers.put(key, view);
        addView(view);
        return view;
    }

    public View setLayerLayout(int key, @LayoutRes int layoutId) {
        return addLayer(key, layoutId);
    }

    public void removeLayer(int key) {
        View view = layers.get(key);
        if (view != null) {
            removeView(view);
            layers.remove(key);
        }
    }

    /**
     * Shows the layer with this key and hides the others. A key with no layer leaves the frame
     * empty.
     */
    public void setLayer(int key) {
        currentLayer = key;
        for (View view : contentViews) {
            view.setVisibility(key == LAYER_CONTENT ? VISIBLE : GONE);
        }
        for (int i = 0; i < layers.size(); i++) {
            layers.valueAt(i).setVisibility(layers.keyAt(i) == key ? VISIBLE : GONE);
        }
    }

    public int getLayer() {
        return currentLayer;
    }

    public View getLayerView(int key) {
        return layers.get(key);
    }
}
