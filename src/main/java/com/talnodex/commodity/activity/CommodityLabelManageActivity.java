/*
 * Manages commodity labels through LabelManagePresenter. The presenter loads, adds, renames,
 * removes and reorders labels, then calls back into this activity to redraw the list or show a
 * dialog. The title-bar add button and each row tap open dialogs; their buttons send the typed
 * text or the chosen action back to the presenter. A local labels list mirrors the last list the
 * presenter sent, and back returns a copy of it as "labels".
 */
package com.talnodex.commodity.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.commodity.entity.CommodityLabel;
import com.talnodex.commodity.presenter.LabelManagePresenter;
import com.talnodex.commodity.view.LabelManageView;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.mgm.R;

import java.util.ArrayList;

/**
 * 商品标签管理; 离开时以 "labels" 返回当前的标签
 */
public class CommodityLabelManageActivity extends CommoditySettingListActivity implements LabelManageView {

    private LabelManagePresenter presenter;
    private Button addButton;
    /**
     * Replaced wholesale on every updateLabels call, so it matches the presenter's latest list.
     */
    private final ArrayList<CommodityLabel> labels = new ArrayList<CommodityLabel>();

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), CommodityLabelManageActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!shouldContinueCreate()) {
            return;
        }
        TitleBarView titleBar = setUpList(R.string.core_label_manage_title, android.R.layout.simple_list_item_1,
                ListView.CHOICE_MODE_NONE);
        addButton = setUpManage(titleBar, R.string.core_label_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presenter decides when, and with what text, the add dialog appears; it
                // answers through showAddLabelDialog.
                presenter.showAddLabelDialog();
            }
        });

        presenter = new LabelManagePresenter(this);
        presenter.loadLabels();
    }

    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        // RESULT_OK is set on every back press, and a copy is returned so the result is not tied
        // to this field.
        data.putExtra("labels", new ArrayList<CommodityLabel>(labels));
        setResult(Activity.RESULT_OK, data);
        super.onBackPressed();
    }

    @Override
    protected void onRowClick(int position) {
        presenter.showEditLabelDialog(position);
    }

    @Override
    public void showLabels(ArrayList<CommodityLabel> labels) {
        updateLabels(labels);
    }

    @Override
    public void updateLabels(ArrayList<CommodityLabel> labels) {
        this.labels.clear();
        // A null list from the presenter leaves the screen with no rows.
        if (labels != null) {
            this.labels.addAll(labels);
        }
        showRows(this.labels);
    }

    @Override
    public void setAddEnabled(boolean enabled) {
        // Called by the presenter, so the rules for enabling live there. addButton is assigned in
        // onCreate before the presenter is constructed.
        addButton.setEnabled(enabled);
    }

    @Override
    public void showEditLabelDialog(final int index, CommodityLabel label, String name, String error) {
        // A passed name is preferred over the label's shown tag. This way a rename that is shown
        // again with an error keeps what the user typed.
        final EditText input = createInput(TextUtils.isEmpty(name) ? label.getShowingTag() : name, error);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.core_label_edit)
                .setView(input)
                .setPositiveButton(R.string.core_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.renameLabel(index, input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.core_delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.removeLabel(index);
                    }
                });
        // The first label cannot move up, so the button is left out at index 0. At index 2 it
        // calls moveLabel(2, 1).
        if (index > 0) {
            builder.setNeutralButton(R.string.core_label_move_up, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    presenter.moveLabel(index, index - 1);
                }
            });
        }
        builder.show();
    }

    @Override
    public void showAddLabelDialog(String name, String error) {
        final EditText input = createInput(name, error);
        new AlertDialog.Builder(this)
                .setTitle(R.string.core_label_add)
                .setView(input)
                .setPositiveButton(R.string.core_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        presenter.addLabel(input.getText().toString().trim());
                    }
                })
                .setNegativeButton(R.string.core_cancel, null)
                .show();
    }

    private EditText createInput(String text, String error) {
        EditText input = new EditText(this);
        input.setHint(R.string.core_label_name_hint);
        input.setSingleLine(true);
        // The cursor goes to the end of any prefilled text; after "sale" it sits at position 4.
        if (!TextUtils.isEmpty(text)) {
            input.setText(text);
            input.setSelection(text.length());
        }
        // The error appears on the field itself, so a dialog shown again after a rejected name
        // carries the reason.
        if (!TextUtils.isEmpty(error)) {
            input.setError(error);
        }
        return input;
    }
}
