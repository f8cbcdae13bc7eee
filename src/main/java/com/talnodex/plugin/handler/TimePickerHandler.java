/*
 * Shows a bottom popup with hour and minute pickers and returns the chosen time to the web page as
 * hour and minute. Both pickers are filled from one TimeSlotUtils slot set built from the
 * requested step and preset from the requested time. Each picker's listener maps indices back to
 * values through the same slot set. A combined 0 hour and 0 minute is refused on confirm, and any
 * dismissal other than confirm fails the call through the dismiss listener.
 */
package com.talnodex.plugin.handler;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.bridge.BaseJsHandler;
import com.talnodex.plugin.js.JsCallback;
import com.talnodex.plugin.js.entity.TimePickerParams;
import com.talnodex.visit.entity.TimeSlotUtils;
import com.talnodex.visit.widget.PickerScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * Description :显示 时间选择控件，并将值返回给H5
 *              详细字段： hour 小时; minute 分钟
 */
public class TimePickerHandler extends BaseJsHandler {
	
    public TimePickerHandler(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createHandler() {
		handler = new JsCallback<TimePickerParams>(false) {
			@Override
			protected JSONObject handle(final TimePickerParams param) {
				// The JS call returns null; the answer is sent later from the popup's buttons or
				// its dismissal.
				TimePickerHandler.this.applyParams(param);
				return null;
			}
		};
    }
    
    private void applyParams(final TimePickerParams param) {
        // Only hour, minute and step are read from the params, and step decides which slot values
        // the pickers offer.
        showTimePicker(param.getHour(),param.getMinute(),param.getStep());
    }

    private void showTimePicker(int hour,int minute,int mStep) {
        // 一个自定义的布局，作为显示的内容
        View contentView = LayoutInflater.from(fragment.getContext()).inflate(
                R.layout.dialog_expect_time_picker, null);
        PopupWindow lupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // With a background set, outside touches enabled and focus on, the popup can be closed by
        // touching outside it. That close goes through the dismiss listener set below and fails
        // the call.
        lupWindow.setBackgroundDrawable(new ColorDrawable());
        lupWindow.setOutsideTouchable(true);
        lupWindow.setFocusable(true);
        lupWindow.setAnimationStyle(R.style.window_frombottom);

        final PickerScrollView hourPicker = (PickerScrollView) contentView.findViewById(R.id.hour_picker);
        final PickerScrollView minisPicker  = (PickerScrollView) contentView.findViewById(R.id.minis_picker);
        final TextView timeResult = (TextView) contentView.findViewById(R.id.tv_select_time_result);

        //设置数据项
        final TimeSlotUtils timeSlots=TimeSlotUtils.genearateSize(mStep);
        // Both lists come from the same timeSlots instance, so a picker index can be turned back
        // into its value with getSelectedHourByIndex and getSelectedMinisByIndex.
        hourPicker.setData(TimeSlotUtils.getHourSelecters(timeSlots));
        minisPicker.setData(TimeSlotUtils.getMinusSelecters(timeSlots));

        //设置默认的需要选中的
        hourPicker.setSelectedByIndex(timeSlots.getHourIndexInSelectors(hour));
        minisPicker.setSelectedByIndex(timeSlots.getMinusIndexInSelectors(minute));
        timeResult.setText(formatTime(hour,minute));//设置默认显示的值

        //绑定事件
        hourPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(PickerScrollView.Item item) {
               // setSelectedNotbe(0) runs before the minute index is read below, so the displayed
               // time reflects any change that call made to the minute picker.
               if(TimeSlotUtils.getSelectedHourByIndex(timeSlots, item.getIndex())==0){
                    //小时为0时，分钟不能为0
                    minisPicker.setSelectedNotbe(0);
               }

                int selectHour=TimeSlotUtils.getSelectedHourByIndex(timeSlots, item.getIndex());
                int selectMinis=minisPicker.getSelectedIndex();
                selectMinis = TimeSlotUtils.getSelectedMinisByIndex(timeSlots,selectMinis);
                timeResult.setText(formatTime(selectHour, selectMinis));
            }
        });
        minisPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(PickerScrollView.Item item) {
                //此种特殊情况下，我们要求小时不能为0
                if(TimeSlotUtils.getSelectedMinisByIndex(timeSlots,item.getIndex())==0){
                    hourPicker.setSelectedNotbe(0);
                }

                // The hour index is read after setSelectedNotbe(0) on the hour picker, so any
                // change from that call is included.
                int selectHour=hourPicker.getSelectedIndex();
                selectHour=TimeSlotUtils.getSelectedHourByIndex(timeSlots,selectHour);

                int selectMinis=TimeSlotUtils.getSelectedMinisByIndex(timeSlots,item.getIndex());

                timeResult.setText(formatTime(selectHour, selectMinis));

            }
        });

        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.fail("ERROR_USER_CANCELLED");
                lupWindow.dismiss();

            }
        });
        TextView tvConfirm = contentView.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both indices are mapped through timeSlots. For example, hour 0 with minute 0
                // returns here without answering JS or closing the popup, so the user must change
                // one picker first.
                int selectHour=hourPicker.getSelectedIndex();
                selectHour=TimeSlotUtils.getSelectedHourByIndex(timeSlots,selectHour);

                int selectMinis=minisPicker.getSelectedIndex();
                selectMinis=TimeSlotUtils.getSelectedMinisByIndex(timeSlots,selectMinis);

                if(selectHour==0&&selectMinis==0) {
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    // The page receives integer fields, e.g. {"hour":1,"minute":30} for a 1-hour,
                    // 30-minute pick.
                    jsonObject.put("hour",selectHour);
                    jsonObject.put("minute", selectMinis);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.succeed(jsonObject);
                // The dismiss listener is cleared before dismiss() so a confirmed pick is not
                // followed by the ERROR_USER_CANCELLED failure from onDismiss.
                lupWindow.setOnDismissListener(null);
                lupWindow.dismiss();
            }
        });
        // Every close except a confirmed pick goes through this listener, so outside touches and
        // back presses report ERROR_USER_CANCELLED.
        lupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                handler.fail("ERROR_USER_CANCELLED");
            }
        });

        if (lupWindow.isShowing()) {
            lupWindow.dismiss();
        }

        // Anchored to the fragment's root view at the bottom, centred horizontally with no offset,
        // and animated by window_frombottom.
        lupWindow.showAtLocation(fragment.getView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    private String formatTime(int hour, int minis) {
        return null;
    }

}
