/*
 * Shows a single centred line of text whose wording and visibility follow a FooterStatus.
 * setStatus is the only place that changes both the status and the text view, and canLoadMore
 * reads that same status so a caller can decide whether to start loading the next page.
 */
package com.talnodex.widget.irecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnodex.lib.widgets.R;

/**
 * Footer of a paged list: nothing, loading, the end, or a load error. More may be loaded only while
 * it shows nothing or an error.
 */
public class LoadMoreFooterView extends FrameLayout {
    /**
     * Created in the constructor as the footer's only child; setStatus writes its text and its
     * visibility.
     */
    private final TextView textView;
    private FooterStatus status = FooterStatus.GONE;

    public LoadMoreFooterView(Context context) {
        this(context, null);
    }

    public LoadMoreFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.widget_text_gray));
        textView.setMinHeight(getResources().getDimensionPixelSize(R.dimen.widget_ptr_header_height));
        addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The field already holds GONE, but only setStatus applies it to the view, so a fresh
        // footer starts with its text hidden.
        setStatus(FooterStatus.GONE);
    }

    public FooterStatus getStatus() {
        return status;
    }

    public void setStatus(FooterStatus status) {
        this.status = status;
        switch (status) {
            case LOADING:
                textView.setText(R.string.zhengzaijiazai);
                break;
            case THE_END:
                textView.setText(R.string.meiyougengduole);
                break;
            case ERROR:
                textView.setText(R.string.jiazaishibai);
                break;
            default:
                // Only GONE reaches this branch; its text is cleared here as well as hidden below.
                textView.setText("");
                break;
        }
        // Only the text view is hidden; the footer view keeps whatever visibility it already has.
        textView.setVisibility(status == FooterStatus.GONE ? GONE : VISIBLE);
    }

    public boolean canLoadMore() {
        // LOADING blocks a second request while one is running, and THE_END stops paging. GONE
        // lets the next load start, and ERROR lets a retry start.
        return status == FooterStatus.GONE || status == FooterStatus.ERROR;
    }

    public enum FooterStatus {
        GONE, LOADING, ERROR, THE_END
    }
}
