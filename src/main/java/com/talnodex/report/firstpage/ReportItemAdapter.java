/*
 * Feeds a list of card holders to an AdapterView and lets each holder fill its own row.
 * getItemViewType folds card types into 14 layout slots. getView inflates the layout for a slot
 * only when no reused view is passed in, then hands the view to the holder's bindView.
 */
package com.talnodex.report.firstpage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talnodex.mgm.R;
import com.talnodex.util.NumberUtils;

import java.util.ArrayList;

public class ReportItemAdapter extends BaseAdapter {

	private static final String TAG = ReportItemAdapter.class.getSimpleName();
	private Context context;
	private ArrayList<BaseCardHolder> items;
	
	@Override
	public Object getItem(int arg0) {
		return getItemAt(arg0);
	}
	
	public ReportItemAdapter(Context con, ArrayList<BaseCardHolder> items){
		// The list is kept by reference, so changes made to it appear once the adapter is notified
		// of a data change.
		this.items = items;
		this.context = con;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	private boolean clickable = false;
	public BaseCardHolder getItemAt(int position){
		BaseCardHolder ret = items.get(position);
		return ret;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	// 卡片类型映射到视图布局类型
	@Override
	public int getItemViewType(int position) {
		// Several card types share a slot: 8, 24 and the value NumberUtils.parseInt gives for "9"
		// go to 2, and 21, 19, 27 and 28 go to 7. Any unlisted type, such as 7, falls to 3 and
		// gets the line-chart layout.
		BaseCardHolder item = items.get(position);
		int type = item.getItemType();
		if (type == 5) {
			return 6;
		}
		else if (type == 11) {
			return 0;
		}
		else if (type == 6) {
			return 5;
		}
		else if (type == 8
				|| type == NumberUtils.parseInt("9")
				|| type == 24) {
			return 2;
		}
		else if (type == 12) {
			return 4;
		}
		else if (type == 13) {
			return 1;
		}
		else if (type == 21
				|| type == 19
				|| type == 27
				|| type == 28) {
			return 7;
		}
		else if (type == 22) {
			return 8;
		}
		else if (type == 17 || type == 18) {
			return 9;
		}
		else if (type == 23) {
			return 10;
		}
		else if (type == 16) {
			return 11;
		}
		else if (type == 25 || type == 26) {
			return 12;
		}
		else if (type == 29 || type == 30) {
			return 13;
		}
		else {
			return 3;
		}
	}

	@Override
	public int getViewTypeCount() {
		// The adapter contract requires every getItemViewType result to lie from 0 to this count
		// minus one; the slots here run from 0 to 13.
		return 14;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BaseCardHolder dt = items.get(position);
		int type = getItemViewType(position);
		// The framework reuses views by view type, so a non-null convertView already has this
		// slot's layout and only a fresh view is inflated. Slots 0 and 5 share one layout, as do
		// slots 1 and 4.
		if (convertView == null) {
			if (type == 0) {
				convertView = View.inflate(context, R.layout.firstpage_work_analysis, null);
			} else if (type ==5) {
				convertView = View.inflate(context, R.layout.firstpage_work_analysis, null);
			} else if (type == 2) {
				convertView = View.inflate(context, R.layout.firstpage_rank, null);
			} else if (type == 4) {
				convertView = View.inflate(context, R.layout.firstpage_horizonal_bar_chart_report, null);
			} else if (type == 1) {
				convertView = View.inflate(context, R.layout.firstpage_horizonal_bar_chart_report, null);
			} else if (type == 6) {
				//   动态插件
				convertView = View.inflate(context, R.layout.firstpage_plugin, null);
			} else if (type == 7) {
				convertView = View.inflate(context, R.layout.firstpage_report_type_7, null);
			} else if (type == 8) {
				convertView = View.inflate(context, R.layout.firstpage_report_type_8, null);
			} else if (type == 9) {
				convertView = View.inflate(context, R.layout.firstpage_report_type_9, null);
			} else if (type == 10) {
				convertView = View.inflate(context, R.layout.firstpage_report_type_10, null);
			} else if (type == 11) {
				convertView = View.inflate(context, R.layout.firstpage_report_type_11, null);
			} else if (type == 12) {
				convertView = View.inflate(context, R.layout.firstpage_report_type_12, null);
			} else if (type == 13) {
				convertView = View.inflate(context, R.layout.firstpage_rank_negative, null);
			} else {
				convertView = View.inflate(context, R.layout.firstpage_line_chart_report, null);
			}
		}
		dt.bindView(convertView,position);
		convertView.setTag(position);
		return convertView;
	}

	public ArrayList<BaseCardHolder> getItems() {
		return items;
	}
}
