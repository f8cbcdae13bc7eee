/*
 * Base fragment for CRM screens that shows errors as a toast on the host activity. onAttach only
 * passes through to the parent.
 */
package com.talnodex.fromcrm.ui;

import android.content.Context;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.lib.common.view.LoadingView;
import com.talnodex.lib.common.utils.ToastUtils;

public class CRMBaseFragment extends BaseFragment implements LoadingView {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(getActivity(), message);
    }
}
