/*
 * Shows the user's current level with its title and the points still needed for the next level,
 * read from LevelManager.getRewardSummary. If that returns null, both text views keep their layout
 * text. The back control closes the screen.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.entity.RewardSummary;
import com.talnodex.level.LevelCalculator;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.reward.LevelManager;

/**
 * 等级说明
 * 
 */
public class LevelDescInfoActivity extends Activity implements View.OnClickListener {

	private TextView goBackButton; // 返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_leveldesc);
		initViews();
		initListeners();
	}

	/**
	 * Empty; the back listener is attached in initViews.
	 */
	private void initListeners() {

	}

	private void initViews() {
		goBackButton = (TextView) findViewById(R.id.go_back);
		goBackButton.setOnClickListener(this);

		TextView mylevel = (TextView) findViewById(R.id.mylevel);
		TextView leveldesc = (TextView) findViewById(R.id.next_level_need);
		RewardSummary rs = LevelManager.getRewardSummary(this);
		if (null != rs) {
			// For example, level 3 shows "Lv3" plus level 3's title from LevelCalculator. The
			// second line shows the points earned, the next level as 4, and the count from
			// getNextLevelNeedIntegralCount, joined by fixed resource strings.
			mylevel.setText(StringResources.getString(R.string.wodedengji__Lv) + rs.getLevel() + " "
					+ (LevelCalculator.getLevelInfo(rs.getLevel()).getTitle()));
			leveldesc.setText(StringResources.getString(R.string.yileiji_) + rs.getIntegralCount() + StringResources.getString(R.string.fen__julixiayijiLv)
					+ (rs.getLevel() + 1) + StringResources.getString(R.string.haicha)
					+ rs.getNextLevelNeedIntegralCount() + StringResources.getString(R.string.jifen));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.go_back) {
			finish();
		}
	}

}
