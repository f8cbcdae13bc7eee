/*
 * Shows a titled list of strings as a dialog and reports the tapped item's position. newInstance
 * stores the title and items in the fragment arguments, which onCreateView reads back, so they are
 * kept when the fragment is recreated. The callback is set separately through setDialogCallback
 * and is held only in a field, so a recreated instance has none until it is set again. A tap
 * dismisses the dialog first and then calls the callback.
 */
package com.talnodex.widget.dialogfragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;
import com.talnodex.widget.dialogfragment.listener.DialogCallback;

/**
 * Titled list of items; tapping one dismisses the dialog and reports its index.
 */
public class DialogSingleChoiceFragment extends DialogFragment {
    /**
     * Receives the tapped position; while null, a tap only dismisses the dialog.
     */
    private DialogCallback dialogCallback;

    public static DialogSingleChoiceFragment newInstance(String title, String... items) {
        DialogSingleChoiceFragment fragment = new DialogSingleChoiceFragment();
        Bundle args = new Bundle();
        args.putString("param_title", title);
        args.putStringArray("param_items", items);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE drops the platform dialog title because the layout has its own title
        // view; theme 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_single_choice, container, false);
        // Without arguments, for example when built with the constructor instead of newInstance,
        // an empty bundle gives a null title and an empty list instead of a crash.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ((TextView) view.findViewById(R.id.tv_title)).setText(args.getString("param_title"));
        String[] items = args.getStringArray("param_items");
        ListView listView = (ListView) view.findViewById(R.id.list_view);
        // A missing array is replaced by an empty one, so the adapter always gets a non-null
        // array.
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1,
                items != null ? items : new String[0]));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // dismissAllowingStateLoss lets a tap close the dialog even after the host has
                // saved its state, where dismiss() would throw.
                dismissAllowingStateLoss();
                if (dialogCallback != null) {
                    // position is the adapter index, so with items "A", "B" and "C", tapping "B"
                    // reports 1.
                    dialogCallback.onDialogClick(position);
                }
            }
        });
        return view;
    }

    public void setDialogCallback(DialogCallback dialogCallback) {
        this.dialogCallback = dialogCallback;
    }
}
