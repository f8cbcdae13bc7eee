/*
 * Lets the user pick one shift, or a rest entry appended after them, and hands the chosen entry to
 * a listener. initData copies the list from the arguments, appends the rest entry, and builds the
 * adapter with single-choice click handling. initViews binds the views with ButterKnife, wires the
 * blank-area, cancel and confirm actions, and attaches the adapter. selectedPosition, which starts
 * at -1 for no choice, is the state shared between the click handler and the confirm button.
 * Confirming does not dismiss the dialog when a listener is set.
 */
package com.talnodex.attendance.dialog;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.talnodex.StringResources;
import com.talnodex.api.R;
import com.talnodex.application.SOSApplication;
import com.talnodex.attendance.data.entity.SimpleClassWrapperInfo;
import com.talnodex.lib.common.utils.ToastUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.decoration.LineItemDecoration;

import java.util.ArrayList;

/**
 * 选择班次弹窗
 */
public class SelectClassDialog extends BaseDialogFragment {

    @BindView(R.id.tv_title)
    TextView mTitleView;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(com.talnodex.mgm.R.id.tv_left)
    TextView tvLeft;
    @BindView(com.talnodex.mgm.R.id.tv_right)
    TextView tvRight;

    private AttendClassAdapter adapter;

    /**
     * Holds the argument entries followed by the appended rest entry, in the order they are shown.
     */
    private ArrayList<SimpleClassWrapperInfo> classList;

    /** 当前选中项 */
    private int selectedPosition = -1;

    private OnClassSelectedListener listener;

    /**
     * Items are stored as parcelables, so the dialog works on its own copies rather than the
     * caller's objects.
     */
    public static SelectClassDialog newInstance(ArrayList<SimpleClassWrapperInfo> data) {
        SelectClassDialog fragment = new SelectClassDialog();

        Bundle args = new Bundle();
        args.putParcelableArrayList("data", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return com.talnodex.mgm.R.layout.dialogfragment_select_class;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_with_windowSoftInputMode_style);

        // newInstance must be given a non-null list, because it is copied here before the entry
        // below is appended.
        classList = new ArrayList<SimpleClassWrapperInfo>(
                getArguments().<SimpleClassWrapperInfo>getParcelableArrayList("data"));

        // The rest entry takes the first shift's group id. With an empty argument list it keeps
        // its default group and is the only row shown.
        SimpleClassWrapperInfo rest = new SimpleClassWrapperInfo(-1L);
        if (!CollectionUtils.isEmpty(classList)) {
            rest.setGroupId(classList.get(0).getGroupId());
        }

        classList.add(rest);

        adapter = new AttendClassAdapter();
        // Keeps exactly one row selected. Example: with row 2 selected, tapping row 0 clears row
        // 2, marks row 0 and sets selectedPosition to 0. Tapping the row that is already selected
        // does nothing, so a choice can be changed but not cleared.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (position != selectedPosition) {
                    SimpleClassWrapperInfo item = (SimpleClassWrapperInfo) adapter.getItem(position);
                    if (selectedPosition != -1 && selectedPosition != position) {
                        // 取消之前选中项
                        SimpleClassWrapperInfo lastSelected = (SimpleClassWrapperInfo) adapter.getItem(selectedPosition);
                        lastSelected.setSelected(false);
                    }
                    item.setSelected(true);
                    // The whole list is refreshed so both the old and the new radio buttons are
                    // redrawn.
                    adapter.notifyDataSetChanged();

                    selectedPosition = position;
                }
            }
        });
    }

    @Override
    protected void initViews(View contentView) {
        // Binding must come before anything below touches the annotated fields.
        ButterKnife.bind(this, contentView);

        // Draws a 0.5dp divider line between rows.
        recyclerView.addItemDecoration(new LineItemDecoration.Builder(getContext())
                .height(DensityUtils.dip2px(SOSApplication.getAppContext(), .5f))
                .color(StringResources.getColor(R.color.divider_line))
                .build());
        // 空白区域
        this.<View>findView(R.id.container).setOnClickListener(v -> dismissIfAdded());
        tvLeft.setOnClickListener(v -> dismissIfAdded());
        // With a listener set, confirming with nothing chosen only shows a toast. Otherwise it
        // passes the chosen entry, which may be the rest entry, and leaves closing to the
        // listener. Without a listener, confirming just dismisses.
        tvRight.setOnClickListener(v -> {
            if (listener != null) {
                if (selectedPosition == -1) {
                    ToastUtils.show(SOSApplication.getAppContext(),
                            StringResources.getString(com.talnodex.mgm.R.string.qingxuanzebanci));
                } else {
                    listener.onClassSelected(adapter.getItem(selectedPosition));
                }
            } else {
                dismissIfAdded();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // Gives the adapter classList, the list whose items the click handler marks as selected.
        refreshAdapter();
    }

    private void refreshAdapter() {
        adapter.setNewData(classList);
    }

    /**
     * Callback for the confirm button, receiving the entry at selectedPosition.
     */
    public interface OnClassSelectedListener {
        void onClassSelected(SimpleClassWrapperInfo info);
    }

    public void setOnClassSelectedListener(OnClassSelectedListener listener) {
        this.listener = listener;
    }
}
