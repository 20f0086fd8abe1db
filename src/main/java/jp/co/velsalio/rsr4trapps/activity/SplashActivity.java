/*
 * Splash screen that sets the system code used when the terminal ID is issued and then lets
 * AbstractSplashActivity run; when that base class calls onSplashFinished, it starts the
 * application's launch activity.
 */
package jp.co.velsalio.rsr4trapps.activity;

import android.content.Intent;
import android.os.Bundle;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsr4trapps.common.TrCommonDef;
import jp.co.velsalio.rsrappslib.activity.AbstractSplashActivity;
import jp.co.velsalio.rsrappslib.context.RsrApplication;

/**
 * スプラッシュ画面
 * 
 */
public class SplashActivity extends AbstractSplashActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// 端末IDを発行するシステム区分
		setSystemKbnCd(TrCommonDef.systemKbn);
	}

	@Override
	protected void onSplashFinished() {
		// LaunchTest expects this to be ContactsListActivity.
		startActivity(new Intent(this, RsrApplication.getInstance().getLaunchActivityClass()));
	}
}
