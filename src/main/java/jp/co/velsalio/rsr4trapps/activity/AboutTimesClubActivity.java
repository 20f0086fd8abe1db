/*
 * Shows a fixed overview screen from its layout; the only other behaviour is turning on the action
 * bar's up arrow when the options menu is built.
 */
package jp.co.velsalio.rsr4trapps.activity;

import android.os.Bundle;
import android.view.Menu;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsrappslib.activity.RsrActivity;

/**
 * 会員サービスの概要画面
 * 
 */
public class AboutTimesClubActivity extends RsrActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_times_club);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}
}
