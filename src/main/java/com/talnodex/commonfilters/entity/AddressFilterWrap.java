/*
 * Renders an address filter section backed by an AddressFilterData, which holds a checkbox state,
 * the selected addresses and a list of recent addresses. The constructor loads the recent list
 * from DataCache and marks the entries that are already selected. generateViews inflates the
 * layout, shows the recent entries as a three-column chip grid through ViewHolder, and wires the
 * checkbox, the chips and a selector row that opens AddressChooseActivity. onActivityResult takes
 * the picked list back from CacheManager. complete returns the selection keyed by filter index and
 * prepends it to the stored recent list. generateViews must run before clear or onActivityResult,
 * because both use mViewHolder.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.customer.page.address_choose.Address;
import com.talnodex.customer.page.address_choose.AddressChooseActivity;
import com.talnodex.data.CacheManager;
import com.talnodex.data.cache.DataCache;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressFilterWrap implements FilterView {

    /**
     * DataCache key of the JSON recent-address list; getHistory reads it and saveHistory rewrites
     * it.
     */
    public static final String HiSTORY_KEY_ADDRESS = "customer_filter_address";

    private final Context mContext;

    private final LayoutInflater mInflater;
    private ViewHolder mViewHolder;

    private final AddressFilterData mFilterData;

    public AddressFilterWrap(Context context, AddressFilterData addressFilterData) {
        this.mFilterData = addressFilterData;
        mContext = context;
        mInflater = LayoutInflater.from(context);

        // The history has to be in the data before generateViews runs, because generateViews
        // builds the chips from getHistoryItems.
        mFilterData.setHistoryItems(getHistory(mFilterData.getSelectedCodes()));
    }

    /**
     * Parses the cached list and checks each entry exactly when its code is in selectedCodes,
     * using a set for the lookups; a null selectedCodes leaves every entry unchecked. Example:
     * selected [A, C] over cached [A, B] gives A checked and B unchecked. Returns null when
     * nothing parses to a list; a parse exception is printed, not rethrown.
     */
    private List<Address> getHistory(List<String> selectedCodes) {
        HashSet<String> selectedCodeSet = new HashSet<>();
        if (selectedCodes != null) {
            selectedCodeSet.addAll(selectedCodes);
        }
        List<Address> result = null;

        try {
            result = new Gson().fromJson(DataCache.getInstance().get(HiSTORY_KEY_ADDRESS),
                    new TypeToken<List<Address>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (result != null) {
            for (Address item : result) {
                boolean selected = selectedCodeSet.contains(item.getCode());
                item.setChecked(selected);
            }
        }

        return result;
    }

    @Override
    public void generateViews(LinearLayout container) {
        View view = mInflater.inflate(R.layout.view_position_filter, container, false);
        mViewHolder = new ViewHolder(mContext, view);

        mViewHolder.tvTitle.setText(mFilterData.getTitle());
        mViewHolder.setChecked(mFilterData.isChecked());
        mViewHolder.tvCheckBoxText.setText(mFilterData.getCheckBoxText());
        mViewHolder.setItems(mFilterData.getHistoryItems());
        mViewHolder.tvSelectorName.setText(mFilterData.getSelectText());


        // Posted so the text is formatted after the view has been laid out; formatSelectedNames
        // receives the TextView itself along with the names.
        mViewHolder.tvSelector.post(new Runnable() {
            @Override
            public void run() {
                mViewHolder.tvSelector.setText(DensityUtils.formatSelectedNames(mFilterData.getSelectedNames(), StringResources.getString(R.string.gediqu), mViewHolder.tvSelector));
            }
        });
        // Checking the box empties the selection, repaints the chips and disables the selector
        // row. Unchecking only re-enables the row and repaints the checkbox and text.
        mViewHolder.ivCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean checked = !mFilterData.isChecked();
                mFilterData.setChecked(checked);
                if (checked) {
                    mFilterData.clearSelectedItems();
                    mViewHolder.updateItems(mFilterData.getHistoryItems());
                }
                mViewHolder.setChecked(checked);
                mViewHolder.setEnabled(!checked);
                // The selector text is rebuilt from getSelectedNames after every selection change:
                // here, on chip clicks, in clear and in onActivityResult.
                mViewHolder.tvSelector.setText(DensityUtils.formatSelectedNames(mFilterData.getSelectedNames(), StringResources.getString(R.string.gediqu), mViewHolder.tvSelector));
            }
        });
        // Chip clicks do nothing while the checkbox is checked. Otherwise the tapped address flips
        // its own checked flag and is added to or removed from the selection.
        mViewHolder.setItemClickListener(new ItemClickListener<Address>() {
            @Override
            public void onItemClick(int position, Address item) {
                if (!mFilterData.isChecked()) {
                    boolean checked = !item.isChecked();
                    item.setChecked(checked);
                    if (checked) {
                        mFilterData.select(item);
                    } else {
                        mFilterData.unSelect(item);
                    }
                    // Chips are repainted by list position, which relies on the history list
                    // keeping the order that setItems built mViewCache from.
                    mViewHolder.updateItems(mFilterData.getHistoryItems());
                    mViewHolder.tvSelector.setText(DensityUtils.formatSelectedNames(mFilterData.getSelectedNames(), StringResources.getString(R.string.gediqu), mViewHolder.tvSelector));
                }
            }
        });
        mViewHolder.rlSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter index doubles as the request code, so FilterWrapFactory routes the
                // result back here. The selected addresses are passed as a new list.
                AddressChooseActivity.start((Activity) mContext, getRequestCode(), "0", new ArrayList<Address>(mFilterData.getSelectedItems()));
            }
        });
        mViewHolder.setEnabled(!mFilterData.isChecked());
        container.addView(view);
    }

    @Override
    public void clear() {
        mFilterData.reset();
        mViewHolder.setChecked(mFilterData.isChecked());
        mViewHolder.updateItems(mFilterData.getHistoryItems());
        mViewHolder.tvSelector.setText(DensityUtils.formatSelectedNames(mFilterData.getSelectedNames(), StringResources.getString(R.string.gediqu), mViewHolder.tvSelector));
        mViewHolder.setEnabled(!mFilterData.isChecked());
    }

    @Override
    public boolean testValid() {
        return true;
    }

    @Override
    public Map complete() {
        // The selection is written to history before the result map is built, so the history
        // changes each time complete runs with a non-empty result.
        saveHistory(mFilterData.getSelectResult());

        Map resultMap = new HashMap();
        List<Address> result = mFilterData.getSelectResult();
        resultMap.put(mFilterData.getIndex(), result);
        return resultMap;
    }


    /**
     * Prepends the new addresses to the cached list, drops entries whose code repeats, keeps at
     * most six and stores them unchecked. Putting the new entries first means they survive the
     * cap. Example with no repeats: cached [A, B, C, D, E, F] plus new [G] becomes [G, A, B, C, D,
     * E]. A null or empty list leaves the cache untouched.
     */
    private void saveHistory(List<Address> newItems) {
        if (CollectionUtils.isEmpty(newItems)) return;

        List<Address> cacheData = null;
        try {
            cacheData = new Gson().fromJson(DataCache.getInstance().get(HiSTORY_KEY_ADDRESS),
                    new TypeToken<List<Address>>() {
                    }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing or unreadable cache starts a fresh list instead of failing.
        if (cacheData == null) {
            cacheData = new ArrayList<>();
        }
        cacheData.addAll(0, newItems);
        cacheData = CollectionUtils.distinctBy(cacheData, new CollectionUtils.KeyExtractor<Address, String>() {
            @Override
            public String getKey(Address address) {
                return address.getCode();
            }
        });
        if (cacheData.size() > 6) {
            cacheData = cacheData.subList(0, 6);
        }
        // Checked flags are cleared before storing; getHistory sets them again from the selected
        // codes when it loads the list.
        for (Address address : cacheData) {
            address.setChecked(false);
        }
        DataCache.getInstance().put(HiSTORY_KEY_ADDRESS, cacheData);
    }

    @Override
    public void save() {

    }

    /**
     * Holds the bound views and builds the chip grid. mViewCache keeps the grid's views in list
     * order, so history position i is view i, and the spacers that pad the last row come after all
     * the chips.
     */
    static class ViewHolder {
        private static final int COLUMN = 3;
        private final Context mContext;

        @BindView(com.talnodex.api.R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.iv_check_box)
        ImageView ivCheckBox;

        @BindView(R.id.tv_check_box_text)
        TextView tvCheckBoxText;

        @BindView(R.id.ll_item_container)
        LinearLayout llItemContainer;

        @BindView(R.id.tv_selector_name)
        TextView tvSelectorName;

        @BindView(R.id.tv_selector)
        TextView tvSelector;

        @BindView(R.id.rl_selector)
        RelativeLayout rlSelector;

        private final List<View> mViewCache;

        private ItemClickListener<Address> mItemClickListener;

        ViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
            this.mContext = context;
            mViewCache = new ArrayList<>();
        }

        public void setChecked(boolean checked) {
            ivCheckBox.setImageResource(checked ? com.talnodex.api.R.drawable.checkbox_select : R.drawable.checkbox_unselect);
        }

        public void setItems(List<Address> items) {
            llItemContainer.removeAllViews();
            mViewCache.clear();

            int size = CollectionUtils.size(items);
            if (size == 0) return;

            // Rows are rounded up: 7 items give (7 - 1) / 3 + 1 = 3 rows, the last holding one
            // chip and two spacers, while 6 items give exactly 2.
            int rowCount = (size - 1) / COLUMN + 1;

            for (int i = 0, index = 0; i < rowCount; i++) {
                LinearLayout layout = new LinearLayout(mContext);
                for (int j = 0; j < COLUMN; j++, index++) {
                    View item;
                    // Spacers get the same weight, height and margins as chips and are INVISIBLE
                    // rather than GONE, so they keep their slots and chips in the last row are as
                    // wide as the others.
                    if (index >= size) {
                        item = new Space(mContext);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtils.dp2px(mContext, 36));
                        layoutParams.weight = 1;
                        layoutParams.setMargins(DensityUtils.dp2px(mContext, 5),
                                DensityUtils.dp2px(mContext, 5),
                                DensityUtils.dp2px(mContext, 5),
                                DensityUtils.dp2px(mContext, 5));
                        item.setLayoutParams(layoutParams);
                        item.setVisibility(View.INVISIBLE);
                    } else {
                        // Copied into a local so the listener captures this item's position, not
                        // the running index.
                        int position = index;
                        final Address data = items.get(index);

                        item = makeItemView(mContext, data);
                        updateItem(item, data);

                        item.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mItemClickListener != null)
                                    mItemClickListener.onItemClick(position, data);
                            }
                        });
                    }
                    mViewCache.add(item);
                    layout.addView(item);
                }
                llItemContainer.addView(layout);
            }
        }

        /**
         * Width 0 with weight 1 splits each row evenly among its three slots, and the 36dp height
         * and 5dp margins match the spacers. Long names are cut to one line with an ellipsis.
         */
        private View makeItemView(Context context, Address data) {
            TextView textView = new TextView(context);
            textView.setText(data.getName());
            textView.setTextSize(12);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, DensityUtils.dp2px(mContext, 36));
            layoutParams.weight = 1;
            layoutParams.setMargins(DensityUtils.dp2px(mContext, 5),
                    DensityUtils.dp2px(mContext, 5),
                    DensityUtils.dp2px(mContext, 5),
                    DensityUtils.dp2px(mContext, 5));
            textView.setLayoutParams(layoutParams);
            return textView;
        }

        void setItemClickListener(ItemClickListener<Address> listener) {
            mItemClickListener = listener;
        }

        void updateItem(int position, Address data) {
            View view = mViewCache.get(position);
            updateItem(view, data);
        }

        /**
         * Null or empty lists change nothing. The list must not have more items than the chips of
         * the last setItems, since each position maps straight onto mViewCache and the spacers
         * there are not TextViews.
         */
        void updateItems(List<Address> items) {
            if (CollectionUtils.isEmpty(items)) {
                return;
            }
            int size = items.size();
            for (int i = 0; i < size; i++) {
                updateItem(i, items.get(i));
            }
        }

        /**
         * Paints one chip from its checked flag: red text on the selected background when checked,
         * the content color on the plain background otherwise. The view must be a chip TextView.
         */
        void updateItem(View view, Address data) {
            boolean checked = data.isChecked();
            TextView textView = (TextView) view;
            textView.setTextColor(StringResources.getColor(checked ? R.color.common_red : com.talnodex.api.R.color.common_content));
            textView.setBackgroundResource(checked ? com.talnodex.api.R.drawable.text_corner_bg_selected : com.talnodex.api.R.drawable.text_corner_bg);

        }

        /**
         * Disables only the selector row and greys its labels. The chips and the checkbox keep
         * their listeners, and chip clicks are gated on the checkbox state instead.
         */
        public void setEnabled(boolean enabled) {
            rlSelector.setEnabled(enabled);
            //更新rl_selector旁边的字的颜色
            tvSelectorName.setTextColor(StringResources.getColor(enabled ? com.talnodex.api.R.color.common_content : R.color.hint_color));
            tvSelector.setTextColor(StringResources.getColor(enabled ? com.talnodex.api.R.color.common_text : R.color.hint_color));
        }
    }

    /**
     * The filter index serves as the request code; FilterWrapFactory compares it with the incoming
     * one before calling onActivityResult.
     */
    public int getRequestCode() {
        return mFilterData.getIndex();
    }

    /**
     * Acts only on RESULT_OK. The picked list is read from CacheManager and then removed there, so
     * a later result cannot pick it up again. The selection is replaced and the text is refreshed.
     * Each history chip is then checked exactly when its code is among the picked ones. Example:
     * picked [B, X] over history [A, B] checks B and unchecks A; X has no chip.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<Address> result = (List<Address>) CacheManager.getInstance().get("address_choose_result");
            CacheManager.getInstance().remove("address_choose_result");

            mFilterData.setSelectedItems(result);
            mViewHolder.tvSelector.setText(DensityUtils.formatSelectedNames(mFilterData.getSelectedNames(), StringResources.getString(R.string.gediqu), mViewHolder.tvSelector));
            Set<String> set = CollectionUtils.toKeySet(result, new CollectionUtils.KeyExtractor<Address, String>() {
                @Override
                public String getKey(Address address) {
                    return address.getCode();
                }
            });
            List<Address> his = mFilterData.getHistoryItems();
            if (!CollectionUtils.isEmpty(his)) {
                for (Address address : his) {
                    address.setChecked(set.contains(address.getCode()));
                }
                mViewHolder.updateItems(his);
            }
        }
    }
}
