/*
 * Shows a settings screen with one switch that blocks or unblocks secretary-message notifications.
 * Each tap saves the new value through PreferenceHelper and swaps the switch image at once.
 * blockMsg keeps the value read when the screen opened. When the screen finishes, the
 * do-not-disturb setting is uploaded only if the saved value now differs from blockMsg, so
 * toggling twice uploads nothing.
 */
package com.talnodex.im.smartmessage.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.PreferenceHelper;
import com.talnodex.util.SettingsSync;

/**
 * Description :新消息提醒设置
 */

public class IMSecSetActivity extends BaseActivity implements View.OnClickListener{
    private ImageView blockMsgSwitch;//是否屏蔽通知

    /**
     * The value on entry, never changed after initLayout; finish compares against it rather than
     * against each tap.
     */
    private boolean blockMsg;

    @Override
    public void initLayout() {

        setContentView(R.layout.activity_imsec_set);
        ( (TextView)findViewById(R.id.top_activity_name)).setText(R.string.set);
        ((ImageView)findViewById(R.id.top_activity_icon)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.top_right_btn1)).setVisibility(View.GONE);
        ((ImageView)findViewById(R.id.top_right_btn)).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);

        blockMsgSwitch = (ImageView) findViewById(R.id.tb_block_msg);
        blockMsgSwitch.setOnClickListener(this);

        blockMsg = isBlockMsg();
        // Writes the value it just read back to the preferences; the real effect is drawing the
        // switch in its saved state.
        setBlockMsg(blockMsg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_left_text:
                finish();
                break;
            case R.id.tb_block_msg:
                // Toggles from the saved value, not from the field, so each tap flips whatever is
                // currently saved.
                setBlockMsg(!isBlockMsg());
                break;
        }
    }

    @Override
    public void finish() {
        if(blockMsg != isBlockMsg()){
            //勾选有变化，同步设置
            SettingsSync.uploadDoNotDisturb();
        }
        super.finish();
    }

    private void setBlockMsg(boolean isBlock) {
        // Saves first and then redraws, so the image always matches what isBlockMsg will return.
        PreferenceHelper.setSecretaryMsgBlocked(isBlock);
        blockMsgSwitch.setImageResource(isBlock ? R.drawable.icon_switch_open : R.drawable.icon_switch_close);
    }

    private boolean isBlockMsg() {
        return PreferenceHelper.isSecretaryMsgBlocked();
    }
}
