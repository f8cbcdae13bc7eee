/*
 * Shows one colleague's details, found through EmployeeManager by code or IM id. When started for
 * restore or recovery it also shows a confirm button that returns the caller's arguments
 * unchanged. startForResult packs the arguments map, the mode and the code into the intent.
 * onCreate reads them back and fills the text views from the employee, or from the arguments' name
 * and tel when none is found. parseResult turns the returned map into a JSONObject. The customer
 * fragment is added only in view mode with a found employee.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talnodex.db.entity.Employee;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.fragment.ContactInfoCustomerFragment;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A colleague's card: name, title, department, phone and e-mail, with a call button. It is opened
 * with the employee's code ({@link #start}) or IM id (extra "im_contact_id"). The enterprise H5
 * pages open it to restore or recover an employee: the page then shows a confirm button and
 * returns the arguments it was given, read back with {@link #parseResult}. Viewing a known colleague, the
 * card lists that colleague's customers below it ({@link ContactInfoCustomerFragment}).
 */
public class ContactInfoActivity extends UserTrackAndroidInjectorActivity {

    /**
     * Intent keys shared by the starters, onCreate and parseResult; EXTRA_RESULT appears only on
     * the intent handed back by the confirm button.
     */
    public static final String EXTRA_CODE = "code";
    public static final String EXTRA_IM_CONTACT_ID = "im_contact_id";
    public static final String EXTRA_ARGUMENTS = "arguments";
    public static final String EXTRA_MODE = "mode";
    public static final String EXTRA_RESULT = "result";

    /**
     * In this class MODE_RESTORE and MODE_RECOVERY act the same: both show the confirm button and
     * leave out the customer list.
     */
    public static final int MODE_VIEW = 0;
    public static final int MODE_RESTORE = 1;
    public static final int MODE_RECOVERY = 2;

    private Employee employee;
    /**
     * The caller's map, returned as-is on confirm; null when opened through start() or by IM id.
     */
    private HashMap<String, String> arguments;

    public static void start(Activity activity, String empCode) {
        Intent intent = new Intent(activity, ContactInfoActivity.class);
        intent.putExtra(EXTRA_CODE, empCode);
        activity.startActivity(intent);
    }

    public static void startForRestore(Fragment fragment, HashMap<String, String> arguments, int requestCode) {
        startForResult(fragment, arguments, MODE_RESTORE, requestCode);
    }

    public static void startForRecovery(Fragment fragment, HashMap<String, String> arguments, int requestCode) {
        startForResult(fragment, arguments, MODE_RECOVERY, requestCode);
    }

    private static void startForResult(Fragment fragment, HashMap<String, String> arguments, int mode, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ContactInfoActivity.class);
        // A null map is sent as an empty one, so onCreate and the confirm button see an empty map
        // rather than null.
        intent.putExtra(EXTRA_ARGUMENTS, arguments == null ? new HashMap<String, String>() : arguments);
        intent.putExtra(EXTRA_MODE, mode);
        if (arguments != null) {
            // Prefers the "empCode" key, else "code"; e.g. {code=E7} gives E7. With neither key
            // the code extra is null, and since these starters set no IM id, findEmployee returns
            // null and the card falls back to the arguments.
            intent.putExtra(EXTRA_CODE, arguments.get("empCode") != null ? arguments.get("empCode") : arguments.get("code"));
        }
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * The arguments the page returned after the user confirmed, as JSON; empty without a result.
     */
    public static JSONObject parseResult(Intent data) {
        JSONObject result = new JSONObject();
        // Anything but a Map, including a missing extra or a null intent, leaves the result empty.
        Object extra = data == null ? null : data.getSerializableExtra(EXTRA_RESULT);
        if (extra instanceof Map) {
            for (Object key : ((Map) extra).keySet()) {
                try {
                    // Keys go through String.valueOf and values are put as they are. An entry that
                    // JSONObject rejects is printed and skipped, and the remaining entries are
                    // still added.
                    result.put(String.valueOf(key), ((Map) extra).get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        setContentView(R.layout.activity_contact_info);
        Intent intent = getIntent();
        // startForResult writes a HashMap<String, String> under this key, which makes the
        // unchecked cast hold for those starts; otherwise this is null.
        arguments = (HashMap<String, String>) intent.getSerializableExtra(EXTRA_ARGUMENTS);
        int mode = intent.getIntExtra(EXTRA_MODE, MODE_VIEW);
        // A code takes priority over the IM id; see findEmployee.
        employee = findEmployee(intent.getStringExtra(EXTRA_CODE), intent.getStringExtra(EXTRA_IM_CONTACT_ID));

        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.contact_info_title));

        // Without a matched employee, name and tel come from the caller's arguments, while title,
        // department and e-mail stay blank.
        String name = employee != null ? employee.getName() : (arguments != null ? arguments.get("name") : null);
        setText(R.id.tv_contact_name, name);
        setText(R.id.tv_contact_title, employee != null ? employee.getTitle() : null);
        setText(R.id.tv_contact_dept, employee != null ? employee.getDeptName() : null);
        setText(R.id.tv_contact_tel, employee != null ? employee.getTel() : (arguments != null ? arguments.get("tel") : null));
        setText(R.id.tv_contact_email, employee != null ? employee.getEmail() : null);

        View call = findViewById(R.id.btn_contact_call);
        // Read back from the view after setText, so tel is "" rather than null when there is no
        // number, and the call button is then hidden.
        final String tel = ((TextView) findViewById(R.id.tv_contact_tel)).getText().toString();
        call.setVisibility(TextUtils.isEmpty(tel) ? View.GONE : View.VISIBLE);
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
            }
        });

        View confirm = findViewById(R.id.btn_contact_confirm);
        confirm.setVisibility(mode == MODE_VIEW ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // Returns the same map the page received, not anything read from the employee.
                data.putExtra(EXTRA_RESULT, arguments == null ? new HashMap<String, String>() : arguments);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        // The savedInstanceState check stops a recreated activity from adding a second fragment on
        // top of the one the fragment manager restores.
        if (mode == MODE_VIEW && employee != null && savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_contact_customers, ContactInfoCustomerFragment.newInstance(employee.getCode())).commit();
        }
    }

    private static Employee findEmployee(String code, String imContactId) {
        EmployeeManager manager = EmployeeManager.getInstance();
        if (!TextUtils.isEmpty(code)) {
            // Once a code is given, the IM id is never tried, even if the code matches nobody.
            return manager.findEmployee(EmployeeField.USER_CODE, code);
        }
        if (!TextUtils.isEmpty(imContactId)) {
            // The IM id is tried as a UID first, then as a login id.
            Employee employee = manager.findEmployee(EmployeeField.UID, imContactId);
            return employee != null ? employee : manager.findEmployee(EmployeeField.LOGIN_ID, imContactId);
        }
        return null;
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text == null ? "" : text);
    }

    public Employee getEmployee() {
        return employee;
    }
}
