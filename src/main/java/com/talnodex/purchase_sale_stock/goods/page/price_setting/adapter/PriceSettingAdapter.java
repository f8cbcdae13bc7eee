/*
 * Binds each CustomerPriceConfig row to an order-price field, min/max quantity fields and an
 * "allow order" checkbox, with edits written straight back into the item. Each bind first loads
 * the item's values into the recycled row and then attaches watchers, so the item list itself
 * holds the edited state. Input is checked twice: InputFilters limit what can be typed, and
 * watchers correct the text afterwards, trimming price decimals to the configured count and
 * keeping the minimum from exceeding the maximum. The checkbox sets the item's permit flag and
 * enables or disables the inputs, and the delete icon removes the row and updates the empty view.
 */
package com.talnodex.purchase_sale_stock.goods.page.price_setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.plugin.js.entity.PriceWrapper;
import com.talnodex.purchase_sale_stock.settings.ConfigCache;
import com.talnodex.util.NumberUtils;
import com.talnodex.util.SimpleTextWatcher;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceSettingAdapter extends BaseRecyclerAdapter<PriceWrapper.CustomerPriceConfig> {
    private DecimalFormat priceFormat;
    private DecimalFormat quantityFormat;
    private View emptyView;
    /**
     * Together with showMinQuantity, decides in bindViewHolder which quantity fields are visible.
     */
    private boolean showMaxQuantity;
    private boolean showMinQuantity;
    /**
     * One shared filter instance goes on every row's price field; quantityFilter is shared the
     * same way by both quantity fields.
     */
    private DecimalInputFilter priceFilter;
    private DecimalInputFilter quantityFilter;
    private Context context;

    @Override
    public int getItemLayoutId(int i) {
        return R.layout.item_price_setting_level_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int i, ViewGroup viewGroup) {
        PriceSettingViewHolder holder = new PriceSettingViewHolder(view);
        // Filters do not depend on the item, so they are set once per holder rather than on every
        // bind.
        holder.orderPriceEt.setFilters(new InputFilter[]{priceFilter});
        holder.minQuantityEt.setFilters(new InputFilter[]{quantityFilter});
        holder.maxQuantityEt.setFilters(new InputFilter[]{quantityFilter});
        return holder;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int i, final int i1) {
        PriceSettingViewHolder holder = (PriceSettingViewHolder) viewHolder;
        final PriceWrapper.CustomerPriceConfig item = getItems().get(i);

        String levelName = item.getCustomerLeverlName();
        holder.levelTv.setText(StringResources.getString(R.string.jibie) + levelName);

        final String companyName = item.getCustomerName();
        // The company row and its delete action exist only for items with a customer name; delete
        // removes that item object, refreshes the list and re-checks the empty view.
        if (TextUtils.isEmpty(companyName)) {
            holder.companyLayout.setVisibility(View.GONE);
        } else {
            holder.companyLayout.setVisibility(View.VISIBLE);
            holder.companyNameTv.setText(companyName);
            holder.deleteIv.setOnClickListener((v) -> {
                getItems().remove(item);
                notifyDataChanged();
                updateEmptyView();
            });
        }

        // Holders are recycled, so the previous bind's watchers are detached first; otherwise they
        // would keep writing into the old item, and the setText calls below would fire them.
        holder.minQuantityEt.removeTextChangedListener(holder.minQuantityWatcher);
        holder.maxQuantityEt.removeTextChangedListener(holder.maxQuantityWatcher);
        holder.orderPriceEt.removeTextChangedListener(holder.orderPriceWatcher);
        // Min and max watchers are attached before their text is set, so the setText calls below
        // also store the displayed value into the item: "0" for a missing minimum, "" for a
        // missing maximum, "-1" for a hidden minimum. The price watcher is attached only after the
        // price text is set.
        holder.minQuantityWatcher = new MinQuantityWatcher(holder.minQuantityEt, holder.maxQuantityEt, item);
        holder.minQuantityEt.addTextChangedListener(holder.minQuantityWatcher);
        holder.maxQuantityWatcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                String maxQuantityStr = editable.toString();
                maxQuantityStr = maxQuantityStr.trim();
                item.setMaxOrderQuantity(maxQuantityStr);
            }
        };
        holder.maxQuantityEt.addTextChangedListener(holder.maxQuantityWatcher);

        final boolean isChecked = item.isOrder();
        String orderPriceStr = item.getOrderPrice();
        String minQuantityStr = item.getMinOrderQuantity();
        String maxQuantityStr = item.getMaxOrderQuantity();
        // An empty price shows a blank field; otherwise the string is parsed and shown through
        // priceFormat.
        if (!TextUtils.isEmpty(orderPriceStr)) {
            double orderPriceDouble = NumberUtils.toDouble(orderPriceStr);
            holder.orderPriceEt.setText(priceFormat.format(orderPriceDouble));
        } else {
            holder.orderPriceEt.setText("");
        }
        if (item.hasMinOrderQuantity()) {
            double minQuantity = NumberUtils.toDouble(minQuantityStr);
            holder.minQuantityEt.setText(quantityFormat.format(minQuantity));
        } else {
            holder.minQuantityEt.setText("0");
        }
        if (item.hasMaxOrderQuantity()) {
            double maxQuantity = NumberUtils.toDouble(maxQuantityStr);
            holder.maxQuantityEt.setText(quantityFormat.format(maxQuantity));
        } else {
            holder.maxQuantityEt.setText(null);
        }
        // When at least one quantity field is shown, a hidden minimum is forced to "-1" and a
        // hidden maximum cleared; when neither is shown, both are hidden but keep the values
        // loaded above.
        if (showMinQuantity || showMaxQuantity) {
            if (showMinQuantity) {
                holder.minQuantityEt.setVisibility(View.VISIBLE);
            } else {
                holder.minQuantityEt.setText("-1");
                holder.minQuantityEt.setVisibility(View.GONE);
            }
            if (showMaxQuantity) {
                holder.maxQuantityEt.setVisibility(View.VISIBLE);
            } else {
                holder.maxQuantityEt.setText(null);
                holder.maxQuantityEt.setVisibility(View.GONE);
            }
        } else {
            holder.minQuantityEt.setVisibility(View.GONE);
            holder.maxQuantityEt.setVisibility(View.GONE);
        }

        holder.orderPriceWatcher = new OrderPriceWatcher(holder.orderPriceEt, item);
        holder.orderPriceEt.addTextChangedListener(holder.orderPriceWatcher);
        // Listener removed, box set to the opposite state, new listener attached, then set to the
        // real state: the last call always produces a change, so the listener runs on every bind.
        // For example, isOrder true gives a silent false, then true fires the listener, enabling
        // the inputs and storing "y".
        holder.levelCb.setOnCheckedChangeListener(null);
        holder.levelCb.setChecked(!isChecked);
        holder.levelCb.setOnCheckedChangeListener((buttonView, checked) -> {
            setInputsEnabled(checked, holder.orderPriceEt, holder.minQuantityEt, holder.maxQuantityEt);
            item.setIsPermitOrder(checked ? "y" : "n");
            // For per-customer price-list rows, unchecking puts a fixed prefix before the customer
            // name and checking shows the plain name.
            if (item.isByCustomerPriceList()) {
                if (checked) {
                    holder.companyNameTv.setText(item.getCustomerName());
                } else {
                    holder.companyNameTv.setText("不可订货_" + item.getCustomerName());
                }
            }
        });
        holder.levelCb.setChecked(isChecked);
    }

    protected PriceSettingAdapter() {
        super(null);
    }

    /**
     * Caches the row's view lookups and the watchers currently attached, so bindViewHolder can
     * detach them on the next bind.
     */
    public static class PriceSettingViewHolder extends RecyclerView.ViewHolder {
        TextView levelTv;
        TextView companyNameTv;
        ImageView deleteIv;
        RelativeLayout companyLayout;
        CheckBox levelCb;
        EditText minQuantityEt;
        EditText maxQuantityEt;
        EditText orderPriceEt;
        SimpleTextWatcher minQuantityWatcher;
        SimpleTextWatcher maxQuantityWatcher;
        SimpleTextWatcher orderPriceWatcher;

        public PriceSettingViewHolder(View view) {
            super(view);
            companyNameTv = (TextView) view.findViewById(R.id.company_name_tv);
            levelTv = (TextView) view.findViewById(R.id.level_tv);
            deleteIv = (ImageView) view.findViewById(R.id.delete_iv);
            levelCb = (CheckBox) view.findViewById(R.id.level_cb);
            minQuantityEt = (EditText) view.findViewById(R.id.order_num_et);
            companyLayout = (RelativeLayout) view.findViewById(R.id.company_ll);
        }
    }

    /**
     * Typing filter: returning "" drops the typed text, null accepts it, and returning the
     * replaced slice of dest leaves the field unchanged.
     */
    public static class DecimalInputFilter implements InputFilter {

        private int decimalPlaces = 2;
        private Pattern pattern;

        public DecimalInputFilter(int decimalPlaces) {
            this.decimalPlaces = decimalPlaces;
            // Matches any run of digits and dots, including none.
            this.pattern = Pattern.compile("([0-9]|\\.)*");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String oldText = dest.toString();
            if ("".equals(source.toString())) {
                return "";
            }
            Matcher m = pattern.matcher(source);

            // Both branches drop anything that is not digits or dots; with no dot yet, the code
            // also compares the source with "0" against an existing "0" text and drops a "." typed
            // into an empty field.
            if (oldText.contains(".")) {
                if (!m.matches()) return "";
            } else {
                if (!m.matches()) return "";
                if ("0".equals(source) && "0".equals(oldText)) {
                    return "";
                }
                if (".".equals(source) && TextUtils.isEmpty(oldText)) {
                    return "";
                }
            }

            // With decimalPlaces 2 and text "1.23", the dot is at index 1; typing at the end gives
            // dend 4 and 4 − 1 = 3 > 2, so the input is refused, while at "1.2" dend 3 gives 2,
            // which is allowed.
            if (oldText.contains(".") && dend - oldText.indexOf(".") > decimalPlaces) {
                return dest.subSequence(dstart, dend);
            }
            return null;
        }
    }

    /**
     * Stores the minimum quantity on every change and undoes the last typed character when the
     * minimum would exceed the filled-in maximum.
     */
    private class MinQuantityWatcher extends SimpleTextWatcher {

        PriceWrapper.CustomerPriceConfig item;
        EditText minEditText;
        EditText maxEditText;

        MinQuantityWatcher(EditText minEditText, EditText maxEditText, PriceWrapper.CustomerPriceConfig item) {
            this.minEditText = minEditText;
            this.maxEditText = maxEditText;
            this.item = item;
        }


        @Override
        public void afterTextChanged(Editable editable) {
            String minQuantityStr = minEditText.getText().toString().trim();
            String maxQuantityStr = maxEditText.getText().toString().trim();
            if (item != null) {
                item.setMinOrderQuantity(minQuantityStr);
            }
            if (!TextUtils.isEmpty(minQuantityStr) && !TextUtils.isEmpty(maxQuantityStr)) {
                double minQuantity = NumberUtils.toDouble(minQuantityStr);
                double maxQuantity = NumberUtils.toDouble(maxQuantityStr);
                // With the maximum at "50", typing "6" then "0" gives 60 > 50: a toast is shown,
                // the "0" is removed, and "6" is stored.
                if (minQuantity > maxQuantity) {
                    ToastUtils.show(context, R.string.qidingliangbunengchaoguoxiandingliang);
                    deleteLastChar(minEditText);
                    if (item != null) {
                        // store the corrected text, not the rejected value
                        item.setMinOrderQuantity(minEditText.getText().toString().trim());
                    }
                }
            }
        }
    }

    /**
     * Removes from one character before the selection start through the selection end, which is
     * one character for a plain cursor; nothing happens at position 0 or with null text.
     */
    private void deleteLastChar(EditText editText) {
        if (editText != null) {
            final int selectionStart = editText.getSelectionStart();
            int selectionEnd = editText.getSelectionEnd();
            if (selectionStart == 0) {
                return;
            }
            Editable editable = editText.getText();
            if (editable == null) {
                return;
            }

            editable.delete(selectionStart - 1, selectionEnd);
        }
    }

    private class OrderPriceWatcher extends SimpleTextWatcher {
        EditText editText;
        PriceWrapper.CustomerPriceConfig item;

        OrderPriceWatcher(EditText editText, PriceWrapper.CustomerPriceConfig item) {
            this.editText = editText;
            this.item = item;
        }


        @Override
        public void afterTextChanged(Editable editable) {
            // Correction runs before storing, so the item receives the corrected text.
            correctDecimalInput(editable, editText);
            if (item != null) {
                item.setOrderPrice(editable.toString().trim());
            }
        }
    }

    /**
     * Text starting with "." is left alone. Otherwise, text that fails isValidPrice loses the
     * character before the cursor, is written back, and the cursor moves to the end. With 2
     * decimals configured, "3.456" becomes "3.45". An empty field is never trimmed because of the
     * length check.
     */
    public void correctDecimalInput(Editable editable, EditText editText) {
        String orderPriceStr = editText.getText().toString().trim();
        final int selectionStart = editText.getSelectionStart();
        int selectionEnd = editText.getSelectionEnd();
        if (!orderPriceStr.startsWith(".")) {
            if (!isValidPrice(editText.getText().toString())) {
                if (editable.length() > 0 && selectionStart > 0) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    editText.setText(editable);
                    editText.setSelection(editable.length());
                }
            }
        }
    }

    private boolean isValidPrice(String text) {
        // The pattern is rebuilt on each call from the current decimal setting and needs at least
        // one digit before an optional dot; with 2 decimals, "0.5" and "12." match, while "1.234"
        // and "" do not.
        Pattern pattern = Pattern.compile("^\\d+\\.?\\d{0," + ConfigCache.getInstance().getCommodityPriceDecimal() + "}$");
        Matcher matcher = pattern.matcher(text);
        return matcher.matches();
    }

    /**
     * All three fields always share one state: enabled with the gray3 outline, or disabled with
     * gray4.
     */
    private void setInputsEnabled(boolean isEnable, EditText orderPriceEt, EditText minQuantityEt, EditText maxQuantityEt) {
        if (isEnable) {
            orderPriceEt.setBackgroundResource(R.drawable.shape_rect_stroke_gray3);
            minQuantityEt.setBackgroundResource(R.drawable.shape_rect_stroke_gray3);
            maxQuantityEt.setBackgroundResource(R.drawable.shape_rect_stroke_gray3);
            orderPriceEt.setEnabled(true);
            minQuantityEt.setEnabled(true);
            maxQuantityEt.setEnabled(true);
        } else {
            orderPriceEt.setBackgroundResource(R.drawable.shape_rect_stroke_gray4);
            minQuantityEt.setBackgroundResource(R.drawable.shape_rect_stroke_gray4);
            maxQuantityEt.setBackgroundResource(R.drawable.shape_rect_stroke_gray4);
            orderPriceEt.setEnabled(false);
            minQuantityEt.setEnabled(false);
            maxQuantityEt.setEnabled(false);
        }
    }

    private void updateEmptyView() {
        // The empty view shows only when no items remain.
        if (getItems().size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
