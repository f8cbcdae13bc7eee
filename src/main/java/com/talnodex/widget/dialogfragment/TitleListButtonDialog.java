/*
 * Shows a dialog with a title, a close icon and a list whose rows are drawn by an adapter the
 * caller supplies. newInstance puts the title and a Parcelable list into the arguments, initData
 * reads them back, and initViews binds the views, wires the close actions and hands the data to
 * the adapter. setAdapter has to be called before initViews, since updateViews uses the adapter
 * without a null check.
 */
package com.talnodex.widget.dialogfragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.widgets.R;
import com.talnodex.lib.widgets.R2;
import com.talnodex.widget.recyclerView.RecyclerDivider;
import com.talnodex.widget.util.DensityHelper;

import java.util.ArrayList;

public class TitleListButtonDialog<T> extends BaseDialogFragment {

    @BindView(R2.id.tv_title)
    TextView mTitleView;

    @BindView(R2.id.recycler_view)
    RecyclerView recyclerView;

    @BindView(R2.id.close_icon)
    ImageView closeIcon;
    private String title;
    private BaseQuickAdapter adapter;
    private ArrayList<T> data;

    public static <W extends Parcelable> TitleListButtonDialog newInstance(String title, ArrayList<W> data) {
        TitleListButtonDialog instance = new TitleListButtonDialog();
        Bundle bundle = new Bundle();
        bundle.putString("param_title", title);
        bundle.putParcelableArrayList("param_data", data);
        instance.setArguments(bundle);
        return instance;
    }

    public void setAdapter(BaseQuickAdapter<T, BaseViewHolder> adapter) {
        this.adapter = adapter;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialogfragment_list_one_button_1;
    }

    @Override
    protected void initData() {
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog_fragment_with_windowSoftInputMode_style);
        Bundle arguments = getArguments();
        title = arguments.getString("param_title");
        // Unchecked cast: T has to be the element type that was passed to newInstance, or using
        // the items later fails with a ClassCastException.
        data = (ArrayList<T>) arguments.getParcelableArrayList("param_data");
    }

    @Override
    protected void initViews(View rootView) {
        // Fills the three @BindView fields from rootView, which are null before this call. Taps on
        // the container close the dialog through dismissIfAdded, while the empty listener on
        // ll_content consumes taps inside the content so they never reach the container.
        ButterKnife.bind(this, rootView);
        ((View) findView(R.id.container)).setOnClickListener(view -> dismissIfAdded());
        ((View) findView(R.id.ll_content)).setOnClickListener(view -> {
        });
        // The close icon calls dismiss directly, unlike the container, which goes through
        // dismissIfAdded.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismiss();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The divider is 0.5 dp tall, converted to pixels for the device's density, in the
        // divider_line colour.
        recyclerView.addItemDecoration(new RecyclerDivider.RecyclerDividerBuilder(getContext()).height(DensityHelper.dp2px(getContext(), 0.5f))
                .color(getResources().getColor(R.color.divider_line))
                .build());
        recyclerView.setAdapter(adapter);
        updateViews();
    }

    private void updateViews() {
        mTitleView.setText(title);
        // Replaces whatever the adapter held with the list read from the arguments.
        adapter.setNewData(data);
    }
}
