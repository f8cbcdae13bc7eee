/*
 * Base screen with a title bar: a back action on the left, a right action that subclasses can
 * handle, and an optional mask layer. initViews looks up these views, and every later use checks
 * them for null, so layouts without them still work. onClick closes the screen or calls the
 * right-action hook, and showMask and hideMask toggle the mask.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.KeyboardUtil;

public class VisitNoticeRepeatBaseActivity extends BaseActivity implements View.OnClickListener {

    protected TextView leftText;
    protected TextView titleText;
    protected View rightText;
    private FrameLayout maskLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate; if initViews has not found the title views, the null checks
        // make this do nothing.
        setupTitleBar();
    }

    @Override
    public void setupTitleBar() {
        if (titleText != null) {
            titleText.setText(StringResources.getString(R.string.richengzhongfu));
        }
        if (rightText!=null){
            // Hidden by default, so onRightTextClick is reached only if a subclass makes this view
            // visible again.
            rightText.setVisibility(View.GONE);
        }
    }

    @Override
    public void initViews() {
        leftText = (TextView) findViewById(R.id.top_left_text);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        rightText = findViewById(R.id.top_right_text);
        maskLayout = (FrameLayout) findViewById(R.id.fl_zhezhao);
        if (leftText != null) {
            leftText.setOnClickListener(this);
        }
        if (rightText != null) {
            rightText.setOnClickListener(this);
        }
    }


    @Override
    public int getLayoutId() {
        // 0 names no layout resource.
        return 0;
    }


    @Override
    public void onClick(View v) {
        int id =v.getId();

        if(id ==R.id.top_left_text){
            finish();
        }else if(id ==R.id.top_right_text){
            // onRightTextClick is empty here, so a right tap does nothing unless a subclass
            // overrides it.
            onRightTextClick();
        }
    }

    /**
     * 留给子类实现右按钮点击事件
     */
    public void onRightTextClick(){

    }


    /**
     * 收起软键盘
     */
    public void hideKeyboard(){
        KeyboardUtil.hideKeyboard(this);
    }

    /**
     * 展示遮罩层
     */
    public void showMask(){
        // Does nothing when the layout has no fl_zhezhao view; hideMask behaves the same way.
        if(maskLayout!=null){
            maskLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 将遮罩层去除
     */
    public void hideMask(){
        if(maskLayout!=null){
            maskLayout.setVisibility(View.GONE);
        }
    }

}
