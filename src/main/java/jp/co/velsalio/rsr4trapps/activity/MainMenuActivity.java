/*
 * Main menu screen that shows the request list and emergency news, and opens the other screens
 * from its buttons and option menu. onCreate draws whatever the request and news managers return
 * at once. onResume and the refresh menu item start fresh fetches, and their results come back on
 * two listeners. Both listeners are paused in onPause and resumed in onResume, and each callback
 * returns early while isPause() is true, so views are not updated off screen. Error dialog results
 * come back through onMessageResult, where one code retries both fetches and another returns to
 * the top activity.
 */
package jp.co.velsalio.rsr4trapps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsr4trapps.view.EmergencyInfoView;
import jp.co.velsalio.rsr4trapps.view.RequestListView;
import jp.co.velsalio.rsrapps.logic.json.impl.InputRequestInfoOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.NewsListOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoListOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RrmRequestInfoDto;
import jp.co.velsalio.rsrappslib.activity.HelpActivity;
import jp.co.velsalio.rsrappslib.activity.NewsActivity;
import jp.co.velsalio.rsrappslib.activity.RsrActivity;
import jp.co.velsalio.rsrappslib.activity.TroubleLocationActivity;
import jp.co.velsalio.rsrappslib.activity.UserInfoActivity;
import jp.co.velsalio.rsrappslib.activity.UserInfoRegistrationActivity;
import jp.co.velsalio.rsrappslib.common.AppsAnalyticsUtils;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.dialog.RsrMessageDialogFragment;
import jp.co.velsalio.rsrappslib.manager.news.NewsManager;
import jp.co.velsalio.rsrappslib.manager.news.NewsResultListener;
import jp.co.velsalio.rsrappslib.manager.request.RsRequestManager;
import jp.co.velsalio.rsrappslib.manager.request.RsRequestResultListListener;

/**
 * メイン画面
 * 
 */
