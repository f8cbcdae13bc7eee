/*
 * Renders a list of projects supplied at construction, using the same row layout as
 * ProjectListAdapter. getView binds the name, a manager line, the description and a formatted
 * creation time. Each time a row is bound, the manager and the members are looked up by user code
 * through EmployeeManager. Unlike ProjectListAdapter, it shows the manager's plain name, drops the
 * "等" prefix for a single member and always hides tvHead; it has no method to replace or append
 * data.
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
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;

import java.util.List;

public class ProjectSearchAdapter extends BaseAdapter {

    private List<Project> projects;
    private LayoutInflater inflater;

    @Override
    public Object getItem(int position) {
        return getProject(position);
    }

    public ProjectSearchAdapter(Context context, List<Project> projects) {
        this.inflater = LayoutInflater.from(context);
        // Held by reference; getCount and getProject treat a null list as empty.
        this.projects = projects;
    }

    @Override
    public int getCount() {
        return this.projects != null ? this.projects.size() : 0;
    }

    public Project getProject(int position) {
        return this.projects != null ? this.projects.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectSearchViewHolder holder;
        // New rows are inflated and get a holder; recycled rows reuse the holder kept in their
        // tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.project_search_adapter_item, null);
            holder = new ProjectSearchViewHolder();
            holder.tvHead = (TextView) convertView.findViewById(R.id.tv_head);
            holder.projectName = (TextView) convertView.findViewById(R.id.project_name);
            holder.projectManager = (TextView) convertView.findViewById(R.id.project_manager);
            holder.projectDescription = (TextView) convertView.findViewById(R.id.project_description);
            holder.createOnTime = (TextView) convertView.findViewById(R.id.createon_time);
            holder.projectCreateTime = (TextView) convertView.findViewById(R.id.project_create_time);
            holder.bottomLine = convertView.findViewById(com.talnodex.api.R.id.bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ProjectSearchViewHolder) convertView.getTag();
        }
        Project project = this.projects.get(position);
        holder.projectName.setText(project.getProjectName());
        String projectManagerName = "";
        String projectManagerCode = project.getProjectManager();
        // If no employee matches the code, the name stays empty and the line begins with " | ".
        Employee projectManager = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, projectManagerCode);
        if (projectManager != null) {
            projectManagerName = projectManager.getName();
        }
        int employeesNum = 0;
        // Counts only list codes that resolve to an employee. For example, "a,b,c" with one
        // unknown code gives 2.
        if (!TextUtils.isEmpty(project.getEmployeeList())) {
            String[] employees = project.getEmployeeList().split(",");
            for (String employeeCode : employees) {
                Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, employeeCode);
                if (employee != null) {
                    employeesNum += 1;
                }
            }
        }
        // Exactly one resolved member prints "name | 1人". Any other count, 0 included, gets the
        // prefix, as in "name | 等3人".
        if (employeesNum == 1) {
            holder.projectManager.setText(projectManagerName + " | " + employeesNum + "人");
        } else {
            holder.projectManager.setText(projectManagerName + " | " + "等" + employeesNum + "人");
        }
        holder.projectDescription.setText(project.getProjectDesc());
        String createOnTimeText = String.format(StringResources.getString(R.string.chuangjianyu_regex), DateUtils.formatDateTime(project.getCreatedOn()));
        holder.projectCreateTime.setText(createOnTimeText);
        // Both views are hidden on every bind, so recycled rows never show them.
        holder.createOnTime.setVisibility(View.GONE);
        holder.tvHead.setVisibility(View.GONE);
        return convertView;
    }

    static class ProjectSearchViewHolder {
        TextView tvHead;
        TextView projectName;
        TextView projectManager;
        TextView projectDescription;
        TextView createOnTime;
        TextView projectCreateTime;
        View bottomLine;
    }


}
