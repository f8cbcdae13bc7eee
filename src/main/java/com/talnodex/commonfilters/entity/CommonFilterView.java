/*
 * Renders one filter group of a common filter screen and keeps its selection in the isChecked flag
 * of each FilterItem. The constructor picks one of two private holders. When the item count is
 * within getLimit(), the items are laid out as tappable chips in rows; otherwise a single summary
 * row opens IntentFilterWrapActivity, and the chosen items come back through onActivityResult.
 * generateViews, clear, complete and save are forwarded to that holder. generateViews must run
 * before clear or onActivityResult, because the holders only get their views there. complete()
 * reports the checked items keyed by the group's index.
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.commonfilters.entity.ListFilterData.FilterItem;
import com.talnodex.commonfilters.ui.IntentFilterWrapActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 包含视图交互, 存储等功能
 * 代表了通用筛选条件中的每一个筛选条独立体
 */

public class CommonFilterView implements FilterView {

	private FilterData listAndIntentFilterData;

	private int mode;
	/**
	 * 展开模式
	 */
	private static final int MODE_EXPLAND = 1;
	/**
	 * Intent跳转模式(筛选框数量超过最大规定数的模式)
	 */
	private static final int MODE_INTENT = 2;

	private BaseFilterHolder viewHolder;

	public CommonFilterView(Activity context
			, FilterData listAndIntentFilterData) {
		// Example: 5 items with a limit of 6 gives MODE_EXPLAND, and 8 items with the same limit
		// gives MODE_INTENT. The mode is fixed here and is not recomputed when onActivityResult
		// later replaces the items.
		this.mode = listAndIntentFilterData.getItems().size()
				<= listAndIntentFilterData.getLimit()
				? MODE_EXPLAND : MODE_INTENT;
		this.listAndIntentFilterData = listAndIntentFilterData;
		if (mode == MODE_EXPLAND) {
			viewHolder = new ExpandFilterHolder(context, listAndIntentFilterData);
		} else {
            viewHolder = new IntentFilterHolder(context, listAndIntentFilterData);
        }
	}

	@Override
	public void generateViews(LinearLayout container) {
		viewHolder.generateViews(container);
	}

	@Override
	public void clear() {
		viewHolder.clear();
	}

	@Override
	public Map complete() {
		return viewHolder.complete();
	}

	@Override
	public void save() {
		viewHolder.save();
	}

	@Override
	public boolean testValid() {
		return true;
	}

	/**
	 * This is the same index IntentFilterWrapActivity.launch receives as its request code, so the
	 * caller can route the result back to this view.
	 */
	public int getRequestCode() {
		return listAndIntentFilterData.getIndex();
	}

	/**
	 * resultCode is ignored, and a null Intent leaves the current items untouched.
	 */
	public void onActivityResult(int resultCode, Intent data) {
		if(data == null) {
			return;
		}
		// Swaps in the returned item list, so later complete() calls read the isChecked flags as
		// they were set on the other screen.
		FilterData result = (FilterData) data.getSerializableExtra("result");
		listAndIntentFilterData.setItems(result.getItems());
		// intent 模式刷新状态数据
		if(viewHolder instanceof IntentFilterHolder) {
			((IntentFilterHolder)viewHolder)
					.setResult(CollectionUtils.filter(result.getItems()
									, new CollectionUtils.ItemFilter<FilterItem>() {

								@Override
								public boolean isFit(int index, FilterItem item) {
									return item.isChecked;
								}
							}
					));
		}
	}

	/**
	 * Holds the Activity and FilterData shared by both holders; each subclass supplies its own
	 * view building, clearing and result collection.
	 */
	private static abstract class BaseFilterHolder implements FilterView {

		protected Activity mContext;
		protected FilterData listAndIntentFilterData;

		public BaseFilterHolder(Activity context
				, FilterData data) {
			this.mContext = context;
			this.listAndIntentFilterData = data;
		}

		@Override
		public boolean testValid() {
			return true;
		}
	}

	private class ExpandFilterHolder extends BaseFilterHolder {

		/**
		 * One RelativeLayout chip per item, in item order, each tagged with its FilterItem.
		 * makeCols appends to this list, and clear() and the single-choice listener scan it.
		 */
		protected List<View> views = new ArrayList<View>();

		public ExpandFilterHolder(Activity context, FilterData listAndIntentFilterData) {
			super(context, listAndIntentFilterData);
		}

