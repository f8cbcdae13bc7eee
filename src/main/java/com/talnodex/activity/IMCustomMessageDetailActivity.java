/*
 * Shows the details behind a custom chat message. The intent extras choose a business view, which
 * ItemViewFactory builds and which is added to the llbiz container. initData reads the extras and
 * calls showBizView. showBizView uses titleText and bizContainer, so initViews must already have
 * run when initData is called. The only interaction is the back text, which closes the screen.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.ItemViewFactory;

/**
 * 点击自定义消息后跳转到的贫面
 */
public class IMCustomMessageDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView backText;
    private TextView titleText;
    private TextView rightText;
    private LinearLayout bizContainer;		// 业务容器
    private String functionType;			// 功能点
    private String dataType;
    private String requestContent;			// 请求数据内容


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        dataType = intent.getStringExtra("dataType");
        functionType = intent.getStringExtra("functionType");
        // "reqContent" is handed unchanged to whichever factory method functionType selects.
        requestContent = intent.getStringExtra("reqContent");

        showBizView();
    }

    /**
     * 显示请求数据业务信息界面
     */
    private void showBizView() {
        // Each view that is added fills the container in both width and height.
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // functionType selects the view: "28" or "33" builds the attendance view, "29" the visit
        // view and "54" the photo view, each with its own title. Any other value sets no title and
        // adds nothing. When a factory returns null, the title is still set but the container
        // stays empty.
        if (functionType.equals("28") || functionType.equals("33")) {
            titleText.setText(StringResources.getString(R.string.kaoqin));
            View view = ItemViewFactory.createAttendanceView(context, requestContent);
            if (view != null){
                bizContainer.addView(view, ll);
            }
        }else if(functionType.equals("29")){
            titleText.setText(StringResources.getString(R.string.kehubaifang));
            View view = ItemViewFactory.createVisitView(context, requestContent);
            if (view != null){
                bizContainer.addView(view, ll);
            }
        }else if(functionType.equals("54")){
            titleText.setText(StringResources.getString(R.string.paizhaoxinxi));
            View view = ItemViewFactory.createPhotoView(this, context, requestContent);
            if (view != null){
                bizContainer.addView(view, ll);
            }
        }
    }

    @Override
    public void initViews() {
        backText = (TextView) findViewById(R.id.top_left_text);
        backText.setOnClickListener(this);
        backText.setText(StringResources.getString(R.string.liaotian));

        titleText = (TextView) findViewById(R.id.top_activity_name);

        rightText = (TextView) findViewById(R.id.top_right_text);
        rightText.setVisibility(View.GONE);


        //业务包含层
        bizContainer = (LinearLayout) findViewById(R.id.llbiz);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_im_custom_message;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.top_left_text:
                finish();
                break;
        }
    }
}
