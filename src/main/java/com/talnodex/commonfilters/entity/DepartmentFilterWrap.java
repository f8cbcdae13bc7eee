/*
 * Builds one department filter panel inside a filter screen: a title, a three-column grid of
 * toggleable department cells, an include-sub checkbox and a selector row that opens a data
 * picker. Every input (cell taps, checkbox taps, picker results and clear) first changes the
 * shared DepartmentFilter, then repaints the cells, the selector text and the checkbox from it
 * through the ViewHolder. generateViews must run before onActivityResult or clear, since both use
 * the holder it creates. complete packs the selected codes and the checkbox state into a map keyed
 * by the filter index, and parseFilterResult reads that map back.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.talnodex.authority.AuthorityUtils;
import com.talnodex.base.ui.listener.ItemClickListener;
import com.talnodex.commonfilters.treeselect.TreeSelectFilterResult;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.mgm.R;
import com.talnodex.organization.dao.DepartmentDao2;
import com.talnodex.plugin.notice.OrgNode;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.CollectionUtils.Converter;
import com.talnodex.util.DensityUtils;
import com.talnodex.StringResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.talnodex.util.CollectionUtils.convertAll;

public class DepartmentFilterWrap implements FilterView {

    /**
     * These two keys are shared by complete and parseFilterResult, so renaming one breaks the
     * reading of maps built with the old name.
     */
    public static final String RESULT_SELECTED_CODES = "selected_codes";
    public static final String RESULT_INCLUDE_SUB = "include_sub";

    private final Context mContext;
    private final LayoutInflater mInflater;
    private final DepartmentFilter mFilterData;

    /**
     * Set only by generateViews and null before that call.
     */
    private ViewHolder mViewHolder;

    public DepartmentFilterWrap(Context context, DepartmentFilter filterData) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mFilterData = filterData;
    }

    @Override
    public void generateViews(LinearLayout contentContainer) {
        // Inflated without attaching, so the container's layout params apply; the view is added to
        // contentContainer at the end of this method.
        View rootView = mInflater.inflate(com.talnodex.mgm.R.layout.view_filter_department,
                contentContainer, false);

        mViewHolder = new ViewHolder(mContext, rootView);
        mViewHolder.tvTitle.setText(mFilterData.getTitle());
        List<DepartmentItem> items = mFilterData.getItems();
        mViewHolder.setItems(items);
        mViewHolder.tvSelectorName.setText(mFilterData.getSelectorName());
        // Deferred with post, so the text is set after the view has been attached and laid out;
        // getDisplayText receives the TextView along with the selected names and a fallback
        // string.
        mViewHolder.tvSelector.post(new Runnable() {
            @Override
            public void run() {
                mViewHolder.tvSelector.setText(DensityUtils.getDisplayText(mFilterData.getSelectedNames(), StringResources.getString(R.string.gebumen), mViewHolder.tvSelector));
            }
        });
        mViewHolder.tvCheckBoxText.setText(mFilterData.getCheckBoxText());
        mViewHolder.setChecked(mFilterData.isChecked());
        mViewHolder.ivCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only turning the box on merges departments and repaints the grid and selector;
                // turning it off changes just the flag and the icon.
                boolean newCheck = !mFilterData.isChecked();
                mFilterData.setChecked(newCheck);
                mViewHolder.setChecked(newCheck);
                if (newCheck) {
                    mFilterData.mergeDepartments();
                    mViewHolder.updateItems(mFilterData.getItems());
                    mViewHolder.tvSelector.setText(DensityUtils.getDisplayText(mFilterData.getSelectedNames(), StringResources.getString(R.string.gebumen), mViewHolder.tvSelector));
                }
            }
        });
        mViewHolder.setItemClickListener(new ItemClickListener<DepartmentItem>() {
            @Override
            public void onItemClick(int position, DepartmentItem item) {
                // The item's own flag is flipped before select or unSelect sees it; afterwards
                // every cell is repainted from getItems, not only the tapped one, so any change
                // those calls make to other items also shows.
                boolean newSelect = !item.isSelected();
                item.setSelected(newSelect);
                if (newSelect) {
                    mFilterData.select(item);
                } else {
                    mFilterData.unSelect(item);
                }

                mViewHolder.updateItems(mFilterData.getItems());
                mViewHolder.tvSelector.setText(DensityUtils.getDisplayText(mFilterData.getSelectedNames(),
                        StringResources.getString(R.string.gebumen), mViewHolder.tvSelector));
            }
        });
        mViewHolder.rlSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, if the user's code is "A" and the scopes render as "B", the picker
                // opens at "B"; if both give "A", it opens at "-1".
                String myEntCode = UserInfo.getUserInfo().getEntCode();//自己的企业编码
                String userEntcode = AuthorityUtils.toScopeString(mFilterData.getScopes());//员工所在企业编号
                // Both branches build the same picker arguments and differ only in the "isRelate"
                // extra: "1" when the include-sub box is checked, "0" otherwise.
                if (mFilterData.isChecked()) {
                    Bundle bundle = DataPickerBuilder.builder()
                            .selectedCodes(mFilterData.getSelectedCodes())
                            .rootCode(myEntCode.equals(userEntcode) ? "-1" : userEntcode)//如果相等则为本企业，跳转到根目录。否则跳转到子企业根目录
                            .type(1)
                            .checkMode("1")
                            .scopes(mFilterData.getScopes())
                            .multiSelect(true)
                            .title(StringResources.getString(R.string.xuanzebumen))
                            .flag(38)
                            .end().toBundle();
                    bundle.putString("isRelate", "1");
                    // mContext is cast to Activity, so this wrap must be created with an Activity
                    // context; the picker result returns under getRequestCode and must be passed
                    // to onActivityResult.
                    DataPickerLauncher.launch((Activity) mContext,
                            getRequestCode(), bundle);
                } else {
                    Bundle bundle = DataPickerBuilder.builder()
                            .selectedCodes(mFilterData.getSelectedCodes())
                            .rootCode(myEntCode.equals(userEntcode) ? "-1" : userEntcode)//如果相等则为本企业，跳转到根目录。否则跳转到子企业根目录
                            .type(1)
                            .checkMode("1")
                            .scopes(mFilterData.getScopes())
                            .title(StringResources.getString(R.string.xuanzebumen))
                            .multiSelect(true)
                            .flag(38)
                            .end().toBundle();
                    bundle.putString("isRelate", "0");
                    DataPickerLauncher.launch((Activity) mContext,
                            getRequestCode(), bundle);
                }
            }
        });

        contentContainer.addView(rootView);
    }

    /**
     * The request code is the filter index, so each filter on one screen needs its own index for
     * picker results to reach the right wrap.
     */
    public int getRequestCode() {
        return mFilterData.getIndex();
    }

    /**
     * A null intent leaves the data and the views unchanged. Otherwise each returned OrgNode
     * becomes a DepartmentItem whose parent code is looked up through DepartmentDao2, and that
     * list replaces the selection before the grid and the selector text are repainted.
     */
    public void onActivityResult(Intent data) {
        if (data != null) {
            ArrayList<OrgNode> result
                    = (ArrayList<OrgNode>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
            List<DepartmentItem> items = convertAll(result, new Converter<OrgNode, DepartmentItem>() {
                @Override
                public DepartmentItem convert(int index, OrgNode orgNode) {
                    DepartmentItem item = new DepartmentItem(orgNode.getCode(),
                            DepartmentDao2.getParentCode(orgNode.getCode()), orgNode.getName());
                    return item;
                }
            });

            mFilterData.updateSelectedItems(items);
            mViewHolder.updateItems(mFilterData.getItems());
            mViewHolder.tvSelector.setText(DensityUtils.getDisplayText(mFilterData.getSelectedNames(),
                    StringResources.getString(R.string.gebumen), mViewHolder.tvSelector));
        }
    }

    /**
     * Loads the departments that DepartmentDao2 lists as children of the item's code and maps each
     * one to a DepartmentItem, keeping its code, parent code and name.
     */
    private List<DepartmentItem> findAllChildren(DepartmentItem item) {
        List<Department> children = DepartmentDao2.getChildren(item.getCode());

        return convertAll(children, new Converter<Department, DepartmentItem>() {
            @Override
            public DepartmentItem convert(int index, Department o) {
                return new DepartmentItem(o.getCode(), o.getParentCode(), o.getName());
            }
        });
    }

    @Override
    public void clear() {
        // Unlike the checkbox handler, this repaints the grid, the selector text and the checkbox
        // unconditionally from the reset data.
        mFilterData.reset();
        mViewHolder.updateItems(mFilterData.getItems());
        mViewHolder.tvSelector.setText(DensityUtils.getDisplayText(mFilterData.getSelectedNames(),
                StringResources.getString(R.string.gebumen), mViewHolder.tvSelector));
        mViewHolder.setChecked(mFilterData.isChecked());
    }

    @Override
    public boolean testValid() {
        // Any state of this filter is accepted, so validation always passes.
        return true;
    }

    @Override
    public void save() {
    }

    /**
     * result中存的格式为<code>result.put(requestCode, {"selected_codes": [], "include_sub": ""})</code>
     */
    @Override
    public Map complete() {
        // For example, with index 2, selected codes D1 and D3, and the box checked, the result is
        // {2: {"selected_codes": [D1, D3], "include_sub": true}}.
        List selectedItems = new ArrayList<>();
        selectedItems.addAll(mFilterData.getSelectedItems());
        List selectedCodes = convertAll(selectedItems,
                new Converter<DepartmentItem, String>() {
                    @Override
                    public String convert(int index, DepartmentItem item) {
                        return item.getCode();
                    }
                });

        Map m = new HashMap();
        m.put(RESULT_SELECTED_CODES, selectedCodes);
        // Stored as a Boolean, which parseFilterResult unboxes.
        m.put(RESULT_INCLUDE_SUB, mFilterData.isChecked());
        Map result = new HashMap();
        result.put(mFilterData.getIndex(), m);

        return result;
    }

    /**
     * Returns a fresh TreeSelectFilterResult left untouched when the map is empty, has no entry
     * for requestCode, the entry is not a HashMap, or that inner map is empty; otherwise it copies
     * the codes list and the include-sub flag from the inner map.
     */
    public static TreeSelectFilterResult parseFilterResult(Map result, int requestCode) {
        TreeSelectFilterResult filterResult = new TreeSelectFilterResult();
        if (!CollectionUtils.isEmpty(result)) {
            Object myResult = result.get(requestCode);
            if (myResult != null && myResult instanceof HashMap) {
                HashMap myResultMap = (HashMap) myResult;
                if (!CollectionUtils.isEmpty(myResultMap)) {
                    filterResult.setCodes((List<String>) myResultMap.get(RESULT_SELECTED_CODES));
                    filterResult.setIncludeSub(((Boolean) myResultMap.get(RESULT_INCLUDE_SUB)).booleanValue());
                }
            }
        }

        return filterResult;
    }

    /**
     * Holds the bound views and builds the department grid; mViewCache keeps one view per grid
     * cell in creation order, placeholders included, so cache position i matches item i of the
     * list given to setItems.
     */
    static class ViewHolder {
        /**
         * Cells per grid row.
         */
        private static final int COLUMN = 3;

        @BindView(com.talnodex.mgm.R.id.iv_check_box)
        ImageView ivCheckBox;
        @BindView(com.talnodex.mgm.R.id.tv_check_box_text)
        TextView tvCheckBoxText;
        @BindView(com.talnodex.api.R.id.tv_title)
        TextView tvTitle;
        @BindView(com.talnodex.mgm.R.id.ll_item_container)
        LinearLayout llItemContainer;
        @BindView(com.talnodex.mgm.R.id.rl_selector)
        RelativeLayout rlSelector;
        @BindView(com.talnodex.mgm.R.id.tv_selector_name)
        TextView tvSelectorName;
        @BindView(com.talnodex.mgm.R.id.tv_selector)
        TextView tvSelector;

        private final Context mContext;
        private final List<View> mViewCache;
        private ItemClickListener<DepartmentItem> mItemClickListener;

        ViewHolder(Context context, View rootView) {
            ButterKnife.bind(this, rootView);

            this.mContext = context;
            this.mViewCache = new ArrayList<>();
        }

        /**
         * Rebuilds the grid from scratch. The number of rows is the item count divided by three,
         * rounded up: 7 items give (7 - 1) / 3 + 1 = 3 rows, which is 9 cells, the last two being
         * placeholders. A count of zero clears the grid and adds nothing.
         */
        public void setItems(List<DepartmentItem> items) {
            llItemContainer.removeAllViews();
            mViewCache.clear();

            int size = CollectionUtils.count(items);
            if (size == 0) {
                return;
            }
            int rowCount = (size - 1) / COLUMN + 1;

            int index = 0;
            for (int i = 0; i < rowCount; i++) {
                LinearLayout rowContainer = new LinearLayout(mContext);
                for (int j = 0; j < COLUMN; j++) {
                    View itemView;
                    if (index < size) {
                        final DepartmentItem item = items.get(index);
                        // A final copy of index is taken because index keeps changing in the loop,
                        // while the listener must report the position the cell had when it was
                        // created.
                        final int position = index;

                        itemView = makeItemView(mContext, item);
                        updateItem(itemView, item);
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mItemClickListener != null) {
                                    mItemClickListener.onItemClick(position, item);
                                }
                            }
                        });
                    } else {
                        // placeholder keeps the last row's cells aligned
                        itemView = new Space(mContext);
                        // The placeholder gets the same zero width, weight of 1, 36dp height and
                        // 5dp margins as a real cell, so partial rows split their width the same
                        // way as full ones.
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                                DensityUtils.dipToPx(mContext, 36));
                        params.weight = 1;
                        params.setMargins(DensityUtils.dipToPx(mContext, 5), DensityUtils.dipToPx(mContext, 5),
                                DensityUtils.dipToPx(mContext, 5), DensityUtils.dipToPx(mContext, 5));
                        itemView.setLayoutParams(params);
                        // INVISIBLE rather than GONE, so the placeholder still takes up its space.
                        itemView.setVisibility(View.INVISIBLE);
                    }
                    mViewCache.add(itemView);
                    rowContainer.addView(itemView);

                    index++;
                }
                llItemContainer.addView(rowContainer);
            }
        }

        /**
         * Cells are single-line, end-ellipsized, 12sp and centered; zero width with weight 1 gives
         * each cell a third of the row.
         */
        private View makeItemView(Context context, DepartmentItem item) {
            TextView itemView = new TextView(context);
            itemView.setText(item.getName());
            itemView.setLines(1);
            itemView.setEllipsize(TextUtils.TruncateAt.END);
            itemView.setTextSize(12);
            itemView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    DensityUtils.dipToPx(mContext, 36));
            params.weight = 1;
            params.setMargins(DensityUtils.dipToPx(mContext, 5), DensityUtils.dipToPx(mContext, 5),
                    DensityUtils.dipToPx(mContext, 5), DensityUtils.dipToPx(mContext, 5));
            itemView.setLayoutParams(params);

            return itemView;
        }

        void setItemClickListener(ItemClickListener<DepartmentItem> itemClickListener) {
            this.mItemClickListener = itemClickListener;
        }

        /**
         * Relies on the cache order matching the list passed to setItems.
         */
        void updateItem(int index, DepartmentItem item) {
            View itemView = mViewCache.get(index);
            updateItem(itemView, item);
        }

        /**
         * Repaints the existing cells without rebuilding them; an empty list returns early and
         * leaves every cell as it was.
         */
        void updateItems(List<DepartmentItem> items) {
            if (CollectionUtils.isEmpty(items)) {
                return;
            }

            final int size = items.size();
            for (int i = 0; i < size; i++) {
                updateItem(i, items.get(i));
            }
        }

        /**
         * Only the text colour and background change, red text with the selected background when
         * the item is selected; the name set by makeItemView is left alone.
         */
        void updateItem(View itemView, DepartmentItem item) {
            boolean selected = item.isSelected();
            ((TextView) itemView).setTextColor(StringResources.getColor(selected ? R.color.common_red : com.talnodex.api.R.color.common_content));
            itemView.setBackgroundResource(selected ? com.talnodex.api.R.drawable.text_corner_bg_selected : com.talnodex.api.R.drawable.text_corner_bg);
        }

        /**
         * Only the icon changes here; the checked state itself lives in the filter data.
         */
        public void setChecked(boolean checked) {
            ivCheckBox.setImageResource(checked ? com.talnodex.api.R.drawable.checkbox_select : com.talnodex.mgm.R.drawable.checkbox_unselect);
        }
    }
}
