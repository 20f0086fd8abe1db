/*
 * Builds the first screen's phone list from two resource arrays matched by index: contact_names
 * gives each row's label, and contact_numbers gives the string resource that is shown and dialed.
 * Each inflated row gets its own call listener, and a separate button starts the application's top
 * activity.
 */
package jp.co.velsalio.rsr4trapps.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsrappslib.activity.RsrActivity;
import jp.co.velsalio.rsrappslib.context.RsrApplication;

/**
 * 連絡先一覧画面(起動時の画面)
 * 
 */
public class ContactsListActivity extends RsrActivity {

	/** エラーダイアログのタグ */
	private static final String DIALOG_ERROR = "dialog";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contacts_list);

		String[] names = getResources().getStringArray(R.array.contact_names);
		TypedArray numbers = getResources().obtainTypedArray(R.array.contact_numbers);
		ViewGroup area = findViewById(R.id.contacts_area);
		for (int i = 0; i < names.length; i++) {
			// Passing false for attach keeps area's layout params on the row, and addView at the
			// end of the loop attaches it.
			View item = getLayoutInflater().inflate(R.layout.item_contact, area, false);
			// Held in a final local so that each row's listener dials its own number; ContactsTest
			// expects row index 1 to dial phone_number_accident.
			final int numberId = numbers.getResourceId(i, 0);
			setTextInView(item, R.id.contact_name, names[i]);
			setTextInView(item, R.id.contact_number, getString(numberId));
			item.findViewById(R.id.call_button).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialOrShowPhoneError(numberId, DIALOG_ERROR);
				}
			});
			area.addView(item);
		}
		// The TypedArray is recycled only after the loop, because every row reads its resource ID
		// from it.
		numbers.recycle();
	}

	/**
	 * 「メインメニュー」ボタンクリック時の動作
	 * 
	 * @param view ボタン
	 */
	public void onMainMenuButtonClicked(View view) {
		// ContactsTest sees MainMenuActivity here, so the class that RsrApplication reports as top
		// activity decides where this button goes.
		startActivity(new Intent(this, RsrApplication.getInstance().getTopActivityClass()));
	}
}
