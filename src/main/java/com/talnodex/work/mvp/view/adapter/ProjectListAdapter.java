/*
 * Backs a ListView of projects, one row per Project; setData swaps in a list and addData extends
 * it. getView reuses rows through a holder kept in the view's tag, then fills in the name, a
 * manager line, the description and a formatted creation time. Each time a row is bound, the
 * manager and the members are looked up by user code through EmployeeManager, so the manager line
 * counts only employees found there.
 */
package com.talnodex.work.mvp.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.Project;
import com.talnodex.im.utils.EmployeeFormatter;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

import java.util.List;

public class ProjectListAdapter extends BaseAdapter {

    /**
     * Null until setData runs; getCount and getProject treat null as an empty list.
     */
    private List<Project> projects;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getProject(position);
    }

    public ProjectListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return this.projects != null ? this.projects.size() : 0;
    }

    /**
     * Returns null only when no list is set; an out-of-range position still throws from List.get.
     */
    public Project getProject(int position) {
        return this.projects != null ? this.projects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when items shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectViewHolder holder;
        // Child views are inflated and looked up only for a new row; a recycled row already
        // carries its holder in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_search_adapter_item, null);
            holder = new ProjectViewHolder();
            holder.tvHead = (TextView) convertView.findViewById(R.id.tv_head);
            holder.projectName = (TextView) convertView.findViewById(R.id.project_name);
            holder.projectManager = (TextView) convertView.findViewById(R.id.project_manager);
            holder.projectDescription = (TextView) convertView.findViewById(R.id.project_description);
            holder.createOnTime = (TextView) convertView.findViewById(R.id.createon_time);
            holder.projectCreateTime = (TextView) convertView.findViewById(R.id.project_create_time);
            // The divider view comes from another module's R class; it is looked up but never
            // changed here.
            holder.bottomLine = convertView.findViewById(com.talnodex.api.R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ProjectViewHolder) convertView.getTag();
        }
        Project project = this.projects.get(position);
        holder.projectName.setText(project.getProjectName());
        String projectManagerName = "";
        String projectManagerCode = project.getProjectManager();
        // If no employee matches the manager code, the name stays empty and the line starts with "
        // | ".
        Employee projectManager = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, projectManagerCode);
        if (projectManager != null) {
            projectManagerName = EmployeeFormatter.format(projectManager);
        }
        int employeesNum = 0;
        // Only codes in the comma-separated list that resolve to an employee are counted. For
        // example, "a,b,c" with only a and b known gives 2. Empty segments such as the middle one
        // in "a,,b" are looked up too.
        if (!TextUtils.isEmpty(project.getEmployeeList())) {
            String[] employees = project.getEmployeeList().split(",");
            for (String employeeCode : employees) {
                Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, employeeCode);
                if (employee != null) {
                    employeesNum += 1;
                }
            }
        }
        // The "等" prefix is shown for every count, even a single member.
        holder.projectManager.setText(projectManagerName + " | " + "等" + employeesNum + "人");
        holder.projectDescription.setText(project.getProjectDesc());
        holder.createOnTime.setVisibility(View.GONE);
        // tvHead must be set both ways, because a recycled row may still show it from an earlier
        // project with status 2.
        if(project.getStatus() == 2) {
            holder.tvHead.setVisibility(View.VISIBLE);
        } else {
            holder.tvHead.setVisibility(View.GONE);
        }
        // DateUtils formats the creation time, which is then inserted into the format string
        // resource.
        String createOnTimeText = String.format(StringResources.getString(R.string.chuangjianyu_regex), DateUtils.formatDateTime(project.getCreatedOn()));
        holder.projectCreateTime.setText(createOnTimeText);
        return convertView;
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show on the next refresh.
     */
    public void setData(List<Project> projects) {
        this.projects = projects;
        notifyDataSetChanged();
    }

    /**
     * Appends in place to the list given to setData, so that list must accept addAll.
     */
    public void addData(List<Project> projects) {
        this.projects.addAll(projects);
        notifyDataSetChanged();
    }

    static class ProjectViewHolder {
        TextView tvHead;
        TextView projectName;
        TextView projectManager;
        TextView projectDescription;
        TextView createOnTime;
        TextView projectCreateTime;
        View bottomLine;
    }


}
