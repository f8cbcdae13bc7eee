/*
 * Supplies the cards of a gallery, one per WorkExecute. Each card shows the employee's name, the
 * department path from root to leaf, and the total count. With more than one item the positions
 * wrap with position % size, which makes the gallery endless. Each card is 87% of the narrower
 * screen side wide and 100 dp high, and tapping its left area passes the bound WorkExecute to the
 * WorkItemClickListener. Each ViewHolder is scanned against the authority source looked up in the
 * constructor.
 */
package com.talnodex.exreport.view.workexecute;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.authority.rule.AuthorityDataSource;
import com.talnodex.lib.authority.rule.FieldScanner;
import com.talnodex.lib.authority.manager.AuthorityManager;
import com.talnodex.mgm.R;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class WorkTrackGalleryAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;

    private Context context = null;

    private WorkItemClickListener itemClickListener;

    private AuthorityDataSource authority;

    private List<WorkExecute> items;

    /**
     * 0 means not yet measured; the first cell inflated stores the value, and every later cell
     * reuses it.
     */
    private int screenWidth;//设置控件宽度，取屏幕的较小值

    public WorkTrackGalleryAdapter(Context context, LayoutInflater inflater, List<WorkExecute> items) {
        this.inflater = inflater;
        this.context = context;
        this.items = items;
        // Looked up once and handed to every ViewHolder, which scans its fields with it.
        authority = AuthorityManager.getAuthority(context);
    }

    public List<WorkExecute> getItems() {
        return items;
    }

    /**
     * Replaces the list and tells the view to redraw, which also changes getCount between 0, 1 and
     * Integer.MAX_VALUE.
     */
    public void setItems(List<WorkExecute> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * With more than one item the count is Integer.MAX_VALUE, so the gallery scrolls without end.
     * One item gives a count of 1. An empty list gives a count of 0.
     */
    public int getCount() {

        if (items.size() > 1) {
            return Integer.MAX_VALUE;
        } else {
            return items.size();
        }
    }

    /**
     * Returns the raw position, not a WorkExecute. With the endless count it can be far larger
     * than the list, so it must be reduced with % items.size() before use as an index.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflating, sizing and the fixed bottom label happen only for new cells. Binding the item
     * runs on every call, so recycled cells show the right employee.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.location_pager_item, null);
            holder = new ViewHolder(view, authority);
            final LinearLayout contentLayout = (LinearLayout) view.findViewById(R.id.gallery_item);
            //设置控件大小
            if (screenWidth == 0) {
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                int screenWidth1 = dm.widthPixels;
                int screenHeight1 = dm.heightPixels;
                // For example, a 1080 x 1920 display gives 1080, so a card is (int) (1080 * 0.87)
                // = 939 px wide in either orientation.
                screenWidth = Math.min(screenWidth1, screenHeight1);
            }
            contentLayout.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.87), DensityUtil.dipToPx(context, 100.0F)));
            //设置控件大小结束

            /****set textview*****/
            TextView bottomTextView = (TextView) view.findViewById(R.id.textview_right_bottom_text);
            bottomTextView.setText(R.string.report_work_execute_num);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Guards the modulo against division by zero. With 3 items, position 7 binds index 7 % 3 =
        // 1.
        if (items.size() != 0) {
            final WorkExecute workExecute = items.get(position % items.size());

            holder.titleText.setText(getEmployeeName(workExecute));
            holder.subtitleText.setText(getDepartmentPath(workExecute));
            holder.rightText.setText(getTotalNumText(workExecute));

            // A new listener is made on each bind so that it holds the item now shown, not the one
            // a recycled cell showed before.
            holder.leftLinearLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(workExecute);
                    }
                }
            });
        }

        return view;
    }

    /**
     * Package-private, so only code in this package can set the listener.
     */
    void setItemClickListener(WorkItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ViewHolder {
        TextView titleText;

        TextView subtitleText;

        /**
         * FieldScanner.scanWithSource runs at the end of the constructor, after this annotated
         * field has been assigned.
         */
        @AuthorityPage("com.talnodex.im.message_chatting.chatting.ChattingActivity")
        LinearLayout leftLinearLayout;

        TextView rightText;

        LinearLayout rightLayout;

        public ViewHolder(View view, AuthorityDataSource authority) {
            titleText = (TextView) view.findViewById(R.id.textview_title);
            subtitleText = (TextView) view.findViewById(R.id.textview_subtitle);
            rightText = (TextView) view.findViewById(R.id.textview_right_text);
            leftLinearLayout = (LinearLayout) view.findViewById(R.id.left_ll);
            rightLayout = (LinearLayout) view.findViewById(R.id.right_ll);
            // The right-hand layout is hidden in every card as soon as the holder is made.
            rightLayout.setVisibility(View.GONE);
            FieldScanner.scanWithSource(this, authority);
        }
    }

    /**
     * 获取员工名字
     */
    private String getEmployeeName(WorkExecute we) {
        // Looks up the employee by user code each time a card is bound; an unknown code gives an
        // empty name.
        Employee em = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, we.getEmployeeCode());
        if (em == null) {
            return "";
        } else {
            return em.getName();
        }
    }

    /**
     * 获取部门路径
     */
    private String getDepartmentPath(WorkExecute we) {
        Employee em = EmployeeManager.getInstance().getEmployee(EmployeeField.USER_CODE, we.getEmployeeCode());
        if (em == null) {
            return "";
        } else {
            Department dep = em.getDepartment();
            List<String> list = new ArrayList<String>();
            // Walks up from the employee's own department and collects the names from innermost to
            // root. The loop below appends them root-first after the prefix, with "/" between
            // them. For Sales under HQ the list is [Sales, HQ] and the result is the prefix
            // followed by "HQ/Sales". An employee with no department gets the prefix alone.
            while (dep != null) {
                list.add(dep.getName());
                dep = dep.getParent();
            }

            StringBuilder sb = new StringBuilder(
                    StringResources.getString(R.string.bumen_));
            for (int i = list.size() - 1; i >= 0; i--) {
                if (i != list.size() - 1)
                    sb.append("/");
                sb.append(list.get(i));
            }
            return sb.toString().toString();

        }
    }

    private String getTotalNumText(WorkExecute workExecute) {
        // A null entry shows "0".
        return workExecute != null ? String.valueOf(workExecute.getTotalNum()) : "0";
    }

    /**
     * Called when the left area of a card is tapped; it gets the WorkExecute bound to that card.
     */
    public interface WorkItemClickListener {

        void onItemClick(WorkExecute workExecute);
    }
}
