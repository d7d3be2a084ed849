package com.solletia.player.activity.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solletia.player.R;
import com.solletia.player.core.user.CloudBaseInfo;
import com.solletia.player.core.user.VipUserInfo;
import com.solletia.player.core.vip.VipManager;
import com.solletia.player.utils.FileUtils;

/**
 * 账户信息 (the older screen, used when AppConfig.NEW_ACCOUNT_UI is off): the user's name, VIP
 * state and cloud space, loaded by AccountInfoLoadTask.
 */
public class AccountInfoActivity extends Activity {
	View progressView;
	AccountInfoLoadTask loadTask;
	private TextView nameView;
	private TextView vipView;
	private TextView cloudView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info);
		progressView = findViewById(R.id.acct_info_pb);
		nameView = (TextView) findViewById(R.id.acct_info_name);
		vipView = (TextView) findViewById(R.id.acct_info_vip_level);
		cloudView = (TextView) findViewById(R.id.acct_info_cloud_total);
		loadTask = new AccountInfoLoadTask(this);
		loadTask.execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	final void updateUserInfo(VipUserInfo vipUserInfo) {
		if (vipUserInfo == null) {
			nameView.setText(R.string.account_info_not_login);
			vipView.setText("");
			return;
		}
		nameView.setText(VipManager.getInstance().getNickName());
		// 0 非会员, 1 会员, 2 会员过期
		int vip = vipUserInfo.bIsVip == 1 ? R.string.account_info_vip_member
				: vipUserInfo.bIsVip == 2 ? R.string.account_info_expired : R.string.account_info_upgrade_vip;
		vipView.setText(getString(vip) + (vipUserInfo.bIsVip == 0 ? "" : " VIP" + vipUserInfo.iVipLevel));
	}

	final void showCloudInfo(CloudBaseInfo info) {
		if (info == null) {
			cloudView.setText("--");
		} else {
			int free = Math.max(0, info.totalSpace - info.usedSpace);
			cloudView.setText(FileUtils.formatSize(free * 1024L * 1024) + " / "
					+ FileUtils.formatSize(info.totalSpace * 1024L * 1024));
		}
	}
}
