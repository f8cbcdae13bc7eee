/*
 * A Button that works as a cut-down spinner: the text it has when inflated becomes a label, and it
 * first shows that label with a fixed suffix. The first click builds a PopupWindow listing the
 * strings in data, and later clicks reuse it. Picking a row rewrites the button text as label, a
 * colon and the picked text cut to three characters, forwards the pick to the
 * OnItemSelectedListener and closes the popup. The button and the popup's adapter share the data
 * field, so whatever list it holds when the popup draws is what is listed.
 */
package com.talnodex.deprecated._customer.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.ArrayList;

/**
 * 删减版Spinner
 */
public class SpinnerEx extends Button {
    /**
     * Kept so the click handler can build the popup lazily.
     */
    private Context context = null;

    /**
     * Called without a null check when a row is picked, so it has to be set before the popup is
     * used.
     */
    private AdapterView.OnItemSelectedListener onItemSelectedListener = null;

    /**
     * PopupAdapter reads this field on every call rather than keeping its own list, so setData and
     * showSelected change what the popup lists.
     */
    private ArrayList<String> data = null;
    private SpinnerPopup popup = null;

    private String label; // Spinner标签


    public SpinnerEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SpinnerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpinnerEx(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        this.context = context;
        // Captures the XML text as the label before it is overwritten; with text "Status" the
        // button then shows "Status:" followed by the fixed suffix.
        this.label = getText().toString();
        setText(label + ":" + "全部");

        this.data = new ArrayList<String>();

        super.setOnClickListener(new DropDownClickListener());
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    public void setData(ArrayList<String> newData) {
        this.data = newData;
    }

    /**
     * index must be within newData or get throws; the text is shown in full here, unlike a pick in
     * the popup, which cuts it to three characters.
     */
    public void showSelected(ArrayList<String> newData, int index) {
        this.data = newData;
        setText(label + ":" + newData.get(index));
    }

    //popupwindow
    class SpinnerPopup extends PopupWindow {
        private LayoutInflater inflater = null;
        private ListView listView = null;
        private PopupAdapter adapter = null;

        public SpinnerPopup(Context context) {
            super(context);

            inflater = LayoutInflater.from(context);
            adapter = new PopupAdapter();

            View popupView = inflater.inflate(R.layout.spinnerex, null);

            listView = (ListView) popupView.findViewById(R.id.my_spinner_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new PopupItemClickListener());

            // PopupWindow has no getLayoutParams, so this is the outer button's layout params. The
            // popup takes the button's layout width, and MATCH_PARENT or WRAP_CONTENT values are
            // passed through as they are.
            this.setWidth(getLayoutParams().width);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // ColorDrawable(0) is fully transparent, so the popup keeps the look of its own
            // layout.
            this.setBackgroundDrawable(new ColorDrawable(0));
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.setContentView(popupView);
        }

        @Override
        public void showAsDropDown(View anchor) {
            // Anchors directly below the button with zero offsets, then update applies the size
            // and focus settings made in the constructor.
            super.showAsDropDown(anchor, 0, 0);
            this.update();
        }

        private final class PopupItemViewHolder {
            TextView text;
        }

        private final class PopupAdapter extends BaseAdapter {
            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public Object getItem(int position) {
                return data.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                PopupItemViewHolder holder = null;

                // Inflates and tags a new row only when the list offers no recycled view; a
                // recycled row gets its holder back from the tag.
                if (convertView == null) {
                    holder = new PopupItemViewHolder();
                    convertView = inflater.inflate(R.layout.spinnerex_item, null);
                    holder.text = (TextView) convertView.findViewById(R.id.my_spinner_item_text);
                    convertView.setTag(holder);
                } else {
                    holder = (PopupItemViewHolder) convertView.getTag();
                }

                holder.text.setText(data.get(position));

                return convertView;
            }

        }

        class PopupItemClickListener implements AdapterView.OnItemClickListener {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the text back from the tapped row, which was filled from
                // data.get(position).
                TextView textView = (TextView) view.findViewById(R.id.my_spinner_item_text);
                String text = textView.getText().toString();

                //只显示前3个字符
                if (text.length() > 3) {
                    text = text.substring(0, 3) + "...";
                }

                setText(label + ":" + text);

                // The listener receives the full row position and id; only the button text is cut.
                onItemSelectedListener.onItemSelected(parent, view, position, id);

                dismiss();
            }
        }
    }

    //button drop down callback
    class DropDownClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            // The popup is built once on the first click and reused, so its width is fixed from
            // the layout params at that moment.
            if (popup == null) {
                popup = new SpinnerPopup(context);
            }

            // Guards against showing an already visible popup a second time.
            if (!popup.isShowing()) {
                popup.showAsDropDown(SpinnerEx.this);
            }
        }

    }
}
