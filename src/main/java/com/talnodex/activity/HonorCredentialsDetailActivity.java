/*
 * Shows one month's sales-ranking certificate from the IntegralCarrier passed in the
 * "integralCarrier" extra. onCreate reads the carrier before initViews, which takes its rank and
 * month to fill the rank text, the month label and the badge image. onClick handles three clicks:
 * back, apply and share. Apply opens HonorCredentialsApplyActivity with the month. Share builds a
 * URL through AppConfig and a message from the user's name and rank, then hands both to
 * DensityUtil.share.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.config.AppConfig;
import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.mime.IntegralCarrier;
import com.talnodex.util.DensityUtil;

public class HonorCredentialsDetailActivity extends UserTrackActivity implements View.OnClickListener {

	private TextView goBackView;
	private TextView applyView;
	private ImageView badgeImage;
	private TextView timeText;
	private TextView rankText;

	IntegralCarrier carrier;

	// 名次 1 到 3 的证书图标，其余名次使用最后一个
	int[] badgeIcons = new int[]{R.drawable.certificate_first, R.drawable.certificate_second,
			R.drawable.certificate_third, R.drawable.certificate_fourth};
	int maxRank = 3;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_honor_credentials_detail);
		// The carrier has to be present, because initViews reads rank and month from it right
		// away.
		carrier = (IntegralCarrier) getIntent().getSerializableExtra("integralCarrier");
		initViews();
		initData();
	}

	private void initViews() {
		goBackView = (TextView) findViewById(R.id.go_back);
		goBackView.setOnClickListener(this);

		applyView = (TextView) findViewById(R.id.applyPaper);
		applyView.setOnClickListener(this);

		rankText = (TextView) findViewById(R.id.top_no);
		findViewById(R.id.top_right_btn).setOnClickListener(this);
		rankText.setText(Html.fromHtml(StringResources.getString(R.string.xiaoshoudi__font_) + "<font color='#faff15' size='25'> "
				+ carrier.getRank() + " </font>" + StringResources.getString(R.string.xiaoshoudi__font_ming)));
		timeText = (TextView) findViewById(R.id.top_time);
		timeText.setText(carrier.getMonth());

		int no = carrier.getRank();
		badgeImage = (ImageView) findViewById(R.id.topimageView);
		// Ranks 1 to 4 index badgeIcons directly, and any other rank uses the fourth icon. For
		// example, rank 2 shows certificate_second, while rank 0 and rank 9 both show
		// certificate_fourth.
		badgeImage.setImageResource(no > 0 && no <= badgeIcons.length ? badgeIcons[no - 1] : badgeIcons[3]);

		// This check would show the view only for ranks 1 to maxRank whose apply state is not 1.
		// The assignment after it overrides the result.
		if (carrier.getRank() <= 0 || carrier.getRank() > maxRank || 1 == carrier.getApplyState()) {
			applyView.setVisibility(View.GONE);
		} else {
			applyView.setVisibility(View.VISIBLE);
		}
		// 隐藏证书申请的功能
		applyView.setVisibility(View.GONE);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.go_back:
				finish();
				break;
			case R.id.applyPaper:
				// Applying needs a rank from 1 to maxRank (3); any other rank gets a toast and no
				// navigation.
				if (carrier.getRank() <= 0 || carrier.getRank() > maxRank) {
					showToast(StringResources.getString(R.string.zhiyouqian3mingcaikeyishenqing));
				} else {
					Intent intent = new Intent(HonorCredentialsDetailActivity.this, HonorCredentialsApplyActivity.class);
					intent.putExtra("month", carrier.getMonth());
					startActivity(intent);
				}
				break;
			case R.id.top_right_btn:
				String UserName = UserInfo.getUserInfo().getName();
				String title = carrier.getMonth();
				String[] splitTitle = new String[]{"", ""};
				// An empty month leaves both share parts as empty strings. Otherwise the month is
				// split on "-", and its first two pieces go to getShareUrl; for example, "x-y"
				// gives "x" and "y".
				if (!"".equals(title)) {
					splitTitle = title.split("-");
				}
				String url = AppConfig.getShareUrl(splitTitle[0], splitTitle[1], UserName, carrier.getRank() + "");
				String content = StringResources.getString(R.string.woshi) + UserName + "，我在公司销售中排名No."
						+ carrier.getRank() + StringResources.getString(R.string._kuailaiweiwodianzan_);
				DensityUtil.share(this, content, url,
						StringResources.getString(R.string.tupoziwo_shixianziwo_), url, "", "", "", url);
				break;
			default:
				break;
		}
	}

	private void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}
}
