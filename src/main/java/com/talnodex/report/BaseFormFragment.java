/*
 * Shows a report as a frozen-header table: a corner cell, a top header row, a left column and a
 * body grid, each in its own scroll view. A presenter, created in onCreate and given the report
 * code and name from the arguments, loads data and calls back onDataLoaded, onRequestFailed or
 * showError. These toggle between the form and a tap-to-retry panel. The scroll callbacks keep the
 * header row in step with the body horizontally and the left column in step with the body
 * vertically, and call loadMore on reaching the bottom. Subclasses fill in the cell-touch,
 * showContent and loadMore hooks and size columns through adjustColumnWidth.
 */
package com.talnodex.report;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.talnodex.application.SOSApplication;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.presenter.ReportPresenter;
import com.talnodex.report.view.DrawableFormView;
import com.talnodex.report.view.FormView;
import com.talnodex.report.view.ObservableHoriScrollView;
import com.talnodex.report.view.ObservableScrollView;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 报表展示Fragment基类
 *
 * @param <T> Bean类型
 */
public abstract class BaseFormFragment<T> extends BaseFragment implements ReportView<T>,
        ObservableHoriScrollView.OnScrollListener, ObservableScrollView.OnScrollListener {
    /**
     * Upper bound for columnWidth, 200dp in pixels, computed once from the application context
     * when the class loads.
     */
    private static int maxColumnWidth = NetworkUtil.dip2px(SOSApplication.getAppContext(), 200.0F);

    @BindView(R.id.topTitleScroll)
    ObservableHoriScrollView mHsvTop;
    @BindView(R.id.contentHScroll)
    ObservableHoriScrollView mHsvContent;
    @BindView(R.id.corner)
    public TextView mTvCorner;

    @BindView(R.id.topTitle)
    public DrawableFormView mFvtop;
    @BindView(R.id.leftTitleScroll)
    ObservableScrollView mSvLeft;

    @BindView(R.id.leftTitle)
    public FormView mFvLeft;
    @BindView(R.id.contentScroll)
    ObservableScrollView mSvContent;

    @BindView(R.id.myTable)
    public FormView mFvTable;
    @BindView(R.id.rl_parent_form)
    View formContent;
    @BindView(R.id.click_refresh_parent)
    View click_refresh_parent;// 失败 重新加载

    protected Drawable sortUpIcon;
    protected Drawable sortDownIcon;
    protected Drawable sortUnableIcon;

    protected List<Boolean> highlightFlags = new ArrayList<>();
    protected List<ArrayList<Boolean>> cellHighlights = new ArrayList<>();
    /**
     * Grows through adjustColumnWidth and sets the step used by scrollToColumn.
     */
    protected int columnWidth;

    private ReportPresenter<T, ? extends ReportView<T>> presenter;
    private Unbinder unbinder;
    /**
     * Optional extra listener that receives every horizontal scroll event after the two horizontal
     * views are synced.
     */
    private ObservableHoriScrollView.OnScrollListener scrollListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If a subclass returns null here, setReportCode, stopLoadMore and reload all do nothing.
        presenter = createPresenter();
        if (presenter != null) {
            Bundle bundle = this.getArguments();
            if (bundle != null) {
                presenter.setReportCode(bundle.getString("key_code"));
                presenter.setReportName(bundle.getString("key_name"));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_report_form, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 获取排序图标
        sortUpIcon = ContextCompat.getDrawable(SOSApplication.getAppContext(), R.drawable.sort_up);
        sortDownIcon = ContextCompat.getDrawable(SOSApplication.getAppContext(), R.drawable.sort_down);
        sortUnableIcon = ContextCompat.getDrawable(SOSApplication.getAppContext(), R.drawable.sort_unable);
        int dp10 = DensityUtils.dip2px(SOSApplication.getAppContext(), 10.0F);
        // The icons get a 10dp square bound because a drawable without bounds draws nothing.
        sortUpIcon.setBounds(0, 0, dp10, dp10);
        sortDownIcon.setBounds(0, 0, dp10, dp10);
        sortUnableIcon.setBounds(0, 0, dp10, dp10);

        // 水平滚动和垂直滚动的联动设置
        mHsvTop.setOnScrollListener(this);
        mSvLeft.setOnScrollListener(this);
        mSvContent.setOnScrollListener(this);
        mHsvContent.setOnScrollListener(this);

        // Taps on the left column and the body grid are turned into row and column indexes and
        // passed to the overridable hooks below.
        mFvLeft.setOnTouchListener(new JXCBaseReportDetailActivity.SortTouchListener(new JXCBaseReportDetailActivity.ColumnClickListener() {
            @Override
            public void onCellClick(int row, int column) {
                onLeftCellTouched(row, column);
            }
        }));
        mFvTable.setOnTouchListener(new JXCBaseReportDetailActivity.SortTouchListener(new JXCBaseReportDetailActivity.ColumnClickListener() {
            @Override
            public void onCellClick(int row, int column) {
                onTableCellTouched(row, column);
            }
        }));
        showContent();
        // Despite its name, this starts the first load by calling presenter.loadData.
        stopLoadMore();
    }

    protected void onLeftCellTouched(int row, int column) {

    }

    protected void onTableCellTouched(int row, int column) {

    }

    public void setReportCode(String code) {
        if (presenter != null) {
            presenter.setReportCode(code);
        }
    }

    /**
     * 失败 重新加载
     */
    @OnClick(R.id.tv_click_refresh)
    public void reload() {
        // Retrying goes through stopLoadMore, which asks the presenter to load the data again.
        stopLoadMore();
    }

    public void stopLoadMore() {
        if (presenter != null) {
            presenter.loadData();
        }
    }

    protected void showContent() {

    }

    protected ReportPresenter<T, ? extends ReportView<T>> createPresenter() {
        return new ReportPresenter<>(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is released before the views are unbound.
        if (presenter != null) {
            presenter.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
            // Set to null so a second onDestroyView does not call unbind again, which would throw
            // "Bindings already cleared".
            unbinder = null;
        }
    }

    public void setHorizontalScrollListener(ObservableHoriScrollView.OnScrollListener listener) {
        scrollListener = listener;
    }

    public void scrollTo(int l, int t, int oldl, int oldt) {
        // The body takes both offsets, but the header row only takes the horizontal one, since it
        // never scrolls vertically.
        mHsvContent.scrollTo(l, t);
        mHsvTop.scrollTo(l, 0);
    }

    public void scrollToColumn(int index) {
        // Each column step is columnWidth plus 10dp. For example, with 10dp = 20px and columnWidth
        // = 150, index 3 scrolls to (20 + 150) * 3 = 510.
        int x = (DensityUtils.dip2px(SOSApplication.getAppContext(), 10.0F) + columnWidth) * index;
        scrollTo(x, 0, 0, 0);
    }

    @Override
    public void onScrollChanged(ObservableHoriScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == mHsvTop) {
            // Scrolling one view moves the other, which fires this method again. The getScrollX
            // check stops that echo once both views are at x.
            if (mHsvContent != null && mHsvContent.getScrollX() != x) {
                mHsvContent.scrollTo(x, y);
            }
        } else if (scrollView == mHsvContent) {
            if (mHsvTop != null && mHsvTop.getScrollX() != x) {
                mHsvTop.scrollTo(x, 0);
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollChanged(scrollView, x, y, oldx, oldy);
        }
    }

    //ObservableScrollView对象滑动时的监听事件
    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        if (scrollView == mSvLeft) {
            if (mSvContent != null && mSvContent.getScrollY() != y) {
                mSvContent.scrollTo(x, y);
            }
        } else if (scrollView == mSvContent) {
            if (mSvLeft != null && mSvLeft.getScrollY() != y) {
                mSvLeft.scrollTo(0, y);
            }
        }
        // Measures the distance left to scroll. For example, child bottom 2000, view height 800
        // and scrollY 1200 give 0, which means the bottom has been reached. This assumes the
        // scroll view has a child.
        int visibleChildCount = scrollView.getChildAt(0).getBottom() - (scrollView.getHeight() + scrollView.getScrollY());
        Logger.e("onScrollChanged", "d = " + visibleChildCount);
        //可滑动的高度为0时代表已经到了最底部
        if (visibleChildCount == 0) {
            Logger.e("onScrollChanged", "you are at the end of the list in scrollview");
            loadMore();
        }
    }

    protected void loadMore() {
    }

    /**
     * 调整列宽，以适应最大的单元格文字
     */
    protected void adjustColumnWidth(int minWidth) {
        //计算文字所占长度
        float headTxtWidth = mFvtop.getMaxTextWidth();
        float leftTxtWidth = mFvTable.getMaxTextWidth();
        int padding = DensityUtils.dip2px(SOSApplication.getAppContext(), 4.0F);
        // Width is the largest of the header text plus padding, the table text plus padding, and
        // minWidth. For example, header 80, table 150, padding 4 and minWidth 100 give 154.
        int width = (int) Math.max(headTxtWidth + padding, Math.max(leftTxtWidth + padding,  minWidth));
        // The column only ever widens across calls, and it is then capped at maxColumnWidth. The
        // same width goes to both the body and the header so their columns line up.
        columnWidth = Math.max(columnWidth, width);
        if (columnWidth > maxColumnWidth) {
            columnWidth = maxColumnWidth;
        }
        mFvTable.setItemWidth(columnWidth);
        mFvtop.setItemWidth(columnWidth);
    }

    /**
     * 初始化列宽
     */
    protected void initColumnWidth() {
        // Applies a floor of 100dp to the column width.
        adjustColumnWidth(NetworkUtil.dip2px(SOSApplication.getAppContext(), 100.0F));
    }

    /**
     * Each call appends exactly one entry to each of the three lists, so one index refers to the
     * same cell in all of them. Only numbers above zero get the highlight color and a true flag.
     * Zero and negative numbers are plain.
     */
    protected void addNumberCell(ArrayList<String> cellList, long number, ArrayList<String> cellColorList, ArrayList<Boolean> highlights) {
        if (number > 0) {
            cellColorList.add("#4a82e1");
            highlights.add(true);
        } else {
            cellColorList.add("#333333");
            highlights.add(false);
        }
        cellList.add(Long.toString(number));
    }

    protected void addTextCell(ArrayList<String> cellList, String text, ArrayList<String> cellColorList, ArrayList<Boolean> highlights) {
        cellColorList.add("#333333");
        highlights.add(false);
        cellList.add(text);
    }

    private void showContent2(){
        formContent.setVisibility(View.VISIBLE);
        click_refresh_parent.setVisibility(View.GONE);
    }

    @Override
    public void onDataLoaded(T data) {
        showContent2();
    }

    /**
     * Gives callers outside the presenter a way to push data, and it has the same effect as a
     * presenter callback.
     */
    public void bindData(T data) {
        onDataLoaded(data);
    }

    @Override
    public void showMessage(String message) {
        // Ignores a null message, and also skips the toast when the fragment is not attached to an
        // activity.
        if (message != null && getActivity() != null) {
            android.widget.Toast.makeText(getActivity(), message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestFailed() {
        showError();
    }

    @Override
    public void showError() {
        // Hides the form and shows the retry panel, the reverse of showContent2.
        formContent.setVisibility(View.GONE);
        click_refresh_parent.setVisibility(View.VISIBLE);
    }

}