		@Override
		public void generateViews(LinearLayout container) {
			// An empty or null item list adds nothing to the container and leaves views empty, so
			// clear() then does nothing.
			if(!listAndIntentFilterData.isEmpty()) {
				View itemRoot = View.inflate
						(mContext, com.talnodex.api.R.layout.activity_common_filter_list_item
								, null);
				TextView title = (TextView) itemRoot.findViewById(com.talnodex.R.id.title);
				title.setText(listAndIntentFilterData.getTitle());
				View bottomLine = itemRoot.findViewById(com.talnodex.api.R.id.bottom_line);
				bottomLine.setVisibility(listAndIntentFilterData.isShowBottomLine() ? View.VISIBLE : View.GONE);
				ViewGroup itemContainer = (ViewGroup) itemRoot.findViewById(com.talnodex.api.R.id.item_container);
				List<FilterItem> items = listAndIntentFilterData.getItems();
				ViewGroup itemRoot2 = itemContainer;

				makeLayout(itemRoot2, items,
						DensityUtil.dip2px(mContext, 8), DensityUtil.dip2px(mContext, 8),
						views, listAndIntentFilterData.getItemsPerline());

				// Listeners are attached only after every chip exists, because the single-choice
				// listener walks this same list to find the previous selection.
				for(View v : views) {
					v.setOnClickListener(getListener());
				}
				container.addView(itemRoot);
			}
		}

		@Override
		public void clear() {
			// Restores the defaults rather than unchecking everything: a checked non-default item
			// is unchecked, an unchecked default item is checked, and the chip's background and
			// text colour follow. Example: with items A (default) and B, where B is checked, the
			// result is A checked and B unchecked.
			for(int i = 0; i < views.size(); i++) {
				View v = views.get(i);
				FilterItem item = (FilterItem) v.getTag();
				if(item.isChecked) {
					if(!item.isDefault) {
						v.setBackgroundResource(com.talnodex.api.R.drawable.text_corner_bg);
						((TextView)((ViewGroup) v).getChildAt(0))
								.setTextColor(Color.rgb(51, 51, 51));
						item.isChecked = false;
					}
				}
				else {
					if (item.isDefault) {
						item.isChecked = true;
						v.setBackgroundResource(com.talnodex.api.R.drawable
								.text_corner_bg_selected);
						((TextView)((ViewGroup) v).getChildAt(0))
								.setTextColor(Color.rgb(225,81, 81));
					}
				}
			}
		}

		@Override
		public Map complete() {
			// Returns null when there are no items; otherwise it returns a one-entry map from the
			// group index to the checked items, and that list may be empty.
			Map map = null;
			if(listAndIntentFilterData.isEmpty()) {
				return map;
			}
			map = new HashMap();
			map.put(listAndIntentFilterData.getIndex(), getSelectedItems());
			return map;
		}

		@Override
		public void save() {

		}

		@Override
		public boolean testValid() {
			return true;
		}

		/**
		 * Reads the current isChecked flags in item order, so it reflects every click made on the
		 * chips.
		 */
		public List<FilterItem> getSelectedItems() {
			List<FilterItem> datas = new ArrayList<FilterItem>();
			for(FilterItem item : listAndIntentFilterData.getItems()) {
				if(item.isChecked) {
					datas.add(item);
				}
			}
			return datas;
		}

		/**
		 * Splits the items into rows of itemsPerline chips and adds each row to container. Chip
		 * width is (screen width − 40dp − (itemsPerline + 1) × margin) / itemsPerline. Example at
		 * 3px per dp with a 1080px screen and 3 per line: (1080 − 120 − 4 × 24) / 3 = 288px.
		 */
		protected void makeLayout(ViewGroup container
				, List<FilterItem> data
				, int margin
				, int bottomMargin
				, List<View> views
				, int itemsPerline) {
			if(data.isEmpty()) {
				return;
			}
			//剩余宽度=屏幕宽度-左右外边距-每列之间的间隔和
			int itemWidth = getItemWidth(DensityUtil.getScreenSize(SOSApplication.getAppContext())[0]
					- NetworkUtil.dip2px(mContext, 40), itemsPerline, margin);

			// Row count rounded up: 7 items at 3 per line gives ceil(2.33) = 3 rows, taken as
			// sublists [0,3), [3,6) and [6,7). The end index is clamped to the list size, so the
			// last row is cut short.
			int cols = (int) Math.ceil(data.size() / (itemsPerline + 0.0));
			for(int i = 0, j = 0; i < data.size(); i +=itemsPerline, j++) {
				LinearLayout col = makeCols(data.subList(i,
						i + itemsPerline > data.size() ? data.size() : i + itemsPerline)
						, itemWidth, margin, bottomMargin, views);
				// Only the last row gets a bottom margin, which closes the block with the same gap
				// every row carries as its top margin.
				if(j == cols - 1) {
					((LinearLayout.LayoutParams)col.getLayoutParams()).bottomMargin = bottomMargin;
				}
				container.addView(col);
			}

		}

