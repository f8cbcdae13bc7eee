/*
 * Adapter over ScheduleCustomerContact that supplies the item_contact_list layout through
 * getItemLayoutId. On each bind it writes only the contact's name into tv_name; no other contact
 * field is shown.
 */
package com.talnodex.visit.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

/**
 * 日程关联客户的联系人列表: 每行显示联系人姓名, 点击行交给 item click listener。
 */
public class ContactListAdapter extends BaseRecyclerAdapter<ScheduleCustomerContact> {

    public ContactListAdapter(Context context, List<ScheduleCustomerContact> data) {
        super(context, data);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_contact_list;
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        TextView nameView = (TextView) holder.itemView.findViewById(R.id.tv_name);
        // A null name reaches setText unchanged, and TextView shows it as an empty row.
        nameView.setText(getItem(position).getName());
    }
}
