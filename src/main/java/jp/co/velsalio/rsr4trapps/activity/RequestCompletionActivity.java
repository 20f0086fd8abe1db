/*
 * Completion screen for a sent request. It shows the request id held by the trouble manager,
 * offers a call-center dial, and can return to the main menu. Back does not leave directly: it
 * shows a yes/no dialog, and only the positive answer returns. Returning sets the completed extra
 * that MainMenuActivity reads in onCreate to place the sent request at the top of its list.
 */
package jp.co.velsalio.rsr4trapps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsrappslib.activity.RsrActivity;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.dialog.RsrMessageDialogFragment;

/**
 * 要請完了画面を表示する
 * 
 */
public class RequestCompletionActivity extends RsrActivity implements
		RsrMessageDialogFragment.Callbacks {

	/** 確認ダイアログのタグ */
	private static final String TAG_DIALOG_REQ_COMPLETION_ID = "tag_dialog_req_completion_id";

	/** エラーダイアログのタグ */
	private static final String DIALOG_ERROR = "dialog";

	/** 要請完了後に戻ることを示すIntentのキー */
	private static final String EXTRA_KEY_REQUEST_COMPLETED = "EXTRA_KEY_REQUEST_COMPLETED";

	/**
	 * 確認ダイアログを生成する
	 * 
	 * @return 確認ダイアログのBuilder
	 */
	private RsrMessageDialogFragment.Builder buildConfirmDialog() {
		RsrMessageDialogFragment.Builder builder = new RsrMessageDialogFragment.Builder();
		builder.setTitleId(R.string.dialog_title_016);
		builder.setMessageId(R.string.dialog_message_016);
		builder.setPositiveTextId(R.string.button_yes);
		builder.setNegativeTextId(R.string.button_no);
		builder.setCancelable(false);
		return builder;
	}

	/**
	 * 受付ID表示
	 */
	private void showRequestId() {
		String requestId = RsrApplication.getInstance().getTroubleManager()
				.getRsrInformationId();
		// A null or empty id hides the label image with INVISIBLE, which keeps its layout space,
		// and clears the text.
		if (TextUtils.isEmpty(requestId)) {
			findViewById(R.id.label_id_image).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.label_id_text)).setText("");
		} else {
			findViewById(R.id.label_id_image).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.label_id_text)).setText(requestId);
		}
	}

	/**
	 * メニュー画面へ戻る
	 */
	private void returnToMainMenu() {
		// FLAG_ACTIVITY_CLEAR_TOP drops the screens stacked above the main menu in the task, and
		// finish() also removes this screen.
		Intent intent = new Intent(this, MainMenuActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra(EXTRA_KEY_REQUEST_COMPLETED, true);
		startActivity(intent);
		finish();
	}

	@Override
	public void onMessageResult(String tag, Bundle params, int which, boolean isChecked) {
		if (TAG_DIALOG_REQ_COMPLETION_ID.equals(tag)) {
			// 「はい」の場合はメインメニューへ戻る
			if (which == DialogInterface.BUTTON_POSITIVE) {
				returnToMainMenu();
			}
		} else if (TAG_DIALOG_REQ_COMPLETION_ID.equals(tag)) {
			// 何もしない
		}
	}

	@Override
	public void onBackPressed() {

		// Back is replaced by the confirmation dialog. super.onBackPressed is never called, so
		// this screen stays until the dialog's positive answer leads to returnToMainMenu.
		buildConfirmDialog().build().showDialog(getFragmentManager(),
				TAG_DIALOG_REQ_COMPLETION_ID);

	}

	/**
	 * コールセンター ボタンクリック時の処理
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onCallCenterBtnClick(View view) {
		// 電話機能付いていない場合のガード処理
		dialOrShowPhoneError(R.string.phone_number_road_service, DIALOG_ERROR);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requestcompletion);
		// The id is read once, at creation.
		showRequestId();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * メインメニューボタンクリック時の動作
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onMainMenuBtnClick(View view) {
		returnToMainMenu();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
