/*
 * Shows a customer report for one department and time range. start packs the caller's filters into
 * Intent extras, and onCreate reads them back in loadIntent. initViews then pushes them into the
 * OrderCustomerFormFragment declared in the layout and triggers its first load. The toolbar gets a
 * back action, two hidden icons and a two-line title from buildTitle, whose second line (the date
 * range) is drawn smaller and gray. onCreate must bind views and run loadIntent before initViews,
 * because initViews reads the views and fields those steps fill.
 */
package com.talnodex.report.module.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ui.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtils;

public class CustomerFormActivity extends BaseActivity {


    /**
     * Filled by ButterKnife.bind in onCreate through CustomerFormActivity_ViewBinding, and null
     * before that call.
     */
    @BindView(R.id.tv_top_left)
    TextView tvTopLeft;
    @BindView(R.id.top_activity_name)
    TextView topActivityName;
    @BindView(R.id.iv_rule)
    ImageView ivRule;
    @BindView(R.id.iv_menu_pop)
    ImageView ivMenuPop;

    /**
     * Not created here: initViews looks it up from the activity_customer_form layout by id.
     */
    OrderCustomerFormFragment formFragment;

    /**
     * The value 1 picks one title string in buildTitle and any other value picks the other; it
     * defaults to 1 when the extra is missing.
     */
    private int type;
    private String deptCode;
    private String empCode;
    private String customerCode;
    private String deptName;
    /**
     * Range bounds handed to the fragment and to formatDateRange for the title; each is 0 when its
     * extra is missing.
     */
    private long startTime;
    private long endTime;
    private String orderNum;
    private boolean isDirect;
    private boolean isNoEmp;

    /**
     * @param type 1 进货客户， 2退货客户
     * */
    public static void start(Activity context,int type, String deptCode, String empCode, String customerCode, String deptName, String orderNum, long startTime, long endTime, boolean isDirect, boolean isNoEmp){

        Intent intent = new Intent(context, CustomerFormActivity.class);

        // Each key must match the one read back in loadIntent, or the receiving side silently
        // falls back to its default.
        intent.putExtra("INTENT_TYPE", type);
        intent.putExtra("INTENT_DEPT_NAME", deptName);
        // Null or empty codes are not put at all, so on the receiving side they arrive as null
        // rather than "".
        if (!TextUtils.isEmpty(deptCode))
        intent.putExtra("INTENT_DEPT_CODE", deptCode);
        if (!TextUtils.isEmpty(empCode))
        intent.putExtra("INTENT_EMP_CODE", empCode);
        if (!TextUtils.isEmpty(customerCode))
        intent.putExtra("INTENT_CUSTOMER_CODE", customerCode);
        intent.putExtra("INTENT_IS_DIRECT", isDirect);
        intent.putExtra("IS_NO_EMP", isNoEmp);
        intent.putExtra("INTENT_NUM", orderNum);
        intent.putExtra("INTENT_START_TIME", startTime);
        intent.putExtra("INTENT_END_TIME", endTime);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_form);
        ButterKnife.bind(this);
        loadIntent(getIntent());
        initViews();

    }

    private void loadIntent(Intent intent) {
        // Falls back to 1 when no type was sent.
        type = intent.getIntExtra("INTENT_TYPE", 1);
        deptName = intent.getStringExtra("INTENT_DEPT_NAME");
        deptCode = intent.getStringExtra("INTENT_DEPT_CODE");
        // Without the extra the field keeps its current value, which is null on a freshly created
        // activity.
        if (intent.hasExtra("INTENT_EMP_CODE")){
            empCode = intent.getStringExtra("INTENT_EMP_CODE");
        }
        if (intent.hasExtra("INTENT_CUSTOMER_CODE")){
            customerCode = intent.getStringExtra("INTENT_CUSTOMER_CODE");
        }
        orderNum = intent.getStringExtra("INTENT_NUM");

        startTime = intent.getLongExtra("INTENT_START_TIME", 0);
        endTime = intent.getLongExtra("INTENT_END_TIME", 0);

        isDirect = intent.getBooleanExtra("INTENT_IS_DIRECT", false);
        isNoEmp = intent.getBooleanExtra("IS_NO_EMP", false);

    }

    private void initViews(){
        // The cast requires the layout to hold an OrderCustomerFormFragment under this id; if the
        // lookup returns null, the next line throws.
        formFragment = (OrderCustomerFormFragment) getSupportFragmentManager()
                .findFragmentById(R.id.report_form_fragment);

        formFragment.mFvtop.setFilterEnabled(true);
        // Filter item 6 is switched on here and item 0 is switched off further down, both on the
        // fragment's top filter view.
        formFragment.mFvtop.setFilterItemEnabled(6,true);

        formFragment.setDepartmentType(type);
        formFragment.setStartTime(startTime);
        formFragment.setEndTime(endTime);

        formFragment.setDepartmentCode(deptCode);
        formFragment.setEmployeeCode(empCode);
        // The customer code goes into the fragment's product-code setter.
        formFragment.setProductCode(customerCode);

        formFragment.setIsDirect(isDirect);
        formFragment.setIsNoEmp(isNoEmp);

        tvTopLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerFormActivity.this.finish();
            }
        });

        ivRule.setVisibility(View.GONE);
        ivMenuPop.setVisibility(View.GONE);


        // Multi-line mode is needed so the "\n" in buildTitle's text shows as a second line
        // instead of being flattened.
        topActivityName.setSingleLine(false);
        topActivityName.setText(buildTitle());

        formFragment.mFvtop.setFilterItemEnabled(0, false);

        // Runs last so the first load already sees every filter set above.
        formFragment.loadData(true);
    }

    public CharSequence buildTitle() {
        String format ;
        // A type of 1 selects the dinghuokehu string; any other value selects tuihuokehu.
        String typeStr = type == 1 ? StringResources.getString(R.string.dinghuokehu) : StringResources.getString(R.string.tuihuokehu);
        // For example, deptName "ABCDEFGH" with orderNum "12" gives "ABCDEF...-<type>(12)", a
        // newline, then the formatted date range.
        format = shortenName(deptName) + "-"+typeStr+"("+orderNum+")" + "\n" + OrderCustomerFormFragment.formatDateRange(startTime, endTime);

        // Both spans run from the first newline to the end, so only the date line is restyled; a
        // newline inside deptName would move that start earlier.
        int start = format.indexOf("\n");

        SpannableString titleActivityName = new SpannableString(format);
        titleActivityName.setSpan(
                new ForegroundColorSpan(StringResources.getColor(R.color.gray)),
                start,
                titleActivityName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        titleActivityName.setSpan(
                new AbsoluteSizeSpan(DensityUtils.dip2px(SOSApplication.getAppContext(), 12)),
                start,
                titleActivityName.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return titleActivityName;
    }

    private String shortenName(String deptName) {
        // Names longer than 6 characters keep their first 6 plus "...", so "ABCDEFGH" becomes
        // "ABCDEF...". Null names and names of 6 characters or fewer are returned unchanged.
        if (deptName != null && deptName.length() > 6) {
            deptName = deptName.substring(0, 6) + "...";
        }
        return deptName;
    }
}