public class MainMenuActivity extends RsrActivity implements
		RsrMessageDialogFragment.Callbacks {

	/** エラーダイアログのタグ */
	private static final String DIALOG_ERROR = "dialog";

	/** ダイアログ結果に含まれるエラーコードのキー */
	private static final String KEY_DIALOG_ERROR_CODE = "KEY_DIALOG_ERROR_CODE";

	/** 非会員確認ダイアログのタグ */
	private static final String TAG_DIALOG_CONFIRM_FOR_NONMENBER = "tag_dialog_confirm_for_nonmenber";

	/** 要請完了後に戻ってきたことを示すIntentのキー */
	private static final String EXTRA_KEY_REQUEST_COMPLETED = "EXTRA_KEY_REQUEST_COMPLETED";

	/** 通知権限要求のリクエストコード */
	private static final int REQ_CODE_POST_NOTIFICATION = 101;

	/** 最新のお知らせ情報取得結果を受け取るリスナー */
	private final NewsResultListener newsListener = new NewsResultListener() {
		@Override
		public void onError(String errorCode, boolean hasNewNews) {
			// A result that arrives while paused is dropped here; onResume calls refreshNews
			// again, so the news view catches up on the next resume.
			if (isPause()) {
				return;
			}
			// An error still redraws the emergency info and the update badge from the manager's
			// current state, exactly as onSuccess does.
			showEmergencyInfo();
			updateInfoStatusVisibility();
		}

		@Override
		public void onSuccess(boolean hasNewNews) {
			if (isPause()) {
				return;
			}
			showEmergencyInfo();
			updateInfoStatusVisibility();
		}
	};

	/** RSRから情報一覧取得結果を受け取るリスナー */
	private final RsRequestResultListListener requestListListener = new RsRequestResultListListener() {

		/**
		 * 情報一覧の取得に成功した場合
		 */
		@Override
		public void onSuccess(RequestInfoListOutDto dto) {
			if (isPause()) {
				return;
			}
			// showRequestList reads the stored list back from the request manager, then
			// showContent ends the progress display started before requestInfoList was called.
			showRequestList();
			((RequestListView) findViewById(R.id.request_list)).showContent();
		}

		/**
		 * 情報一覧の取得に失敗した場合
		 */
		@Override
		public void onFail(String errorCode) {
			if (isPause()) {
				return;
			}
			// 情報一覧の取得ができなくても画面の表示は変えない
			// ダイアログでエラーメッセージを表示
			((RequestListView) findViewById(R.id.request_list)).showContent();
			// The dialog uses the DIALOG_ERROR tag, so onResume skips a new fetch while it is
			// still showing. Its button result reaches the error branch of onMessageResult.
			showErrorDialog(errorCode, DIALOG_ERROR);
		}
	};

	/**
	 * 要請完了後、要請情報一覧の先頭に要請情報を追加
	 */
	private void showPendingRequest() {
		// 入力要請情報取得
		InputRequestInfoOutDto inputRequestInfoOutDto = RsrApplication.getInstance()
				.getTroubleManager().getInputRequestInfoOutDto();
		// With no stored input request, the list is left as showRequestList drew it.
		if (null == inputRequestInfoOutDto) {
			return;
		}

		// リクエスト情報を生成し、要請情報一覧の先頭に追加する
		RequestListView requestListView = findViewById(R.id.request_list);
		// The list entry is built from only the request id and the status name of the input
		// request; no other field is set here.
		RrmRequestInfoDto rrmRequestInfoDto = new RrmRequestInfoDto();
		rrmRequestInfoDto.setRequestId(inputRequestInfoOutDto.getRequestId());
		rrmRequestInfoDto.setTranStatus(inputRequestInfoOutDto.getTranStatusNm());
		requestListView.addRequest(rrmRequestInfoDto);
		requestListView.setUpdateDate(inputRequestInfoOutDto.getContactDate());
		// The list is made visible even when showRequestList hid it for being empty, so the new
		// request can be shown on its own.
		requestListView.setVisibility(View.VISIBLE);
	}

	/**
	 * プッシュ通知の許可ダイアログを表示
	 */
	private void requestNotificationPermission() {
		// This runs on every onCreate. When the permission is missing, the prompt is only
		// requested on API 33 (TIRAMISU) and above, where POST_NOTIFICATIONS is a runtime
		// permission.
		if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				ActivityCompat.requestPermissions(this,
						new String[] { android.Manifest.permission.POST_NOTIFICATIONS },
						REQ_CODE_POST_NOTIFICATION);
			}
		}
	}

	/**
	 * 非会員確認ダイアログを生成する
	 * 
	 * @return 非会員確認ダイアログのBuilder
	 */
	private RsrMessageDialogFragment.Builder buildNonMemberDialog() {
		// The dialog is not cancelable, so the user has to press the positive or the negative
		// button. The answer arrives in onMessageResult under TAG_DIALOG_CONFIRM_FOR_NONMENBER.
		RsrMessageDialogFragment.Builder builder = new RsrMessageDialogFragment.Builder();
		builder.setTitleId(R.string.dialog_title_confirm_for_nonmenber);
		builder.setMessageId(R.string.dialog_message_confirm_for_nonmenber);
		builder.setPositiveTextId(R.string.button_next);
		builder.setNegativeTextId(R.string.button_stop);
		builder.setCancelable(false);
		return builder;
	}

	/**
	 * 緊急のお知らせ情報を表示する
	 */
	private void showEmergencyInfo() {
		// 最新のお知らせ情報を取得
		NewsListOutDto news = RsrApplication.getInstance().getNewsManager().getTopNews();
		((EmergencyInfoView) findViewById(R.id.emergency_info)).setEmergencyInfos(news);
	}

	/**
	 * お知らせの更新あり表示を切り替える
	 */
	private void updateInfoStatusVisibility() {
		// The badge is shown only while the news manager reports new news; GONE also removes its
		// space from the layout.
		boolean hasNewNews = RsrApplication.getInstance().getNewsManager().hasNewNews();
		int visibility = hasNewNews ? View.VISIBLE : View.GONE;
		findViewById(R.id.info_status).setVisibility(visibility);
	}

	/**
	 * 要請情報一覧を表示する
	 */
	private void showRequestList() {
		RequestListView listView = findViewById(R.id.request_list);
		RequestInfoListOutDto outDto = RsrApplication.getInstance().getRequestManager()
				.loadRequestInfoList();
		// The list is shown only when there is a non-empty list. A null dto, a null list or an
		// empty list all take the else branch, which clears the view and hides it.
		boolean hasInfoList = (outDto != null) && (outDto.getRsrInformationList() != null)
				&& (!outDto.getRsrInformationList().isEmpty());
		if (hasInfoList) {
			listView.setRequests(outDto.getRsrInformationList());
			listView.setUpdateDate(outDto.getContactDate());
			listView.setVisibility(View.VISIBLE);
		} else {
			listView.setRequests(null);
			listView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMessageResult(String tag, Bundle params, int which, boolean isChecked) {
		// Any tag other than the non-member dialog's tag is treated as an error dialog.
		if (TAG_DIALOG_CONFIRM_FOR_NONMENBER.equals(tag)) {
			// 非会員確認ダイアログ
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Only the positive button continues to the trouble location screen; the negative
				// button just closes the dialog.
				startActivity(new Intent(this, TroubleLocationActivity.class));
			}

		} else {
			// エラーダイアログ
			if (which != DialogInterface.BUTTON_POSITIVE) {
				// 肯定ボタン以外は無視する
				return;
			}

			// An error dialog whose params carry no error code does nothing more.
			if (params == null || !params.containsKey(KEY_DIALOG_ERROR_CODE)) {
				return;
			}
			String errorCode = params.getString(KEY_DIALOG_ERROR_CODE);

			// Only these two codes cause an action; any other code just closes the dialog. The
			// first code repeats the same pair of fetches as the refresh menu item.
			if ("CLIENT_E002".equals(errorCode)) {
				// 要請一覧とお知らせを取得しなおす
				((RequestListView) findViewById(R.id.request_list)).showProgress();
				RsrApplication.getInstance().getRequestManager().requestInfoList(requestListListener);
				// 指定の方法でニュースを取得
				RsrApplication.getInstance().getNewsManager().refreshNews(newsListener);
			} else if ("E002".equals(errorCode)) {
				// E002
				returnToTopActivity();
			}
		}
	}

	/**
	 * 「事故連絡」ボタンクリック時の動作
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onAccidentButtonClicked(View view) {
		startActivity(new Intent(this, AccidentContactActivity.class));
	}

	/**
	 * 「連絡先一覧」ボタンクリック時の動作
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onContactListButtonClicked(View view) {
		startActivity(new Intent(this, ContactsListActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		// The stored list is drawn before the pending request is inserted, because
		// showPendingRequest adds to the top of whatever the view already holds.
		showRequestList();

		// Intent経由で要請完了画面より戻ってきた場合
		if (this.getIntent() != null
				&& this.getIntent().getBooleanExtra(
						EXTRA_KEY_REQUEST_COMPLETED, false)) {
			// RequestCompletionActivity sets this extra to true when it returns here with
			// FLAG_ACTIVITY_CLEAR_TOP.
			showPendingRequest();
		}
		// 最新のお知らせ情報を表示
		showEmergencyInfo();
		updateInfoStatusVisibility();

		requestNotificationPermission();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * 「ヘルプ」ボタンクリック時の動作
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onHelpButtonClicked(View view) {
		startActivity(new Intent(this, HelpActivity.class));
	}

	/**
	 * 「お知らせ」ボタンクリック時の動作
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onInfoButtonClicked(View view) {
		// 「更新あり」表示を消す
		findViewById(R.id.info_status).setVisibility(View.GONE);
		// The badge is hidden at once. The next news result sets it again from the manager.
		startActivity(new Intent(this, NewsActivity.class));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_refresh) {
			// The analytics event is recorded before the refresh starts.
			AppsAnalyticsUtils.trackEvent(this, "MainMenuActivity", "pushUpdateButton", "");

			// データを取得しなおして表示する
			((RequestListView) findViewById(R.id.request_list)).showProgress();
			RsrApplication.getInstance().getRequestManager().requestInfoList(requestListListener);
			// 指定の方法でニュースを取得
			RsrApplication.getInstance().getNewsManager().refreshNews(newsListener);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// These pause() calls pair with the resume() calls in onResume.
		newsListener.pause();
		requestListListener.pause();
		// 緊急情報の切り替えを停止
		((EmergencyInfoView) findViewById(R.id.emergency_info)).stopAutoScroll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both stored error codes are taken and discarded before new fetches start. This keeps an
		// earlier error from being reported alongside the new results.
		NewsManager newsManager = RsrApplication.getInstance().getNewsManager();
		RsRequestManager requestManager = RsrApplication.getInstance().getRequestManager();
		// エラーコードをポップする
		newsManager.getErrorCode();
		requestManager.popRequestError();

		newsListener.resume();
		requestListListener.resume();

		// 要請一覧取得
		if (!isDialogShowing(DIALOG_ERROR)) {
			((RequestListView) findViewById(R.id.request_list)).showProgress();
			// The fetch is skipped while an error dialog is up. In that case the dialog's retry in
			// onMessageResult is what fetches again.
			requestManager.requestInfoList(requestListListener);
		}

		// メイン画面表示時のユーザー情報有無確認
		boolean isExistUserInfo = RsrApplication.getInstance().getUserInfoManager()
				.isExistSaveUserInfo();
		// main_ic_02 is shown when saved user info exists and main_ic_01 when it does not. This is
		// checked on every resume, so the icon changes after returning from registration.
		int icId = isExistUserInfo ? R.drawable.main_ic_02 : R.drawable.main_ic_01;
		((ImageView) findViewById(R.id.ic_user_info_state)).setImageResource(icId);

		// 指定の方法でニュースを取得
		newsManager.refreshNews(newsListener);
		// 緊急情報の切り替えを開始する
		((EmergencyInfoView) findViewById(R.id.emergency_info)).startAutoScroll();
	}

	/**
	 * 概要画面を開くボタンのクリック時の動作
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onTimesClubButtonClicked(View view) {
		startActivity(new Intent(this, AboutTimesClubActivity.class));
	}

	/**
	 * 「故障救援要請」ボタンクリック時の動作
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onTroubleButtonClicked(View view) {
		// エラーコードをポップする
		RsrApplication.getInstance().getTroubleManager().getErrorFromGetTroubleQuestionInfo();
		// Both trouble-manager errors are taken and discarded, so the new request flow does not
		// start with an error left over from an earlier one.
		RsrApplication.getInstance().getTroubleManager().getErrorFromSendAnswer();
		// ダイアログを表示する
		buildNonMemberDialog().build().showDialog(getFragmentManager(),
				TAG_DIALOG_CONFIRM_FOR_NONMENBER);
	}

	/**
	 * 「ユーザー情報」ボタンクリック時の動作
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onUserInfoButtonClicked(View view) {
		Intent intent = new Intent();

		// The same saved-info check as the icon in onResume decides between the view screen and
		// the registration screen.
		if (RsrApplication.getInstance().getUserInfoManager().isExistSaveUserInfo()) {
			intent.setClass(this, UserInfoActivity.class);
		} else {
			intent.setClass(this, UserInfoRegistrationActivity.class);
		}
		startActivity(intent);
	}

}
