/*
 * Shows the accident contact screen from its layout and dials the accident number when its call
 * button is pressed; the options menu only enables up navigation.
 */
package jp.co.velsalio.rsr4trapps.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsrappslib.activity.RsrActivity;

/**
 * 事故連絡画面
 * 
 */
public class AccidentContactActivity extends RsrActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_accident_contact);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	/**
	 * 「電話する」ボタンクリック時の動作
	 * 
	 * @param view ボタン
	 */
	public void onCallButtonClicked(View view) {
		// ContactsTest checks that this starts an ACTION_DIAL intent whose data is tel: followed
		// by the text of phone_number_accident.
		dialOrShowPhoneError(R.string.phone_number_accident, "dialog");
	}
}
