/*
 * Feeds a Gallery with monthly points-ranking cards and makes it look endless. getCount reports
 * Integer.MAX_VALUE whenever there is data, and getItem wraps each position back into the list.
 * setSelectedPosition marks one raw position as selected and redraws. A carrier whose rank is -1
 * is drawn as a "no ranking" card.
 */
package com.talnodex.userdefined.mime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.List;

/**
 * 每月积分排名的循环画廊: 位置按条数取模, 可一直左右滑动
 */
public class GalleryAdapter extends BaseAdapter {
    private final Context context;
    private final List<IntegralCarrier> carriers;
    /**
     * -1 means no position is selected; the value is a raw gallery position, not a list index.
     */
    private int selectedPosition = -1;

    public GalleryAdapter(Context context, List<IntegralCarrier> carriers) {
        this.context = context;
        this.carriers = carriers;
    }

    public void setSelectedPosition(int position) {
        // Redraws only when the selection actually changes.
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // An empty list reports 0, so getItem's modulo is never reached with a zero size.
        return carriers.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        // E.g. with 3 carriers, position 7 maps to 7 % 3 = 1, the second carrier.
        return carriers.get(position % carriers.size());
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.integral_gallery_item, parent, false);
        }
        IntegralCarrier carrier = (IntegralCarrier) getItem(position);
        TextView monthText = (TextView) view.findViewById(R.id.tv_integral_month);
        TextView rankText = (TextView) view.findViewById(R.id.tv_integral_rank);
        TextView sumText = (TextView) view.findViewById(R.id.tv_integral_sum);
        if (carrier.getRankNum() == -1) {
            monthText.setText("");
            rankText.setText(R.string.zanwupaiming);
            sumText.setText("");
        } else {
            monthText.setText(carrier.getMonth());
            rankText.setText("No." + carrier.getRankNum());
            sumText.setText(context.getString(R.string.jifen_format, carrier.getIntegralSum()));
        }
        // Compares the raw position, so only one of the repeated copies of a carrier shows as
        // selected.
        view.setSelected(position == selectedPosition);
        return view;
    }
}
