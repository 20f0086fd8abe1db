/*
 * Shows a screen with four explanation buttons; tapping one logs an analytics event with the
 * button's label and opens a dialog showing the matching large image. onCreate wires each button
 * through setupContactButton, whose listener picks the image by view id and hands it to
 * showImageDialog, which inflates the dialog layout, sets the image, and shows
 * AboutAppDialogFragment under the tag "dialog" only when no fragment with that tag exists. The
 * options menu adds no items and only turns on the action bar's up button.
 */
package jp.co.velsalio.rsrappslib.activity;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.dialog.AboutAppDialogFragment;

public class AboutAppActivity extends RsrActivity {

	/**
	 * プライベートメソッド、 イメージダイアログ表示処理
	 * 
	 * @param res
	 *            res
	 */
	private void showImageDialog(final int res) {
		// Each early return below drops the tap silently when the inflater, the layout or the
		// image view is missing, so no dialog appears.
		final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater == null) {
			return;
		}

		final View layout = inflater.inflate(R.layout.activity_aboutapp_dialog,
				findViewById(R.id.activity_aboutapp_dialog));
		if (layout == null) {
			return;
		}

		final ImageView imageView = layout.findViewById(R.id.aboutapp_imag);
		if (imageView == null) {
			return;
		}

		imageView.setImageResource(res);

		final FragmentManager manager = this.getFragmentManager();
		// ダイアログの二重表示を防ぐ
		if (manager != null) {
			// The tag check allows one dialog at a time; executePendingTransactions below commits
			// the new fragment at once, so a quick second tap already finds it by tag instead of
			// stacking a second dialog.
			if (manager.findFragmentByTag("dialog") == null) {

				final AboutAppDialogFragment dialogFrag = new AboutAppDialogFragment(layout);
				Bundle args = new Bundle();
				// The image id reaches the fragment twice: inside the layout passed to its
				// constructor and in the arguments under "res".
				args.putInt("res", res);
				dialogFrag.setArguments(args);
				dialogFrag.showDialog(manager, "dialog");
				// 追加した fragment を即時反映する
				manager.executePendingTransactions();
			}
		}
	}

	/**
	 * プライベートメソッド、 説明画像ボタンの押下処理を設定
	 * 
	 * @param id
	 *            id
	 */
	private void setupContactButton(final int id) {

		final View button = findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				String buttonName;
				int res;

				// For example, a tap on failure_contact_info selects about_ph_01l and the label
				// 故障連絡; an id outside the four returns before any tracking or dialog.
				if (v.getId() == R.id.failure_contact_info) {
					res = R.drawable.about_ph_01l;
					buttonName = "故障連絡";
				} else if (v.getId() == R.id.accident_contact_info) {
					res = R.drawable.about_ph_02l;
					buttonName = "事故連絡";
				} else if (v.getId() == R.id.request_confirmation_info) {
					res = R.drawable.about_ph_03l;
					buttonName = "依頼状況";
				} else if (v.getId() == R.id.user_registration_info) {
					res = R.drawable.about_ph_04l;
					buttonName = "ユーザー情報";
				} else {
					return;
				}

				AppsAnalyticsUtils.trackEvent(AboutAppActivity.this,
						"AboutAppActivity",
						"pushImage",
						buttonName);
				showImageDialog(res);
			}
		});
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutapp);

		// 各ボタンの設定
		setupContactButton(R.id.failure_contact_info);
		setupContactButton(R.id.accident_contact_info);
		setupContactButton(R.id.request_confirmation_info);
		setupContactButton(R.id.user_registration_info);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		ActionBar actionBar = this.getActionBar();
		if (actionBar == null) {
			return true;
		}

		// 「戻る」ボタンを有効化。
		actionBar.setDisplayHomeAsUpEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}
