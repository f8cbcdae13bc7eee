/*
 * Fragment that shows one item view, built by ItemViewFactory from the "content" argument, inside
 * a LinearLayout of its own layout.
 */
package com.talnodex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talnodex.mgm.R;
import com.talnodex.util.ItemViewFactory;

public class ItemFragment extends Fragment {
	private String content;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle b = getArguments();
		if (b != null) {
			content = b.getString("content");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.fragment_item, container, false);
		LinearLayout eventcardLayout = (LinearLayout) contentView.findViewById(R.id.visit_item_view);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// content stays null when no arguments were set; the top section of the built view is
		// hidden before the view is added at full width with wrapped height.
		View itemview = ItemViewFactory.create(getActivity(), getActivity(), content, true);
		View eventCardItemTopView = itemview.findViewById(R.id.eventcard_detail_top_layout);
		eventCardItemTopView.setVisibility(View.GONE);
		eventcardLayout.addView(itemview, lp);

		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
