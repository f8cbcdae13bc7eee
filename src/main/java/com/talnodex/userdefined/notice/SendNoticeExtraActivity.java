/*
 * Second step of composing a notice: it receives a CommitInfo from the previous screen under the
 * extra "mNoticeCommitInfo", lets the user pick employee recipients, a reminder switch with one of
 * three reminder kinds, and an optional customer filter, then forwards the updated CommitInfo to
 * NoticePreviewActivity. Each picker is started from onClick with its own request code (1
 * employees, 2 customer types, 3 other customers, 4 sales areas) and its result is handled in
 * onActivityResult, which refreshes a summary TextView and writes codes into mCustomerFilter or
 * the CommitInfo's users. The flags isOpenBida and isOpenCustomer, together with which reminder
 * mark is visible, are the state validateCommit and fillCommitInfo read when the user taps next.
 */
package com.talnodex.userdefined.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.customer.data.entity.CustomerType;
import com.talnodex.customer.page.address_choose.Address;
import com.talnodex.customer.page.address_choose.AddressChooseActivity;
import com.talnodex.customer.page.customerlevel.CustomerLevelSelectActivity;
import com.talnodex.data.CacheManager;
import com.talnodex.db.entity.Employee;
import com.talnodex.deprecated._customernew.activity.CustomerSelectFromNetActivity;
import com.talnodex.entity.ItemModel;
import com.talnodex.handler.BaseHandler;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.data.entity.Scope2;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.employee.data.EmployeeField;
import com.talnodex.employee.data.EmployeeManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.treesift.datapicker.cache.SelectionCache;
import com.talnodex.userdefined.notice.entity.CommitInfo;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.entity.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SendNoticeExtraActivity extends UserTrackActivity implements View.OnClickListener
    , BaseHandler.MainMessageSink {

    /**
     * The notice being composed; onActivityResult and fillCommitInfo change it in place, and it
     * reaches the next screen only as the extra put in onClick.
     */
    private CommitInfo mNoticeCommitInfo;

    private RelativeLayout mRlCustomer;
    private RelativeLayout mRlApplicationRemind;
    private RelativeLayout mRlMessageRemind;
    private RelativeLayout mRlPhoneRemind;
    private RelativeLayout mRlCustomerTypes;
    private RelativeLayout mRlCustomerSalesArea;
    private RelativeLayout mRlOtherCustomer;

    private LinearLayout customerLayout;
    private LinearLayout mLlCustomerMenu;

    private TextView mTvToCount;
    private TextView mTvCustomerTypesResult;
    private TextView mTvCustomerSalesAreaResult;
    private TextView mTvOtherCustomerResult;

    private ImageView mIvCustomer;

    /**
     * Customer targeting switch; it starts false, and when true validateCommit checks
     * mCustomerFilter instead of the users list.
     */
    private boolean isOpenCustomer;

    /**
     * Current picks from the three customer pickers; each list is replaced wholesale by its
     * picker's result and its codes are copied into mCustomerFilter.
     */
    private List<CustomerType> mCustomerTypes = new ArrayList<>();
    private ArrayList<ItemModel> mItems = new ArrayList<>();
    private ArrayList<Address> mAddresses = new ArrayList<>();

    private ImageView mIvBida;

    /**
     * Reminder switch; when true fillCommitInfo sets isRemind to "1" and derives the reminder type
     * from which mark is visible.
     */
    private boolean isOpenBida;

    /**
     * Sent as toCustomer only while the customer switch is on; it accumulates custType, area and
     * custCode from the pickers and keeps them while the switch is off.
     */
    private CommitInfo.CustomerFilter mCustomerFilter = new CommitInfo.CustomerFilter();

    /**
     * Items returned by SelectionCache.getRangeItems after the last pick, fed back as selected
     * codes when the picker is reopened.
     */
    private List<MenuItem> mRangeItems = new ArrayList<MenuItem>();

    private ImageView mIvApplicationRemind;
    private ImageView mIvMessageRemind;
    private ImageView mIvPhoneRemind;

    /**
     * Annotated for applyAuthorityRules, which onCreate calls after initViews, where this field is
     * assigned.
     */
    @AuthorityRule("M_BIDA")
    private View rlBida;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_notice_extra);

        // The launching screen must supply this extra, since later methods use it without a null
        // check.
        mNoticeCommitInfo = (CommitInfo) getIntent().getSerializableExtra("mNoticeCommitInfo");

        initViews();
        applyAuthorityRules();
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);

        String title = getResources().getString(R.string.app_send_notice);
        ((TextView) findViewById(R.id.top_activity_name)).setText(title);

        TextView tv;
        final String nextStep = StringResources.getString(R.string.xiayibu);
        tv = (TextView) findViewById(R.id.top_right_text);
        tv.setText(nextStep);
        tv.setOnClickListener(this);

        findViewById(R.id.range).setOnClickListener(this);

        // The row is shown only with the F_BIDA CREATE action, separately from the M_BIDA rule on
        // the rlBida field.
        boolean hasBiDa = AuthorityManager.getInstance().hasAction("F_BIDA", "CREATE");

        rlBida = findViewById(R.id.bida);
        rlBida.setOnClickListener(this);
        rlBida.setVisibility(hasBiDa ? View.VISIBLE : View.GONE);

        mRlCustomer = (RelativeLayout) findViewById(R.id.customer);
        mRlCustomer.setOnClickListener(this);
        mRlApplicationRemind = (RelativeLayout) findViewById(R.id.application);
        // The message row's id comes from com.talnodex.R rather than the module R, and onClick
        // compares against that same constant, so both must change together.
        mRlMessageRemind = (RelativeLayout) findViewById(com.talnodex.R.id.message);
        mRlPhoneRemind = (RelativeLayout) findViewById(R.id.phone);
        mRlCustomerTypes = (RelativeLayout) findViewById(R.id.customer_types);
        mRlCustomerSalesArea = (RelativeLayout) findViewById(R.id.customer_sales_area);
        mRlOtherCustomer = (RelativeLayout) findViewById(R.id.other_customer);

        customerLayout = (LinearLayout) findViewById(R.id.customer_layout);

        mLlCustomerMenu = (LinearLayout) findViewById(R.id.customer_menus);
        // isOpenCustomer is still false at this point, so the customer filter menu starts hidden.
        mLlCustomerMenu.setVisibility(isOpenCustomer? View.VISIBLE : View.GONE);


        mRlApplicationRemind.setOnClickListener(this);
        mRlMessageRemind.setOnClickListener(this);
        mRlPhoneRemind.setOnClickListener(this);
        mRlCustomerTypes.setOnClickListener(this);
        mRlCustomerSalesArea.setOnClickListener(this);
        mRlOtherCustomer.setOnClickListener(this);

        mTvToCount = (TextView) findViewById(R.id.to_count);
        mTvCustomerTypesResult = (TextView) findViewById(R.id.customer_types_result);
        mTvCustomerSalesAreaResult = (TextView) findViewById(R.id.customer_sales_area_result);
        mTvOtherCustomerResult = (TextView) findViewById(R.id.other_customer_result);

        mIvCustomer = (ImageView) findViewById(R.id.customer_switch);
        mIvBida = (ImageView) findViewById(R.id.bida_switch);

        mIvApplicationRemind = (ImageView) findViewById(R.id.application_mark);
        mIvMessageRemind = (ImageView) findViewById(R.id.message_mark);
        mIvPhoneRemind = (ImageView) findViewById(R.id.phone_mark);

        // Without customer authority the whole customer section is hidden, leaving the switch off
        // so validation falls to the users list.
        boolean hasCustomer = AuthorityManager.getInstance().hasCustomerAuthority("");

        customerLayout.setVisibility(hasCustomer? View.VISIBLE : View.GONE);

    }

    @Override
    public <T> void onMessage(T message) {
        // 此页面不处理消息
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();

        } else if (id == R.id.top_right_text) {
            // Validation runs before fillCommitInfo, so an invalid tap shows a toast and leaves
            // the CommitInfo untouched instead of opening the preview.
            if (validateCommit()) {
                fillCommitInfo();

                Intent intent = new Intent();
                intent.putExtra("mNoticeCommitInfo", mNoticeCommitInfo);
                intent.setClass(this, NoticePreviewActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.range) {
            // Joins the codes of the last range items with commas and no trailing comma, e.g.
            // codes A, B, C give "A,B,C"; an empty list gives an empty string.
            StringBuilder empCodes = new StringBuilder();

            if (!CollectionUtils.isEmpty(mRangeItems)) {
                for (int i = 0; i < mRangeItems.size(); i++) {
                    MenuItem item = mRangeItems.get(i);
                    if (i != mRangeItems.size() - 1) {
                        empCodes.append(item.getCode() + ",");
                    } else {
                        empCodes.append(item.getCode());
                    }
                }
            }
            // 设置人员选择器的权限范围
            List<Scope2> scope2s = AuthorityManager.getInstance().getScopes("F_CONTACT");

            // Request code 1 routes the result to the employee branch of onActivityResult; the
            // picker is given the scopes granted for F_CONTACT.
            DataPickerLauncher.startForResult(SendNoticeExtraActivity.this, 1,
                    DataPickerBuilder.create()
                            .setSelectedCodes(empCodes.toString())
                            .setShowSelected(true)
                            .setMode(1)
                            .setRange(9)
                            .setScopes(scope2s)
                            .build());

        } else if (id == R.id.bida) {
            toggleBida();

        } else if (id == R.id.customer) {
            toggleCustomer();

        } else if (id == R.id.application) {
            // The three reminder rows act as a single choice: hideMarks clears all marks, then the
            // tapped row's mark is shown, and fillCommitInfo later reads that visibility.
            hideMarks();
            mIvApplicationRemind.setVisibility(View.VISIBLE);

        } else if (id == com.talnodex.R.id.message) {
            hideMarks();
            mIvMessageRemind.setVisibility(View.VISIBLE);

        } else if (id == R.id.phone) {
            hideMarks();
            mIvPhoneRemind.setVisibility(View.VISIBLE);

        } else if (id == R.id.customer_types) {
            // Passes the codes of the currently selected types; the result returns under
            // REQUEST_CUSTOMER_TYPES.
            CustomerLevelSelectActivity.startForResult(
                    this,
                    mapLabels(mCustomerTypes, new LabelProvider<CustomerType>() {
                        @Override
                        public String toLabel(CustomerType value) {
                            return value.getCode();
                        }
                    }),
                    REQUEST_CUSTOMER_TYPES
            );

        } else if (id == R.id.customer_sales_area) {

            // Request code 4; the chooser gets a copy of mAddresses, and its result is read back
            // from CacheManager rather than from the returned intent.
            AddressChooseActivity.startForResult(
                    this,
                    4,
                    "-2", true, true,
                    new ArrayList<Address>(mAddresses));
        } else if (id == R.id.other_customer) {
            // The chosen customers come back as the "items" extra under REQUEST_OTHER_CUSTOMER.
            CustomerSelectFromNetActivity.start(this, mItems, REQUEST_OTHER_CUSTOMER);

        }
    }

    private void hideMarks() {
        mIvApplicationRemind.setVisibility(View.GONE);
        mIvMessageRemind.setVisibility(View.GONE);
        mIvPhoneRemind.setVisibility(View.GONE);
    }

    /**
     * Only the rows are shown or hidden; the marks keep their visibility, so a reminder kind
     * chosen earlier survives switching off and on.
     */
    private void toggleBida() {
        isOpenBida = !isOpenBida;
        mIvBida.setImageResource(isOpenBida ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);

        mRlApplicationRemind.setVisibility(isOpenBida ? View.VISIBLE : View.GONE);
        mRlMessageRemind.setVisibility(isOpenBida ? View.VISIBLE : View.GONE);
        mRlPhoneRemind.setVisibility(isOpenBida ? View.VISIBLE : View.GONE);
    }

    private void toggleCustomer() {
        isOpenCustomer = !isOpenCustomer;
        mIvCustomer.setImageResource(isOpenCustomer ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);

        mLlCustomerMenu.setVisibility(isOpenCustomer ? View.VISIBLE : View.GONE);
    }

    /**
     * Without customer targeting at least one user is required; with it the filter must be
     * non-empty and the user list is not checked.
     */
    private boolean validateCommit() {
        boolean isValidate = false;
        if (!isOpenCustomer && mNoticeCommitInfo.getUsers().isEmpty()) {
            Toast.makeText(this, StringResources.getString(R.string.qingxuanzefasongfanwei), Toast.LENGTH_SHORT).show();
        } else if (isOpenCustomer && mCustomerFilter.isEmpty()) {
            Toast.makeText(this, StringResources.getString(R.string.notice_customer_empty_tips), Toast.LENGTH_LONG).show();
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    private void fillCommitInfo() {
        mNoticeCommitInfo.setIsRemind(isOpenBida ? "1" : "0");
        // The type stays "-1" when the reminder is off or no mark is visible; otherwise the first
        // visible mark in the order application, message, phone gives "0", "2" or "1".
        String type = "-1";
        if (isOpenBida) {
            if (mIvApplicationRemind.getVisibility() == View.VISIBLE) {
                type = "0";
            } else if (mIvMessageRemind.getVisibility() == View.VISIBLE) {
                type = "2";
            } else if (mIvPhoneRemind.getVisibility() == View.VISIBLE) {
                type = "1";
            }
        }
        mNoticeCommitInfo.setType(type);

        // With the customer switch off null is sent, leaving out filters chosen earlier although
        // mCustomerFilter still holds them.
        mNoticeCommitInfo.setToCustomer(isOpenCustomer ? mCustomerFilter : null);
    }

    /**
     * Codes 1 (employee picker) and 4 (sales areas) are written as literals in onClick and
     * onActivityResult.
     */
    private static final int REQUEST_CUSTOMER_TYPES = 2, REQUEST_OTHER_CUSTOMER = 3;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; branches 1 to 3 act only when data is non-null, and branch 4
        // depends on the cached address result.
        switch (requestCode) {
            case 1:
                if (data != null) {
                    mRangeItems.clear();
                    // The picker's results come from the static SelectionCache, not the intent; it
                    // is cleared at the end of this branch so a later pick starts empty.
                    mRangeItems.addAll(SelectionCache.getRangeItems());
                    List<MenuItem> checkedItems = SelectionCache.getCheckedItems();
                    if (!CollectionUtils.isEmpty(checkedItems)) {
                        mNoticeCommitInfo.getUsers().clear();
                        List<CommitInfo.UserItem> users = new ArrayList<>();
                        // Each checked code is resolved to an Employee by user code; codes with no
                        // match are logged and skipped, so the count shown can be lower than the
                        // number picked.
                        for (MenuItem item : checkedItems) {
                            Employee employee = EmployeeManager.getInstance().findEmployee(EmployeeField.USER_CODE, item.getCode());
                            if (employee != null) {
                                Logger.info("SendNoticeExtraActivity", "telephone=" + employee.getTel() + "uid="+employee.getUid());
                                users.add(new CommitInfo.UserItem(employee));
                            } else {
                                Logger.info("SendNoticeExtraActivity", "code=" + item.getCode() + "ImFriend not Found!");
                            }
                        }

                        mNoticeCommitInfo.setUsers(users);

                        // 更新范围条目
                        mTvToCount.setText(users.size() + StringResources.getString(com.talnodex.api.R.string.ren));
                    } else {
                        // An empty pick clears the recipients and shows a count of 0.
                        mNoticeCommitInfo.getUsers().clear();

                        // 更新范围条目
                        mTvToCount.setText("0" + StringResources.getString(com.talnodex.api.R.string.ren));
                    }

                    SelectionCache.clear();
                }
                break;
            case REQUEST_CUSTOMER_TYPES:
                if (data != null) {
                    // The list is replaced by the picker's selection; names build the summary and
                    // codes go into the filter's custType.
                    mCustomerTypes.clear();
                    ArrayList<CustomerType> types = data.getParcelableArrayListExtra("selected_customertypes");

                    mCustomerTypes.addAll(types);

                    setSummaryText(mTvCustomerTypesResult,
                            mapLabels(mCustomerTypes, new LabelProvider<CustomerType>() {
                                @Override
                                public String toLabel(CustomerType value) {
                                    return value.getName();
                                }
                            }), 3, StringResources.getString(R.string.kehufenlei));

                    //更新请求参数
                    mCustomerFilter.setCustType(mapLabels(mCustomerTypes, new LabelProvider<CustomerType>() {
                        @Override
                        public String toLabel(CustomerType value) {
                            return value.getCode();
                        }
                    }));
                }
                break;
            case REQUEST_OTHER_CUSTOMER:
                if (data != null) {
                    // Same pattern as the customer types: names for the summary, codes into
                    // custCode.
                    mItems.clear();
                    ArrayList<ItemModel> items = (ArrayList) data.getSerializableExtra("items");
                    mItems.addAll(items);

                    setSummaryText(mTvOtherCustomerResult,
                            mapLabels(mItems, new LabelProvider<ItemModel>() {
                                @Override
                                public String toLabel(ItemModel value) {
                                    return value.getName();
                                }
                            }), 3, StringResources.getString(R.string.kehu));

                    //更新请求参数
                    mCustomerFilter.setCustCode(mapLabels(mItems, new LabelProvider<ItemModel>() {
                        @Override
                        public String toLabel(ItemModel value) {
                            return value.getCode();
                        }
                    }));
                }
                break;
            case 4:
                // Cleared before the cache is read, whether or not a result is found.
                mAddresses.clear();
                List<Address> addresses = (List<Address>) CacheManager.getInstance().get("address_choose_result");

                if (addresses != null) {
                    mAddresses.addAll(addresses);

                    // The cached list is removed once copied so a later chooser result is not read
                    // together with this one.
                    CacheManager.getInstance().remove("address_choose_result");

                    setSummaryText(mTvCustomerSalesAreaResult,
                            mapLabels(mAddresses, new LabelProvider<Address>() {
                        @Override
                        public String toLabel(Address value) {
                            return value.getName();
                        }
                    }), 3, StringResources.getString(R.string.gediqu));

                    //更新请求参数
                    mCustomerFilter.setArea(mapLabels(mAddresses, new LabelProvider<Address>() {
                        @Override
                        public String toLabel(Address value) {
                            return value.getCode();
                        }
                    }));
                }
                break;
            default:
        }
    }

    /**
     * Joins at most showCount labels with commas and, when more exist, appends the deng string,
     * the total and plus; e.g. five names with showCount 3 give "A,B,C" + deng + "5" + plus, two
     * names give "A,B", and none give an empty text.
     */
    private void setSummaryText(TextView textView, List<String> texts, int showCount, String plus) {
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < Math.min(texts.size(), showCount); i++) {
            builder.append(texts.get(i) + ",");
        }

        if (builder.length() > 0) {
            // Drops the comma left after the last shown label; skipped when no label was added.
            builder.deleteCharAt(builder.length() - 1);
        }

        if (showCount < texts.size()) {
            builder.append(StringResources.getString(com.talnodex.api.R.string.deng)).append(texts.size() +  plus);
        }

        textView.setText(builder.toString());
    }

    private interface LabelProvider<T> {
        String toLabel(T value);
    }

    /**
     * Applies labelProvider to each value in order and returns a fresh ArrayList of the labels,
     * used both for summary texts and for the codes written into mCustomerFilter.
     */
    private <T> ArrayList<String> mapLabels(List<T> values, final LabelProvider<T> labelProvider) {
        List<String> result = new ArrayList<>();
        result = CollectionUtils.map(values, new CollectionUtils.Converter<T, String>() {

            public String  convert(int index, T value) {
                return labelProvider.toLabel(value);
            }
        });
        return new ArrayList<>(result);
    }
}
