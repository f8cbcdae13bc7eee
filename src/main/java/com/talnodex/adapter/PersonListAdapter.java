/*
 * Adapts task people to list rows with avatar, name, role, department and phone. setItems, and
 * showItems for search results, replace the whole list reference and refresh the view. Each row
 * loads its avatar through Glide, or shows the default avatar when the person has no image.
 */
package com.talnodex.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务人员列表: 每人的头像、姓名、角色（创建者、执行人）、部门和电话
 */
public class PersonListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Starts empty; setItems replaces it with the caller's list rather than copying it.
     */
    private List<PersonItem> items = new ArrayList<PersonItem>();

    public PersonListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the caller's list as is, so later changes the caller makes to it show on the next
     * refresh.
     */
    public void setItems(List<PersonItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * 显示搜索后的人员
     */
    public void showItems(List<PersonItem> items) {
        // Search results take the same path as a full reload.
        setItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public PersonItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list has no recycled view to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_task_person, parent, false);
        }
        PersonItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_person_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_person_role)).setText(item.getRoleLabel());
        ((TextView) convertView.findViewById(R.id.tv_person_dept)).setText(item.getDeptName());
        ((TextView) convertView.findViewById(R.id.tv_person_tel)).setText(item.getTel());
        ImageView head = (ImageView) convertView.findViewById(R.id.iv_person_head);
        // A recycled row may still hold another person's picture, so an empty image sets the
        // default avatar explicitly.
        if (TextUtils.isEmpty(item.getImage())) {
            head.setImageResource(R.drawable.avatar_default_0);
        } else {
            // The default avatar shows until the image loads; Glide cancels any earlier load bound
            // to the same view.
            Glide.with(context).load(item.getImage()).placeholder(R.drawable.avatar_default_0).into(head);
        }
        return convertView;
    }

    /**
     * One row's data; uid is carried with the row but not shown in it.
     */
    public static class PersonItem {
        private String uid;
        private String roleLabel;
        private String name;
        private String tel;
        private String deptName;
        private String image;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getRoleLabel() {
            return roleLabel;
        }

        public void setRoleLabel(String roleLabel) {
            this.roleLabel = roleLabel;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getDeptName() {
            return deptName;
        }

        public void setDeptName(String deptName) {
            this.deptName = deptName;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
