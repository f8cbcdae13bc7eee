/*
 * A frameless DialogFragment that inflates a package-info layout and binds its close icon and
 * RecyclerView with ButterKnife. It keeps the Unbinder so the bindings last only as long as the
 * view.
 */
package com.talnodex.commodity.order.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.talnodex.mgm.R;

public class PackageInfoDialog extends DialogFragment {

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(com.talnodex.api.R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Set in onCreateView; onDestroyView relies on it having been set there.
     */
    Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the dialog frame, and it has to be set in onCreate, before the
        // dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, com.talnodex.api.R.style.DialogNoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_psi_packageinfo, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bindings here drops the view references while the fragment itself may live
        // on.
        unbinder.unbind();
    }
}
