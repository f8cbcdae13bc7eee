/*
 * Shows a single-choice wheel in a popup at the bottom of an activity and reports the choice
 * through a DateRangeListener. showPicker dims the activity, embeds the content view of a
 * SinglePicker in the popup's container, and wires the cancel and confirm buttons. Each button
 * calls its listener method and then dismisses the popup. Every dismissal restores the background
 * and calls onDismiss.
 */
package com.talnodex.base.picker.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.qqtheme.framework.widget.WheelView;

import com.talnodex.StringResources;
import com.talnodex.base.callback.DateRangeListener;
import com.talnodex.lib.common.utils.ActivityLauncher;
import com.talnodex.mgm.R;

import java.util.List;

public class PickerDialog {


    public static <T> void showPicker(final Activity activity, List<T> data, int selectPosition,  final DateRangeListener<T> listener) {
        View popupView = activity.getLayoutInflater().inflate(R.layout.dialog_common_picker, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Dims the activity to half opacity; the dismiss listener sets it back to 1.
        ActivityLauncher.setBackgroundAlpha(activity, 0.5f); //虚化背景
        // A background drawable, together with outside touches and focus, lets a tap outside or
        // the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.window_frombottom);

        //获取控件
        FrameLayout mPickerContainer = (FrameLayout) popupView.findViewById(R.id.picker_container);
        // Only the picker's content view is used; it is placed in this popup's container rather
        // than shown in the picker's own window.
        final cn.qqtheme.framework.picker.SinglePicker<T> picker = new cn.qqtheme.framework.picker.SinglePicker<>(activity, data);

        //设置选择器体验
        WheelView.DividerConfig style = new WheelView.DividerConfig();
        style.setColor(StringResources.getColor(com.talnodex.base.R.color.main_red));
        style.setAlpha(255);
        style.setRatio(0.4f);
        style.setThick(1f);
        picker.setDividerConfig(style);

        picker.setAnimationStyle(0);
        picker.setTextColor(StringResources.getColor(com.talnodex.base.R.color.main_red));
        picker.setGravity(Gravity.CENTER);
        picker.setLineSpaceMultiplier(2.0f);
        // More than one item uses offset 4 with cycling on, while a single item uses offset 1 with
        // cycling turned off.
        if (data.size() > 1) {
            picker.setOffset(4);
            picker.setCycleDisable(false);
        } else {
            picker.setOffset(1);
            picker.setCycleDisable(true);
        }

        picker.setSelectedIndex(selectPosition);
        picker.setGravity(Gravity.CENTER);
        View pickerView = picker.getContentView();

        mPickerContainer.addView(pickerView);
        // The container has just attached the view, so its layout params are FrameLayout ones and
        // can be centered.
        FrameLayout.LayoutParams pvLp = (FrameLayout.LayoutParams) pickerView.getLayoutParams();
        pvLp.gravity = Gravity.CENTER;
        pickerView.setLayoutParams(pvLp);

        //监听确定和取消
        TextView mCancelBt = (TextView) popupView.findViewById(R.id.tv_cancel);
        mCancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onCancel runs before dismiss, so the listener receives onCancel and then
                // onDismiss.
                listener.onCancel();
                popupWindow.dismiss();
            }
        });

        TextView mSubmitBt = (TextView) popupView.findViewById(R.id.tv_confirm);
        mSubmitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item under the wheel's selection at the moment of the tap.
                T selected = picker.getSelectedItem();
                listener.onConfirm(selected);
                popupWindow.dismiss();
            }
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Runs for every dismissal, including outside taps, so onDismiss is called even
                // when neither onCancel nor onConfirm was.
                ActivityLauncher.setBackgroundAlpha(activity, 1f);
                listener.onDismiss();
            }
        });

        // Anchors the popup to the bottom of the decor view, centered horizontally, with no
        // offset.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