		/**
		 * 根据每行的TextView的数量获取适当的宽度
		 */
		private int getItemWidth(int totalWidth, int itemsPerline, int margin) {
			return (totalWidth - ((itemsPerline != 0) ? (itemsPerline + 1) * margin : 0)) / itemsPerline;
		}

		/**
		 * 动态生成LinearLayout
		 * @param names 每行TextView的text
		 * @param itemWidth 每个TextView动态计算出来的合适的宽度
		 * @param hMargin 水平边距
		 * @param bottomMargin 每行的上边距
		 */
		private LinearLayout makeCols(List<FilterItem> names
				, int itemWidth
				, int hMargin
				, int bottomMargin
				, List<View> views) {
			// Each row fills the width and carries a top margin equal to bottomMargin, which gives
			// an even gap between rows.
			LinearLayout col = new LinearLayout(mContext);
			col.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams params =
					new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.topMargin = bottomMargin;
			col.setLayoutParams(params);
			for(int i = 0; i < names.size(); i++) {
				RelativeLayout label = makeItem(names.get(i).name, itemWidth, names.get(i));
				LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) label.getLayoutParams();
				// The first chip also gets a left margin, so a full row has itemsPerline + 1 gaps,
				// the count getItemWidth subtracts.
				if(i == 0) {
					lParams.leftMargin = hMargin;
				}
				lParams.rightMargin = hMargin;
				col.addView(label);
				views.add(label);
			}
			return col;
		}

		protected RelativeLayout makeItem(String text
				, int width
				, FilterItem tag) {
			// The chip holds exactly one child, the TextView, which is why clear() and the
			// listeners reach the label with getChildAt(0). Its starting background and text
			// colour follow isChecked, using the same colours the listeners apply with Color.rgb.
			RelativeLayout label = new RelativeLayout(mContext);
			label.setTag(tag);
			label.setLayoutParams
					(new LinearLayout.LayoutParams(width, NetworkUtil.dip2px(mContext, 36)));
			if(tag.isChecked) {
				label.setBackgroundResource(com.talnodex.api.R.drawable.text_corner_bg_selected);
			}
			else {
				label.setBackgroundResource(com.talnodex.api.R.drawable.text_corner_bg);
			}
			TextView tv = new TextView(mContext);
			RelativeLayout.LayoutParams params =
					new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			tv.setText(text);
			tv.setTextSize(12);
			if(tag.isChecked) {
				tv.setTextColor(Color.parseColor("#e15151"));
			}
			else {
				tv.setTextColor(Color.parseColor("#333333"));
			}
			tv.setSingleLine(true);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			label.addView(tv, params);
			return label;
		}

		protected View.OnClickListener getListener() {
			// Chosen from isMultiable() each time generateViews binds the chips; changing that
			// flag later does not rebind chips already created.
			return listAndIntentFilterData.isMultiable()
					? multipleListener
					: singleListener;
		}

