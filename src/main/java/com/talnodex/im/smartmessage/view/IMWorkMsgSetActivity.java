/*
 * Shows a settings screen with one switch that blocks or unblocks work-message notifications. Each
 * tap saves the new value through PreferenceHelper and redraws the switch. blockMsg holds the
 * value read when the screen opened. On finish, the saved value is compared with blockMsg and the
 * work do-not-disturb setting is uploaded only when they differ. For example, opening with
 * blocking off and tapping once uploads, while tapping twice does not.
 */
package com.talnodex.im.smartmessage.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.SettingsSync;

/**
 * Description :工作消息提醒设置
 */

public class IMWorkMsgSetActivity extends BaseActivity implements View.OnClickListener{

    private ImageView blockMsgSwitch;//是否屏蔽通知

    private boolean blockMsg;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_im_work_message_set);
        ( (TextView)findViewById(R.id.top_activity_name)).setText(R.string.set);
        ((ImageView)findViewById(R.id.top_activity_icon)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.top_right_btn1)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.top_right_btn)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);

        blockMsgSwitch = (ImageView) findViewById(R.id.tb_block_msg);
        blockMsgSwitch.setOnClickListener(this);

        // Taken once here and left untouched, so finish can tell whether the screen changed the
        // setting overall.
        blockMsg = isBlockMsg();
        setBlockMsg(blockMsg);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.tb_block_msg:
                // Reads the saved flag rather than blockMsg, because blockMsg must keep its value
                // on entry.
                setBlockMsg(!isBlockMsg());
                break;
        }
    }

    @Override
    public void finish() {
        // Compares with the saved value at exit time, so an even number of taps counts as no
        // change.
        if(blockMsg != isBlockMsg()){
            //勾选有变化，同步设置
            SettingsSync.uploadWorkNotDisturb();
        }
        super.finish();
    }

    private void setBlockMsg(boolean isBlock) {
        PreferenceHelper.setWorkMsgBlocked(isBlock);
        blockMsgSwitch.setImageResource(isBlock ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);
    }

    private boolean isBlockMsg() {
        return PreferenceHelper.isWorkMsgBlocked();
    }

}
