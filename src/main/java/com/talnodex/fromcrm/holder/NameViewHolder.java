/*
 * Holds the name TextView found once in the constructor, so setName can set text without looking
 * the view up again.
 */
package com.talnodex.fromcrm.holder;

import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;

public class NameViewHolder {
    private TextView nameView;

    public NameViewHolder(View taggedIdView) {
        nameView = (TextView) taggedIdView.findViewById(R.id.tv_Name);
    }

    public void setName(String name) {
        nameView.setText(name);
    }
}
