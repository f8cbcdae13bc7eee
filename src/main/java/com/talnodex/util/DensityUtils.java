package com.talnodex.util;

import android.content.Context;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import java.util.List;

/**
 * Screen units, and small helpers for showing text in views: keyword highlighting and lists of
 * names that must fit the width of a TextView.
 */
public class DensityUtils {

    private DensityUtils() {
    }

    // ---- units ----

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * Width and height of the screen in pixels.
     */
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        if (wm != null) {
            wm.getDefaultDisplay().getSize(size);
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            size.set(dm.widthPixels, dm.heightPixels);
        }
        return size;
    }

    // ---- views ----

    /**
     * Padding given in dp.
     */
    public static void setPadding(View view, float left, float top, float right, float bottom) {
        Context context = view.getContext();
        view.setPadding(dip2px(context, left), dip2px(context, top), dip2px(context, right), dip2px(context, bottom));
    }

    public static void setText(View parent, int id, CharSequence text) {
        ((TextView) parent.findViewById(id)).setText(text);
    }

    public static void setVisibility(View parent, int id, int visibility) {
        parent.findViewById(id).setVisibility(visibility);
    }

    public static void setText(RemoteViews views, int id, CharSequence text) {
        views.setTextViewText(id, text);
    }

    public static void setVisibility(RemoteViews views, int id, int visibility) {
        views.setViewVisibility(id, visibility);
    }

    // ---- text ----

    /**
     * text with every occurrence of keyword (ignoring case) in color. Null text gives "".
     */
    public static CharSequence highlight(CharSequence text, String keyword, int color) {
        if (text == null) {
            return "";
        }
        if (TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString result = new SpannableString(text);
        String lower = text.toString().toLowerCase();
        String key = keyword.toLowerCase();
        int start = lower.indexOf(key);
        while (start >= 0) {
            result.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = lower.indexOf(key, start + key.length());
        }
        return result;
    }

    public static CharSequence highlightKeyword(CharSequence text, String keyword, int color) {
        return highlight(text, keyword, color);
    }

    /**
     * The names joined with separator when that fits the width of textView; otherwise as many
     * leading names as fit, followed by more (e.g. "a,b等"). A view not laid out yet (width 0)
     * takes the whole text; a wrap_content view, as wide as its last text, has the room its
     * parent leaves it.
     */
    public static CharSequence joinEllipsized(List<String> names, String separator, String more, TextView textView) {
        if (names == null || names.isEmpty()) {
            return "";
        }
        String full = TextUtils.join(separator, names);
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        ViewGroup.LayoutParams params = textView.getLayoutParams();
        if (width > 0 && params instanceof ViewGroup.MarginLayoutParams && params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View parent = (View) textView.getParent();
            width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight()
                    - ((ViewGroup.MarginLayoutParams) params).leftMargin - ((ViewGroup.MarginLayoutParams) params).rightMargin
                    - textView.getPaddingLeft() - textView.getPaddingRight();
        }
        TextPaint paint = textView.getPaint();
        if (width <= 0 || paint.measureText(full) <= width) {
            return full;
        }
        StringBuilder sb = new StringBuilder(names.get(0));
        String best = names.get(0) + more;
        for (int i = 1; i < names.size(); i++) {
            sb.append(separator).append(names.get(i));
            String candidate = sb + more;
            if (paint.measureText(candidate) > width) {
                break;
            }
            best = candidate;
        }
        return best;
    }

    /**
     * The names when they fit textView, else the leading names that fit and "等" + count + unit
     * (unit e.g. "个部门").
     */
    public static String getDisplayText(List<String> names, String unit, TextView textView) {
        int count = names == null ? 0 : names.size();
        return joinEllipsized(names, ",", "等" + count + unit, textView).toString();
    }

    public static String formatSelectedNames(List<String> names, String unit, TextView textView) {
        return getDisplayText(names, unit, textView);
    }

    public static String fitText(List<String> names, String unit, TextView textView) {
        return getDisplayText(names, unit, textView);
    }
}
