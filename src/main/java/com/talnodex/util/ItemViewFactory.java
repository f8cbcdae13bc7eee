package com.talnodex.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.lib.image.ImageLoader;
import com.talnodex.mgm.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Builds the card of one submitted record (an attendance, a visit, a photo message) from its request
 * content, a JSON object: "functionType" ("28"/"33" attendance, "29" visit, "54" photo), "time" (ms or
 * text), "customerName", "address", "content", "description" and "images" (URLs, an array or one).
 * The card has a top line (eventcard_detail_top_layout: kind and time) and a line per field present;
 * a photo card shows its pictures too. The createXxxView methods give null for content that is no JSON
 * object.
 */
public class ItemViewFactory {
    private static final String[] FIELDS = {"customerName", "address", "content", "description"};
    private static final int[] LABELS = {R.string.kehu, R.string.dizhi, R.string.beizhu, R.string.miaoshu};

    public static View createAttendanceView(Context context, String content) {
        return build(null, context, parse(content), R.string.kaoqin, false);
    }

    public static View createVisitView(Context context, String content) {
        return build(null, context, parse(content), R.string.item_card_visit, false);
    }

    public static View createPhotoView(Activity activity, Context context, String content) {
        return build(activity, context, parse(content), R.string.item_card_photo, true);
    }

    /**
     * The card for the kind that the content's functionType names; with showImages its pictures are
     * shown whatever the kind. Never null: content that is no JSON object gives an empty card.
     */
    public static View create(Activity activity, Context context, String content, boolean showImages) {
        JSONObject json = parse(content);
        if (json == null) {
            json = new JSONObject();
        }
        String type = json.optString("functionType");
        int title = "29".equals(type) ? R.string.item_card_visit
                : "54".equals(type) ? R.string.item_card_photo : R.string.kaoqin;
        return build(activity, context, json, title, showImages || "54".equals(type));
    }

    private static JSONObject parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            return new JSONObject(content);
        } catch (JSONException e) {
            return null;
        }
    }

    private static View build(Activity activity, Context context, JSONObject json, int title, boolean showImages) {
        if (json == null) {
            return null;
        }
        View card = LayoutInflater.from(context).inflate(R.layout.item_view_card, null);
        ((TextView) card.findViewById(R.id.tv_item_card_title)).setText(title);
        ((TextView) card.findViewById(R.id.tv_item_card_time)).setText(timeText(json.opt("time")));
        LinearLayout rows = (LinearLayout) card.findViewById(R.id.ll_item_card_rows);
        for (int i = 0; i < FIELDS.length; i++) {
            String value = json.optString(FIELDS[i]);
            if (!TextUtils.isEmpty(value)) {
                TextView row = new TextView(context);
                row.setText(context.getString(LABELS[i]) + ": " + value);
                rows.addView(row);
            }
        }
        if (showImages) {
            LinearLayout images = (LinearLayout) card.findViewById(R.id.ll_item_card_images);
            JSONArray urls = json.optJSONArray("images");
            if (urls == null && !TextUtils.isEmpty(json.optString("images"))) {
                urls = new JSONArray().put(json.optString("images"));
            }
            int size = (int) (80 * context.getResources().getDisplayMetrics().density);
            for (int i = 0; urls != null && i < urls.length(); i++) {
                ImageView image = new ImageView(context);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                images.addView(image, new LinearLayout.LayoutParams(size, size));
                if (activity != null) {
                    ImageLoader.with(activity).load(urls.optString(i)).into(image);
                } else {
                    ImageLoader.with(context).load(urls.optString(i)).into(image);
                }
            }
        }
        return card;
    }

    private static String timeText(Object time) {
        if (time instanceof Number) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(((Number) time).longValue()));
        }
        return time == null ? "" : String.valueOf(time);
    }
}
