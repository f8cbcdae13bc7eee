/*
 * Builds the customer detail action menu and runs the customer delete request for a
 * CustomerDetailView. showMenuOptions picks up to three items from CustomerConfig permissions and
 * the canUnfollow flag, then shows them with MenuFragment. A click on an item either opens the
 * edit screen, sends the delete request through deleteCustomer, or passes deletion back to the
 * view. The delete request runs on a cached pool thread and posts its outcome to the UI thread,
 * where the view learns of success and a failure becomes a toast.
 */
package com.talnodex.deprecated._customernew.presenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.callback.DataCallback;
import com.talnodex.base.presenter.BasePresenter;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.customer.data.filter.CustomerConfig;
import com.talnodex.customer.page.createorupdate.CustomerCreateOrUpdateActivity;
import com.talnodex.customer.page.detail.MenuFragment;
import com.talnodex.customer.page.detail.baseinfo.CustomerBaseInfoFragment;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customernew.activity.CustomerDetailView;
import com.talnodex.deprecated._customernew.request.CustomerDeleteRequest;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class CustomerDetailPresenter extends BasePresenter<CustomerDetailView> implements ICustomerDetailPresenter {

    private static int[] menuLabelResIds = {
            R.string.bianjikehu,
            R.string.notfollowcustomer,
            R.string.shanchukehu
    };

    @Override
    public void showMenuOptions(final CustomerDetail detail, boolean isEditable, boolean canUnfollow) {
        // A null detail shows no menu at all, because every item below reads its code, department
        // and followers.
        if (detail == null) return;

        List<MenuFragment.MenuItem> menuItems = new ArrayList<>();
        final FragmentActivity activity = (FragmentActivity) getActivity();
        FragmentManager fm = activity.getSupportFragmentManager();
        int itemNameColor = ContextCompat.getColor(activity, R.color.widget_lable_textview_color);
        int redColor = ContextCompat.getColor(activity, com.talnodex.api.R.color.main_red);
        // CustomerConfig decides whether the edit and delete items appear, from the department
        // code and follower codes, while the unfollow item depends only on the canUnfollow
        // argument.
        CustomerConfig customerConfig = new CustomerConfig();
        List<String> followerCodes = detail.getFollowerCodes();
        boolean canEdit = customerConfig.canEdit(detail.getDeptCode(), followerCodes);
        if (canEdit) {
            //编辑
            menuItems.add(MenuFragment.createItem(R.string.bianjikehu, itemNameColor, new MenuFragment.OnItemClickListener() {
                @Override
                public void onClick() {
                    // 等待fragment加载完毕
                    if (isBaseInfoFragmentReady(activity)) {
                        Intent intent = new Intent(activity, CustomerCreateOrUpdateActivity.class);
                        intent.putExtra("isEdit", true);
                        intent.putExtra("code", detail.getCode());
                        // Request code 104 tags the edit result when it comes back to the
                        // activity's onActivityResult.
                        activity.startActivityForResult(intent, 104);
                    }
                }
            }));
        }
        if (canUnfollow) {
            //取消关注
            menuItems.add(MenuFragment.createItem(R.string.notfollowcustomer, itemNameColor, new MenuFragment.OnItemClickListener() {
                @Override
                public void onClick() {
                    // Unfollowing sends the same remote request as deletion, keyed by the customer
                    // code.
                    deleteCustomer(detail.getCode(), activity);
                }
            }));
        }
        boolean canDelete = customerConfig.canDelete(detail.getDeptCode(), followerCodes);
        if (canDelete) {
            //删除
            menuItems.add(MenuFragment.createItem(R.string.shanchukehu, redColor, new MenuFragment.OnItemClickListener() {
                @Override
                public void onClick() {
                    // A customer whose source type is U8 gets no reaction to delete; any other
                    // customer is handed to the view's onDeleteRequested.
                    if (!detail.isSourceTypeFromU8()) {
                        getView().onDeleteRequested();
                    }
                }
            }));
        }

        // The menu is shown even when no item qualified, in which case the list is empty.
        MenuFragment.show(fm, menuItems, detail);
    }

    @Override
    public void showMenu(CustomerDetail detail, FragmentManager fragmentManager) {

    }


    /**
     * Public entry for removal; it only forwards to the remote path, so callers such as the
     * unfollow item get the loading dialog and the result handling below.
     */
    public void deleteCustomer(final String code, final Activity activity) {
        deleteCustomerRemotely(code, activity);
    }

    private void deleteCustomerRemotely(final String code, final Activity activity) {
        //显示等待框
        LoadingDialog.create(activity).setMessage(StringResources.getString(R.string.zhengzaichuli)).setCancelable(true);

        //开启线程去删除
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // A one-slot array lets the anonymous callback record a failure message that the
                // later UI-thread block reads; null in the slot means success.
                final String[] error = {null};
                CustomerDeleteRequest request = new CustomerDeleteRequest(new DataCallback<String>() {
                    @Override
                    public void onSuccess(String data) {
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        // An empty failure message is replaced by the generic delete-failed
                        // string, so the toast never shows blank text.
                        error[0] = TextUtils.isEmpty(errMsg) ? StringResources.getString(R.string.shanchushibai) : errMsg;
                    }
                });
                // The request key joins the employee code and the customer code with no separator,
                // so employee E01 deleting customer C9 uses the key E01C9.
                request.setKey(UserInfo.getUserInfo().getEmpCode() + code);
                request.send(code, UserInfo.getUserInfo().getEmpCode(), "");

                // View calls must run on the UI thread, so the dismissal and the outcome are posted
                // back.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //关闭等待框
                        LoadingDialog.create(activity).dismiss();
                        // Success is decided only by the slot still being null after send has
                        // returned; onSuccess leaves it untouched.
                        if (error[0] == null) {
                            getView().onDeleteSuccess();
                        } else {
                            ToastUtils.show(activity, error[0]);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the readiness of the first CustomerBaseInfoFragment attached to the activity's
     * support fragment manager, and false when none is attached yet, which keeps the edit click
     * inert.
     */
    private boolean isBaseInfoFragmentReady(FragmentActivity activity) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof CustomerBaseInfoFragment) {
                return ((CustomerBaseInfoFragment) fragment).isReady();
            }
        }
        return false;
    }
}
