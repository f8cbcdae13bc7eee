/*
 * Shows a titled dialog that lists tracking entries passed in the arguments Bundle. initData reads
 * the title and a Serializable list. initViews turns each entry into a Gson JSON tree, adds one
 * TextView row per entry, and wires the close button to dismiss the dialog. describe decides the
 * text of a row: time and then context on two lines when either key exists, otherwise every value
 * of the object, one per line.
 */
package com.talnodex.im.view.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 物流跟踪：标题和物流节点列表（DialogArgsBuilder的extraData）。
 * 每个节点显示其time和context，没有这两项时依次显示各项的值。
 */
public class LogisticsDialog extends BaseDialogFragment {

    private String title;
    private List<?> items;

    public static LogisticsDialog newInstance(Bundle arguments) {
        LogisticsDialog dialog = new LogisticsDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_logistics;
    }

    @Override
    protected void initData() {
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_with_windowSoftInputMode_style);
        Bundle bundle = getArguments();
        if (bundle != null) {
            title = bundle.getString("extra_title");
            Serializable data = bundle.getSerializable("extra_parcelable_data");
            // Any other Serializable, or none at all, leaves items null, so the dialog shows only
            // its title and no rows.
            if (data instanceof List) {
                items = (List<?>) data;
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        TextView titleView = findViewIn(rootView, R.id.title);
        titleView.setText(title);
        LinearLayout container = findViewIn(rootView, R.id.content_container);
        if (items != null) {
            Gson gson = new Gson();
            for (Object item : items) {
                TextView row = new TextView(getActivity());
                // These padding values are raw pixels: 12 px above and below each row.
                row.setPadding(0, 12, 0, 12);
                row.setText(describe(gson.toJsonTree(item)));
                container.addView(row);
            }
        }
        rootView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfAdded();
            }
        });
    }

    /**
     * Examples: {"time":"10:00","context":"Arrived"} gives "10:00\nArrived"; {"time":"10:00"}
     * gives "10:00\n" with an empty second line; {"a":1,"b":[2]} gives "1\n[2]"; a bare string
     * gives the string itself.
     */
    private static String describe(JsonElement element) {
        if (!element.isJsonObject()) {
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        JsonObject object = element.getAsJsonObject();
        if (object.has("time") || object.has("context")) {
            // getAsString needs a readable value, so an object or a JSON null stored under time or
            // context makes it throw.
            String time = object.has("time") ? object.get("time").getAsString() : "";
            String context = object.has("context") ? object.get("context").getAsString() : "";
            return time + "\n" + context;
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            // A newline is added only between values, so the result has no leading or trailing
            // break.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(entry.getValue().isJsonPrimitive() ? entry.getValue().getAsString() : entry.getValue().toString());
        }
        return builder.toString();
    }
}
