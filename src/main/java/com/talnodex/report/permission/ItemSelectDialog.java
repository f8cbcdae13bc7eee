/*
 * Binds a TextView to a pick-one list. The view shows the name of one SelectItem. Tapping it opens
 * an AlertDialog built from R.layout.dialog_second_select, with one inflated row per item and a
 * cancel view. Choosing a row writes that item's name back into the TextView, hands the item to
 * the ItemSelectListener and closes the dialog. The label lookup and the dialog rows both read the
 * same items array, which is either the five-entry default or the one passed to the constructor.
 */
package com.talnodex.report.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public class ItemSelectDialog {

    /**
     * Each value equals the entry's position (0 to 4), so setItemText can use a value as an index
     * into this array. The names are read through StringResources when the dialog object is
     * constructed.
     */
    private  ItemSelectDialog.SelectItem[] items = new ItemSelectDialog.SelectItem[]{
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dinghuojine), 0),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.tuihuojine), 1),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.dingtuihuojineheji), 2),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.yishoujine), 3),
            new ItemSelectDialog.SelectItem(StringResources.getString(R.string.daishoujine), 4)
    }; // 单据金额

    public ItemSelectDialog() {
    }

    /**
     * The given array replaces the default. Its items' values are later used as indexes modulo its
     * length, so they should line up with positions.
     */
    public ItemSelectDialog(ItemSelectDialog.SelectItem[] items) {
        this.items = items;
    }

    /**
     * Sets the starting label from index, then attaches a click handler. Each click builds a new
     * dialog and new rows from the items array as it is at that moment.
     */
    public void bindSelectListener(final Activity activity, final TextView textView, final int index, final ItemSelectDialog.ItemSelectListener listener) {
        setItemText(textView, index);
        textView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is created before the rows so that each row handler can
                        // capture it and dismiss it.
                        final Dialog dialog = new AlertDialog.Builder(activity).create();
                        LayoutInflater inflater = LayoutInflater.from(activity);
                        View layout = inflater.inflate(R.layout.dialog_second_select, null);
                        // 标题
                        TextView tvTitle = (TextView) layout.findViewById(com.talnodex.api.R.id.tv_title);
                        tvTitle.getPaint().setFakeBoldText(true);
                        tvTitle.setText(StringResources.getString(R.string.kexuanxiangmu));
                        // 可选项目
                        LinearLayout llItems = (LinearLayout) layout.findViewById(R.id.ll_items);
                        // Clears any children the layout already has in this container, so only
                        // the rows added below appear.
                        llItems.removeAllViews();
                        for (int i = 0; i < items.length; i++) {
                            LinearLayout llTime = (LinearLayout) inflater.inflate(R.layout.dialog_item_select_time, null);
                            TextView tvName = (TextView) llTime.findViewById(R.id.tv_name);
                            // The final local lets each row's handler capture its own item rather
                            // than the loop index.
                            final ItemSelectDialog.SelectItem item = items[i];
                            tvName.setText(item.getName());
                            llTime.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With a null listener, tapping a row only dismisses the
                                    // dialog and leaves the label unchanged.
                                    if (listener != null) {
                                        // The label index comes from the item's value, not its row
                                        // position. With the default array these match, so value 3
                                        // shows entry 3's name.
                                        setItemText(textView, item.value);
                                        listener.onClick(item);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            llItems.addView(llTime);
                        }
                        // 取消
                        TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                        // The content is replaced after show(), because AlertDialog installs its
                        // own content when it is first shown, which would overwrite a view set
                        // earlier.
                        dialog.getWindow().setContentView(layout);
                    }
                }
        );
    }

    /**
     * The index wraps by modulo. With five items, index 7 shows entry 2. A negative index gives a
     * negative remainder and throws ArrayIndexOutOfBoundsException, and an empty array throws
     * ArithmeticException from the division by zero.
     */
    public void setItemText(TextView tv, int index) {
        tv.setText(items[index % (items.length)].getName());
    }

    /**
     * Pairs a display name with an int value. Both are set once in the constructor and only read
     * afterwards.
     */
    public static class SelectItem {
        private String name;
        private int value;

        public SelectItem(String name, int value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * Called with the chosen item after the TextView label has already been updated.
     */
    public interface ItemSelectListener {
        void onClick(ItemSelectDialog.SelectItem item);
    }
}
