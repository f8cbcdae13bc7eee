/*
 * Builds a searchable list of the people on a task from two intent extras: "createLoginId" gives
 * the creator and "executeLoginId" gives a comma-separated list of executors. initViews turns each
 * found employee into a PersonItem with a role label, collects them in selectedPersons, hands that
 * list to the adapter and shows its size in a list footer. Each edit to the search box calls
 * filterPersons, which narrows the list by name or pinyin, swaps it into the adapter and records
 * it in shownPersons. A row tap opens ContactInfoActivity with the uid of the tapped item in
 * shownPersons, so both lists must stay in step.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.adapter.PersonListAdapter;
import com.talnodex.adapter.PersonListAdapter.PersonItem;
import com.talnodex.contact.DataManagerFactory;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.PinyinHelper;
import com.talnodex.widget.ClearEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TaskPersonActivity extends BaseActivity implements TextWatcher {

    private TextView noResultText;
    private ListView listView;
    private ClearEditText searchEdit;
    private List<PersonItem> selectedPersons;
    private PersonListAdapter personAdapter;
    private View footerView;
    private TextView totalNumberText;
    private PinyinHelper pinyinHelper;
    private List<PersonItem> shownPersons;

    public TaskPersonActivity() {
        selectedPersons = new ArrayList<PersonItem>();
        // shownPersons starts as the same list object as selectedPersons, so before any search a
        // tap indexes the full list.
        shownPersons = selectedPersons;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinyinHelper = PinyinHelper.getInstance();

        // Needs listView to be assigned already, and only initViews assigns it; otherwise this
        // call throws NullPointerException.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                   long arg3) {
                Intent intent = new Intent(TaskPersonActivity.this, ContactInfoActivity.class);
                // The position indexes shownPersons, the list now displayed. The creator's uid
                // holds its login id, while executors hold Employee.getUid().
                if (arg2 < 0 || arg2 >= shownPersons.size()) {
                    // Footer rows get positions past the last person, so taps on them end here
                    // without opening anything.
                    return;
                }
                intent.putExtra("im_contact_id", shownPersons.get(arg2).getUid());
                TaskPersonActivity.this.startActivity(intent);
            }

        });

    }


    @Override
    public void setupTitleBar() {

    }

    @Override
    public void initViews() {
        // Runs first because it assigns noResultText, which filterPersons reads on every search.
        initTopBar();
        LayoutInflater inflater = LayoutInflater.from(this);
        searchEdit = (ClearEditText) findViewById(R.id.search_group_name);
        listView = (ListView) findViewById(R.id.listview_select_group);
        personAdapter = new PersonListAdapter(this);
        listView.setAdapter(personAdapter);
        String createPersonLoginId = getIntent().getStringExtra("createLoginId");
        String executePersonLoginId = getIntent().getStringExtra("executeLoginId");
        if (!TextUtils.isEmpty(createPersonLoginId)) {
            // The creator is looked up alone by login id; if no employee matches, no creator row
            // is added.
            Employee createPerson = EmployeeManager.getInstance().findEmployee(EmployeeField.LOGIN_ID, createPersonLoginId);
            if (createPerson != null) {
                PersonItem item = new PersonItem();
                item.setUid(createPersonLoginId);
                item.setRoleLabel(StringResources.getString(R.string.chuangjianzhe));
                item.setName(createPerson.getName());
                item.setTel(createPerson.getTel());
                item.setDeptName(createPerson.getDeptName());
                item.setImage(createPerson.getImage());
                selectedPersons.add(item);
            }
        }
        if (!TextUtils.isEmpty(executePersonLoginId)) {
            // Executor ids are split on commas, e.g. "a,b" gives ["a","b"]; split drops trailing
            // empty strings.
            String[] array = executePersonLoginId.split("\\,");
            // Executors are skipped only when the single executor is the creator, which keeps that
            // person from appearing twice. With creator "a", the value "a" adds nothing, but "a,b"
            // looks up both, so "a" is listed again as an executor.
            if (!isOnlyCreator(createPersonLoginId, array)){
                // All executors are fetched in one repository call; null entries in the result are
                // skipped.
                List<Employee> employees = DataManagerFactory.createEmployeeRepository().getEmployeesByLoginIds(Arrays.asList(array));
                for(Employee employee: employees){
                    if (employee != null) {
                        PersonItem item = new PersonItem();
                        item.setUid(employee.getUid());
                        item.setRoleLabel(StringResources.getString(R.string.zhixingren));
                        item.setName(employee.getName());
                        item.setTel(employee.getTel());
                        item.setDeptName(employee.getDeptName());
                        item.setImage(employee.getImage());
                        selectedPersons.add(item);
                    }
                }
            }
        }
        personAdapter.setItems(selectedPersons);
        footerView = inflater.inflate(R.layout.taskperson_listview_footer, listView, false);
        listView.addFooterView(footerView);
        totalNumberText = (TextView) footerView.findViewById(R.id.total_number);
        // The footer count is the full list size, formatted into the total_taskperson string.
        totalNumberText.setText(String.format(resources.getString(R.string.total_taskperson), "" + selectedPersons.size()));
        searchEdit.addTextChangedListener(this);
        searchEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
    }

    /**
     * Returns true only for exactly one id equal to the creator's; a null creator id never
     * matches.
     */
    private boolean isOnlyCreator(String createPersonLoginId, String[] array) {
        return (array!= null && array.length==1 && array[0].equals(createPersonLoginId) );
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_task_assign_person;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Filters on every change, using the whole current text rather than just the changed range.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        filterPersons(str);
    }

    public void afterTextChanged(Editable s) {

    }

    private void initTopBar() {
        final TextView textLeft = (TextView) findViewById(R.id.top_left_text);
        TextView title = (TextView) findViewById(R.id.top_activity_name);
        noResultText = (TextView) findViewById(R.id.no_result_text);
        textLeft.setText(StringResources.getString(R.string.fanhui));
        title.setText(StringResources.getString(R.string.renyuan));
        // The right title-bar action is hidden because this screen has no use for it.
        findViewById(R.id.top_right_text).setVisibility(View.GONE);

        textLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TaskPersonActivity.this.finish();
            }
        });
    }

    /**
     * Chooses which people to show for a search key and updates the no-result text, the footer and
     * the adapter to match.
     */
    private void filterPersons(String key) {
        List<PersonItem> filteredPersons = new ArrayList<PersonItem>();
        if (TextUtils.isEmpty(key)) {
            // An empty key reuses the selectedPersons list object itself, so clearing the search
            // restores the full list.
            filteredPersons = selectedPersons;
        } else {
            filteredPersons.clear();
            // The key and the name are both lower-cased, so the contains test ignores case.
            key = key.toLowerCase();
            for (PersonItem staff : selectedPersons) {
                String name = staff.getName();
                // A person matches if the name contains the key in any case, or the full pinyin or
                // the pinyin initials start with the key. For example, "Li" is lowered to "li" and
                // matches any name containing "li" in any case.
                if (name.toLowerCase().contains(key) || pinyinHelper.toPinyin(name).startsWith(key) || pinyinHelper.toPinyinInitials(name).startsWith(key)) {
                    filteredPersons.add(staff);
                    continue;
                }
            }
        } // filter staffs by key
        if (filteredPersons != null) {
            // With no matches the footer is hidden and its count is left unchanged, since it is
            // rewritten only when at least one person matches.
            if (filteredPersons.size() == 0) {
                noResultText.setVisibility(View.VISIBLE);
                footerView.setVisibility(View.GONE);
            } else {
                noResultText.setVisibility(View.GONE);
                footerView.setVisibility(View.VISIBLE);
                totalNumberText.setText(String.format(resources.getString(R.string.total_taskperson), "" + filteredPersons.size()));
            }
            // Set before the adapter is refreshed, so tap positions index the list on screen.
            shownPersons = filteredPersons;
            personAdapter.showItems(filteredPersons);
        }
    }

}
