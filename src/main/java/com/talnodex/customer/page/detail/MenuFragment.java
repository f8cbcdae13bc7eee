/*
 * Dialog menu built in code for the customer detail screen. show ignores null or empty item lists
 * and stores the items and detail on a new fragment. onCreateDialog turns each item, in list
 * order, into a centred text row. Clicking a row closes the dialog and then runs that item's
 * listener.
 */
package com.talnodex.customer.page.detail;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.customer.data.entity.CustomerDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户详情的"更多"菜单: 每项一行文字, 点击后关闭菜单再执行该项
 */
public class MenuFragment extends DialogFragment {
    private static final String TAG = "customer_detail_menu";

    private List<MenuItem> items = new ArrayList<>();
    private CustomerDetail detail;

    public interface OnItemClickListener {
        void onClick();
    }

    /**
     * Holds the name as a string resource, the text colour as a colour value and an optional
     * listener. A null listener makes the row only close the menu.
     */
    public static class MenuItem {
        final int nameRes;
        final int color;
        final OnItemClickListener listener;

        MenuItem(int nameRes, int color, OnItemClickListener listener) {
            this.nameRes = nameRes;
            this.color = color;
            this.listener = listener;
        }
    }

    public static MenuItem createItem(int nameRes, int color, OnItemClickListener listener) {
        return new MenuItem(nameRes, color, listener);
    }

    /**
     * 没有菜单项时不显示
     */
    public static void show(FragmentManager fragmentManager, List<MenuItem> items, CustomerDetail detail) {
        if (items == null || items.isEmpty()) {
            return;
        }
        MenuFragment fragment = new MenuFragment();
        fragment.items = items;
        fragment.detail = detail;
        fragment.show(fragmentManager, TAG);
    }

    public CustomerDetail getDetail() {
        return detail;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout content = new LinearLayout(getActivity());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 14 dp to pixels for the current screen, for example 28 px at density 2.0. The
        // value is used on all four sides of every row.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        for (final MenuItem item : items) {
            TextView view = new TextView(getActivity());
            view.setText(item.nameRes);
            view.setTextColor(item.color);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, padding, padding, padding);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing first means the dialog is gone before the action runs. The
                    // state-loss variant avoids an exception if the host's state is already saved.
                    dismissAllowingStateLoss();
                    if (item.listener != null) {
                        item.listener.onClick();
                    }
                }
            });
            content.addView(view);
        }
        // The rows are the whole dialog view; no title or buttons are set.
        return new AlertDialog.Builder(getActivity()).setView(content).create();
    }
}