		/**
		 * Toggles only the tapped chip's flag and style and leaves the other chips as they are.
		 */
		protected View.OnClickListener multipleListener =
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						FilterItem tag = (FilterItem) v.getTag();
						if(!tag.isChecked) {
							v.setBackgroundResource(com.talnodex.api.R.drawable.text_corner_bg_selected);
							((TextView)((ViewGroup)v).getChildAt(0))
									.setTextColor(Color.rgb(225,81, 81));
							tag.isChecked = true;
						}
						else {
							v.setBackgroundResource(com.talnodex.api.R.drawable.text_corner_bg);
							((TextView)((ViewGroup)v).getChildAt(0))
									.setTextColor(Color.rgb(51, 51, 51));
							tag.isChecked = false;
						}
					}
				};

		private View.OnClickListener singleListener =
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping an unchecked chip first unchecks the first checked chip found in
						// views, stopping after that one, then checks the tapped chip. Tapping the
						// checked chip unchecks it, so a single-choice group can end with nothing
						// selected.
						FilterItem tag = (FilterItem) v.getTag();
						if(!tag.isChecked) {
							//先将之前保存的值的控件样式清除
							for(View view : views) {
								FilterItem t = (FilterItem) view.getTag();
								if(t.isChecked) {
									view.setBackgroundResource
											(com.talnodex.api.R.drawable.text_corner_bg);
									((TextView)((ViewGroup)view)
											.getChildAt(0)).setTextColor
											(Color.rgb(51, 51, 51));
									t.isChecked = false;
									break;
								}
							}
							//设置这次保存的值的控件样式
							v.setBackgroundResource(com.talnodex.api.R.drawable.text_corner_bg_selected);
							((TextView)((ViewGroup)v).getChildAt(0))
									.setTextColor(Color.rgb(225,81, 81));
							tag.isChecked = true;
						}
						else {
							v.setBackgroundResource(com.talnodex.api.R.drawable.text_corner_bg);
							((TextView)((ViewGroup)v).getChildAt(0))
									.setTextColor(Color.rgb(51, 51, 51));
							tag.isChecked = false;
						}
					}
				};
	}

	private class IntentFilterHolder extends BaseFilterHolder{

		/**
		 * clear and right_arrow are assigned only in generateViews, and setResult toggles which of
		 * the two is visible.
		 */
		private TextView clear;
		private ImageView right_arrow;

		public IntentFilterHolder(Activity context, FilterData listAndIntentFilterData) {
			super(context, listAndIntentFilterData);
		}

		private TextView value;
		@Override
		public void generateViews(LinearLayout container) {
			// Builds one row showing the title, with value carrying the checked names or the
			// default hint. Tapping the clear label resets the selection. Tapping elsewhere on the
			// row opens IntentFilterWrapActivity with the full FilterData, using the group index
			// as request code, which is the same number getRequestCode() returns.
			if(!listAndIntentFilterData.isEmpty()) {
				View itemRoot = View.inflate(mContext, R.layout.activity_common_filter_intent_withclear, null);
				TextView goToIntentFilter = (TextView) itemRoot.findViewById(com.talnodex.api.R.id.name);
				value = (TextView) itemRoot.findViewById(com.talnodex.api.R.id.value);
				goToIntentFilter.setText(listAndIntentFilterData.getTitle());
				value.setHint(listAndIntentFilterData.getDefaultHint());
				right_arrow = (ImageView) itemRoot.findViewById(com.talnodex.api.R.id.right_arrow);
				clear = (TextView) itemRoot.findViewById(R.id.clear);
				clear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clear();
					}
				});
				itemRoot.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						IntentFilterWrapActivity.launch(mContext, listAndIntentFilterData, listAndIntentFilterData.getIndex());
					}
				});
				container.addView(itemRoot);

				// The first summary is filled by a Runnable posted to value, so it runs later on
				// the UI thread, after the row has been added to the container.
				value.post(new Runnable() {
					@Override
					public void run() {
						List<FilterItem> selectedItems = CollectionUtils.filter(listAndIntentFilterData.getItems(), new CollectionUtils.ItemFilter<FilterItem>() {
							@Override
							public boolean isFit(int index, FilterItem item) {
								return item.isChecked;
							}
						});
						setResult(selectedItems);
					}
				});
			}
		}

		@Override
		public void clear() {
			// Hands the reset to the FilterData, then rebuilds the summary from whatever items are
			// still checked.
			listAndIntentFilterData.clearCheckStatus();
			List<FilterItem> selectedItems = CollectionUtils.filter(listAndIntentFilterData.getItems(), new CollectionUtils.ItemFilter<FilterItem>() {
				@Override
				public boolean isFit(int index, FilterItem item) {
					return item.isChecked;
				}
			});
			setResult(selectedItems);
		}

		@Override
		public Map complete() {
			// Unlike the expanded holder, this always returns a map, even when the data has no
			// items; the value is the list of checked items for the group index.
			Map map = new HashMap();
			map.put(listAndIntentFilterData.getIndex(), CollectionUtils.filter(listAndIntentFilterData.getItems(), new CollectionUtils.ItemFilter<FilterItem>() {
				@Override
				public boolean isFit(int index, FilterItem item) {
					return item.isChecked;
				}
			}));
			return map;
		}

		@Override
		public void save() {

		}

		@Override
		public boolean testValid() {
			return true;
		}

		/**
		 * Needs generateViews to have run with items, because value, clear and right_arrow are
		 * assigned only there. It joins the item names with commas and passes value and the deng
		 * string to DensityUtils.joinEllipsized to shorten the text. A non-empty result shows the
		 * clear label instead of the arrow, and an empty one shows the arrow.
		 */
		public void setResult(List<FilterItem> result) {
			List<String> names = CollectionUtils.map(result, new CollectionUtils.Converter<FilterItem, String>() {
				@Override
				public String convert(int index, FilterItem item) {
					return item.name;
				}
			});
			String text = DensityUtils.joinEllipsized(names, ",", String.format(StringResources.getString(com.talnodex.api.R.string.deng)), value).toString();
			value.setText(text);
			if (!CollectionUtils.isEmpty(names)) {
				clear.setVisibility(View.VISIBLE);
				right_arrow.setVisibility(View.GONE);
			} else {
				clear.setVisibility(View.GONE);
				right_arrow.setVisibility(View.VISIBLE);
			}
		}
	}
}
