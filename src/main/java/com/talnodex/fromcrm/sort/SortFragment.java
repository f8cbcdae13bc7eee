/*
 * Shows a list of SortItem choices, highlights the chosen one and reports it to an optional
 * SortListener. The private SortAdapter keeps the selected position and asks each ItemViewHolder
 * to recolor its text: red when selected and the normal content color otherwise. The adapter is
 * created in onCreate with no data, so setItems may only be called after onCreate. ButterKnife
 * binds the ListView in onCreateView.
 */
package com.talnodex.fromcrm.sort;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.fromcrm.adapter.CRMListAdapter;
import com.talnodex.fromcrm.ui.CRMBaseFragment;
import com.talnodex.mgm.R;

import java.util.List;

public class SortFragment extends CRMBaseFragment {
    public static final String TAG = SortFragment.class.getSimpleName();
    @BindView(R.id.list_view)
    ListView listView;

    private SortAdapter adapter;
    private SortListener sortListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because the adapter lives on the fragment, items set earlier are kept when onCreateView
        // runs again and reattaches it.
        adapter = new SortAdapter(getContext(), null, R.layout.item_sort);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sort, container, false);
        ButterKnife.bind(this, view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is stored and redrawn before the listener is told, so the
                // highlight updates even when no listener is set.
                adapter.setSelectedPosition(position);
                if (sortListener != null) {
                    sortListener.onSortSelected(adapter.getItem(position));
                }
            }
        });
        listView.setAdapter(adapter);
        return view;
    }

    public void setItems(List<SortItem> items) {
        adapter.setData(items);
    }

    public void setSortListener(SortListener sortListener) {
        this.sortListener = sortListener;
    }

    private class SortAdapter extends CRMListAdapter<SortItem, ItemViewHolder> {
        /**
         * Starts at 0, so the first row is drawn as selected before any click.
         */
        int selectedPosition;

        public SortAdapter(Context context, List<SortItem> dataList, int itemLayoutRes) {
            super(context, dataList, itemLayoutRes);
        }

        @Override
        public void bindItem(ItemViewHolder holder, SortItem item, int position) {
            holder.bind(item, selectedPosition == position);
        }

        @Override
        public ItemViewHolder createViewHolder(View convertView) {
            return new ItemViewHolder(convertView);
        }

        void setSelectedPosition(int selectedPosition) {
            this.selectedPosition = selectedPosition;
            // Redraws the list so the previously highlighted row loses its color.
            notifyDataSetChanged();
        }
    }

    private static class ItemViewHolder {
        TextView textView;
        Context context;

        ItemViewHolder(View view) {
            // The root view of the item_sort layout must itself be a TextView, or this cast fails.
            textView = (TextView) view;
            context = view.getContext();
        }

        void bind(SortItem item, boolean isSelected) {
            textView.setText(item.getName());
            if (isSelected) {
                // 选中的item，textView字体变色
                textView.setTextColor(
                        ContextCompat.getColor(context, com.talnodex.api.R.color.main_red));
            } else {
                textView.setTextColor(
                        ContextCompat.getColor(context, com.talnodex.api.R.color.content_text));
            }
        }
    }
}
