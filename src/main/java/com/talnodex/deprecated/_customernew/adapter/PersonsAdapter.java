/*
 * A ListView adapter for follower cells, where each FollowerItem is an add button (type 0), a
 * remove button (type 1) or a person. Tapping a cell's avatar calls FollowerActionListener with
 * onAddFollower, onDeleteFollower or onFollowerClick and the cell position. A person whose
 * employee record, looked up by emp code, is marked deleted gets a fixed drawable; anyone else
 * gets their head URL expanded by AppConfig.toFullUrl. Every image uses the item's default avatar
 * as a placeholder. Items stay null until setItems, and getCount reports 0 for that case.
 */
package com.talnodex.deprecated._customernew.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.config.AppConfig;
import com.talnodex.db.entity.Employee;
import com.talnodex.deprecated._customernew.entity.FollowerItem;
import com.talnodex.deprecated._customernew.fragment.FollowerActionListener;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;
import com.talnodex.util.AvatarUtil;

import java.util.List;

public class PersonsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setItems. getCount handles that; getPersonAt and getView are reached only for
     * positions below getCount.
     */
    private List<FollowerItem> items;
    private FollowerActionListener listener;

    @Override
    public Object getItem(int position) {
        return getPersonAt(position);
    }

    public PersonsAdapter(Context context) {
        this.context = context;
    }

    public void setListener(FollowerActionListener listener) {
        this.listener = listener;
    }

    public List<FollowerItem> getItems() {
        return items;
    }

    public void setItems(List<FollowerItem> newItems) {
        this.items = newItems;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public FollowerItem getPersonAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PersonViewHolder holder = null;
        // A recycled view can come from a cell of any type, so every branch below resets the name
        // visibility, the image and the click listener.
        if (convertView == null) {
            holder = new PersonViewHolder();
            convertView = View.inflate(context, R.layout.cus_ref_persons_item, null);
            holder.headerView = ((ImageView) convertView.findViewById(R.id.persons_header));
            holder.nameView = ((TextView) convertView.findViewById(R.id.persons_name));
            convertView.setTag(holder);
        } else {
            holder = (PersonViewHolder) convertView.getTag();
        }

        final FollowerItem item = items.get(position);
        // type 0: add button, type 1: remove button, otherwise a person
        if (item.getType() == 0) {
            // INVISIBLE keeps the name's space, so button cells line up with person cells.
            holder.nameView.setVisibility(View.INVISIBLE);
            ImageLoader.with(context).load(Integer.valueOf(R.drawable.add_group)).circleCrop().placeholder(AvatarUtil.getDefaultAvatar(item.getLoginId())).into(holder.headerView);
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PersonsAdapter.this.listener != null) {
                        PersonsAdapter.this.listener.onAddFollower();
                    }
                }
            });
        } else if (item.getType() == 1) {
            holder.nameView.setVisibility(View.INVISIBLE);
            ImageLoader.with(context).load(Integer.valueOf(R.drawable.btn_reduction_group)).circleCrop().placeholder(AvatarUtil.getDefaultAvatar(item.getLoginId())).into(holder.headerView);
            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PersonsAdapter.this.listener != null) {
                        PersonsAdapter.this.listener.onDeleteFollower();
                    }
                }
            });
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(item.getName());
            // Looks the employee up by user code; when no employee is found the person is treated
            // as still employed.
            Employee employee = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, item.getEmpCode());
            boolean isDimission = (employee != null && employee.isDeleted());
            if (isDimission) {
                ImageLoader.with(context).load(Integer.valueOf(R.drawable.yilizhi)).circleCrop().placeholder(AvatarUtil.getDefaultAvatar(item.getLoginId())).into(holder.headerView);
            } else {
                // The stored head URL is expanded by AppConfig.toFullUrl before loading.
                ImageLoader.with(context).load(AppConfig.toFullUrl(item.getHeadUrl())).circleCrop().placeholder(AvatarUtil.getDefaultAvatar(item.getLoginId())).into(holder.headerView);
            }

            holder.headerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PersonsAdapter.this.listener != null) {
                        // Reports the position captured when this cell was bound.
                        PersonsAdapter.this.listener.onFollowerClick(position);
                    }
                }
            });
        }
        return convertView;
    }

    class PersonViewHolder {
        TextView nameView;
        ImageView headerView;
    }
}
