/*
 * Renders a ListFilterData group as rows of tappable chips inside a titled block and keeps the
 * selection in each FilterItem's isChecked flag. generateViews must run first: it fills views,
 * which clear() and the single-choice listener walk. complete() reads the flags back as a map from
 * the group index to the checked items, and parseFilterResult turns such a map into the checked
 * items' codes. Layout and clicks match the expanded holder in CommonFilterView, but chip text may
 * wrap to two lines and the choice mode comes from isMultipleSelected().
 */
package com.talnodex.commonfilters.entity;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnodex.commonfilters.entity.ListFilterData.FilterItem;
import com.talnodex.commonfilters.launcher.ViewMetricsUtils;
import com.talnodex.lib.common_filters.R;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListFilterView implements FilterView{

	protected Activity mContext;

	protected ListFilterData listFilterData;

	/**
	 * One chip per item, in item order, each tagged with its FilterItem; makeCols appends them.
	 */
	protected List<View> views = new ArrayList<View>();

	public ListFilterView(Activity context, ListFilterData data) {
		this.mContext = context;
		this.listFilterData = data;
	}

	@Override
	public void generateViews(LinearLayout container) {
		// An empty or null item list adds nothing and leaves views empty.
		if(!listFilterData.isEmpty()) {
			View itemRoot = View.inflate
					(mContext, R.layout.activity_common_filter_list_item
							, null);
			TextView title = (TextView) itemRoot.findViewById(R.id.title);
			title.setText(listFilterData.getTitle());
			View bottomLine = itemRoot.findViewById(R.id.bottom_line);
			bottomLine.setVisibility(listFilterData.isShowBottomLine() ? View.VISIBLE : View.GONE);
			ViewGroup itemContainer = (ViewGroup) itemRoot.findViewById(R.id.item_container);
			List<ListFilterData.FilterItem> items = listFilterData.getItems();
			ViewGroup itemRoot2 = itemContainer;

			makeLayout(itemRoot2, items,
					ViewMetricsUtils.dip2px(mContext, 8), ViewMetricsUtils.dip2px(mContext, 8),
					views, listFilterData.getItemsPerline());

			for(View v : views) {
				v.setOnClickListener(getListener());
			}
			container.addView(itemRoot);
		}
	}

	@Override
	public void clear() {
		// Resets to the defaults: checked non-default items are unchecked and unchecked default
		// items are checked, with each chip's background and text colour updated to match.
		for(int i = 0; i < views.size(); i++) {
			View v = views.get(i);
			ListFilterData.FilterItem item = (ListFilterData.FilterItem) v.getTag();
			if(item.isChecked) {
				if(!item.isDefault) {
					v.setBackgroundResource(R.drawable.text_corner_bg);
					((TextView)((ViewGroup) v).getChildAt(0))
							.setTextColor(Color.rgb(51, 51, 51));
					item.isChecked = false;
				}
			}
			else {
				if (item.isDefault) {
					item.isChecked = true;
					v.setBackgroundResource(R.drawable
							.text_corner_bg_selected);
					((TextView)((ViewGroup) v).getChildAt(0))
							.setTextColor(Color.rgb(225,81, 81));
				}
			}
		}
	}

	@Override
	public Map complete() {
		// null for a group with no items; otherwise a one-entry map from the group index to the
		// checked items, which may be an empty list.
		Map map = null;
		if(listFilterData.isEmpty()) {
			return map;
		}
		map = new HashMap();
		map.put(listFilterData.getIndex(), getSelectedItems());
		return map;
	}

	/**
	 * Example: for {2: [item with code "A", item with code "C"]} and key 2, the result is ["A",
	 * "C"]. An empty map gives an empty list. The int key is boxed to Integer, which matches the
	 * keys complete() puts.
	 */
	public static List<String> parseFilterResult(Map src, int key) {
		List<String> result = new ArrayList<String>();
		if (!CollectionUtils.isMapEmpty(src)) {
			Object temp = src.get(key);
			// Only an ArrayList value is read, which is the type getSelectedItems() builds.
			ArrayList<ListFilterData.FilterItem> statuscodes =
					(temp != null && temp instanceof ArrayList)
							? (ArrayList<ListFilterData.FilterItem>) temp : null;
			result = CollectionUtils.map
					(statuscodes, new CollectionUtils.Converter<ListFilterData.FilterItem, String>() {

				@Override
				public String convert(int index, ListFilterData.FilterItem item) {
					return item.code;
				}
			});
		}
		return result;
	}

	@Override
	public void save() {

	}

	@Override
	public boolean testValid() {
		return true;
	}

	public List<FilterItem> getSelectedItems() {
		List<FilterItem> datas = new ArrayList<FilterItem>();
		for(FilterItem item : listFilterData.getItems()) {
			if(item.isChecked) {
				datas.add(item);
			}
		}
		return datas;
	}

	/**
	 * Chip width is (screen width − 40dp − (itemsPerline + 1) × margin) / itemsPerline, one margin
	 * before the first chip and one after each. Example at 3px per dp with a 1080px screen and 3
	 * per line: (1080 − 120 − 96) / 3 = 288px.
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
		int itemWidth = getItemWidth(ViewMetricsUtils.getScreenSize(container.getContext())[0]
				- ViewMetricsUtils.dip2px(mContext, 40), itemsPerline, margin);

		// Example: 7 items at 3 per line gives 3 rows: [0,3), [3,6) and the short row [6,7).
		int cols = (int) Math.ceil(data.size() / (itemsPerline + 0.0));
		for(int i = 0, j = 0; i < data.size(); i +=itemsPerline, j++) {
			LinearLayout col = makeCols(data.subList(i,
					i + itemsPerline > data.size() ? data.size() : i + itemsPerline)
					, itemWidth, margin, bottomMargin, views);
			// Only the last row gets a bottom margin; every row already has the same value as its
			// top margin.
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
	private LinearLayout makeCols(List<ListFilterData.FilterItem> names
			, int itemWidth
			, int hMargin
			, int bottomMargin
			, List<View> views) {
		LinearLayout col = new LinearLayout(mContext);
		col.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = bottomMargin;
		col.setLayoutParams(params);
		for(int i = 0; i < names.size(); i++) {
			RelativeLayout label = makeItem(names.get(i).name, itemWidth, names.get(i));
			LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) label.getLayoutParams();
			// The extra left margin on the first chip makes the itemsPerline + 1 gaps that
			// getItemWidth subtracts.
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
		// The single TextView child is what clear() and the listeners reach through getChildAt(0).
		RelativeLayout label = new RelativeLayout(mContext);
		label.setTag(tag);
		label.setLayoutParams
				(new LinearLayout.LayoutParams(width, ViewMetricsUtils.dip2px(mContext, 36)));
		if(tag.isChecked) {
			label.setBackgroundResource(R.drawable.text_corner_bg_selected);
		}
		else {
			label.setBackgroundResource(R.drawable.text_corner_bg);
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
		// Text may wrap to a second line before an ellipsis cuts it.
		tv.setMaxLines(2);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		label.addView(tv, params);
		return label;
	}

	protected View.OnClickListener getListener() {
		// Bound once per generateViews call, so later changes to isMultipleSelected do not affect
		// chips already built.
		return listFilterData.isMultipleSelected()
				? multipleListener
				: singleListener;
	}

	protected View.OnClickListener multipleListener =
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ListFilterData.FilterItem tag = (ListFilterData.FilterItem) v.getTag();
                    if(!tag.isChecked) {
                        v.setBackgroundResource(R.drawable.text_corner_bg_selected);
                        ((TextView)((ViewGroup)v).getChildAt(0))
                                .setTextColor(Color.rgb(225,81, 81));
                        tag.isChecked = true;
                    }
                    else {
                        v.setBackgroundResource(R.drawable.text_corner_bg);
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
                    ListFilterData.FilterItem tag = (ListFilterData.FilterItem) v.getTag();
                    // Clears only the first checked chip found, then checks the tapped chip;
                    // tapping a checked chip unchecks it and leaves nothing selected.
                    if(!tag.isChecked) {
                        //先将之前保存的值的控件样式清除
                        for(View view : views) {
                            ListFilterData.FilterItem t = (ListFilterData.FilterItem) view.getTag();
                            if(t.isChecked) {
                                view.setBackgroundResource
                                        (R.drawable.text_corner_bg);
                                ((TextView)((ViewGroup)view)
                                        .getChildAt(0)).setTextColor
                                        (Color.rgb(51, 51, 51));
                                t.isChecked = false;
                                break;
                            }
                        }
                        //设置这次保存的值的控件样式
                        v.setBackgroundResource(R.drawable.text_corner_bg_selected);
                        ((TextView)((ViewGroup)v).getChildAt(0))
                                .setTextColor(Color.rgb(225,81, 81));
                        tag.isChecked = true;
                    }
                    else {
                        v.setBackgroundResource(R.drawable.text_corner_bg);
                        ((TextView)((ViewGroup)v).getChildAt(0))
								.setTextColor(Color.rgb(51, 51, 51));
                        tag.isChecked = false;
                    }
                }
            };
}
