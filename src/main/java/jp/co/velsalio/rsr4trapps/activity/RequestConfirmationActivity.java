/*
 * Confirmation screen for a request. It shows the requester and first vehicle from the user info
 * manager, the answered trouble questions, and the incident location on a read-only map, and it
 * sends the answers when the request button is pressed. Text views are filled in onStart; the map
 * is updated after a Dexter location-permission check started from onResume. A send goes through
 * the trouble manager with answerResultListener. isSubmitting blocks a second send until an error
 * dialog's result resets it. If a send succeeds while paused, onResume later sees the COMPLETED
 * status and opens the completion screen.
 */
package jp.co.velsalio.rsr4trapps.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsrapps.logic.common.RsrAppsDef;
import jp.co.velsalio.rsrapps.logic.json.impl.TroubleAnswerDto;
import jp.co.velsalio.rsrappslib.activity.RsrActivity;
import jp.co.velsalio.rsrappslib.common.AppsMapUtils;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.dialog.RsrMessageDialogFragment;
import jp.co.velsalio.rsrappslib.manager.trouble.RsTroubleManager;
import jp.co.velsalio.rsrappslib.manager.trouble.RsrSendAnswerResultListener;
import jp.co.velsalio.rsrappslib.manager.trouble.TroubleQuestionInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoDto;

import org.apache.commons.lang3.StringUtils;

/**
 * 要請確認画面 発生場所の地図を表示し、選択された質問の回答を表示する。
 * 
 */
public class RequestConfirmationActivity extends RsrActivity implements
		RsrMessageDialogFragment.Callbacks {

	/** エラーダイアログのタグ */
	private static final String DIALOG_ERROR = "DIALOG_ERROR";

	/** ダイアログ結果に含まれるエラーコードのキー */
	private static final String KEY_DIALOG_ERROR_CODE = "KEY_DIALOG_ERROR_CODE";

	/** 地図フラグメントのタグ */
	private static final String TAG_MAP_FRAGMENT = "MAP_FRAGMENT";

	/** 要請送信中かどうか */
	boolean isSubmitting = false;

	/** 要請返信実行の結果を受け取るリスナー */
	private final RsrSendAnswerResultListener answerResultListener = new RsrSendAnswerResultListener() {
		@Override
		public void onFail(String errorCode) {
			// The progress dialog and the button background are reset before the pause check, so
			// they are restored even when the screen is not in front.
			dismissProgressDialog();
			// 要請リクエストボタン押下状態をもどす
			findViewById(R.id.btn_request).setBackgroundResource(R.drawable.bt_bg_01_def);
			// While paused, the error is not shown here. onResume checks getErrorFromSendAnswer
			// whenever no dialog is showing.
			if (isPause()) {
				return;
			}
			showErrorDialog(errorCode, DIALOG_ERROR);
		}

		@Override
		public void onSuccess() {
			dismissProgressDialog();
			// 要請リクエストボタン押下状態をもどす
			findViewById(R.id.btn_request).setBackgroundResource(R.drawable.bt_bg_01_def);

			// 仮保存ユーザー情報を確定する
			RsrApplication.getInstance().getUserInfoManager().decideTempInfo();

			// The user info is confirmed even when paused; only the transition waits. onResume
			// opens the completion screen when the status is COMPLETED.
			if (isPause()) {
				return;
			}
			// This screen stays in the back stack below the completion screen.
			startActivity(new Intent(getApplication(), RequestCompletionActivity.class));
		}
	};

	/**
	 * ユーザー情報を各TextViewに設定する
	 */
	private void fillUserInfo() {
		// ユーザー情報取得
		UserInfoDto userInfo = RsrApplication.getInstance().getUserInfoManager()
				.getRequestUserInfo();

		// 各項目設定

		// 連絡先
		setTextById(R.id.person_name, userInfo.getPersonName());
		// Each field is passed as the manager returns it, so a missing value reaches setTextById
		// as null.
		setTextById(R.id.tel, userInfo.getTel());

		// 利用者と契約者の関係
		setTextById(R.id.relationship, StringUtils.isEmpty(userInfo.getRelationshipKbn()) ? null
				: RsrAppsDef.Relationship.codeOfAlias(userInfo.getRelationshipKbn()));

		// 契約者
		setTextById(R.id.contractor_name, userInfo.getContractKanjiName());
		setTextById(R.id.contractor_kana, userInfo.getContractKanaName());
		setTextById(R.id.contractor_securities_number, userInfo.getCustomerCd());

		// 対象車両
		if (userInfo.getCarInfoList() == null || userInfo.getCarInfoList().size() == 0) {
			// 対象車両なし
			return;
		}

		// Only the first car in the list is shown. An empty list or a null first entry leaves the
		// car views untouched.
		CarInfoDto carInfo = userInfo.getCarInfoList().get(0);
		if (carInfo == null) {
			// 対象車両なし
			return;
		}

		// 車名
		setTextById(R.id.car_info, carInfo.getCarName());

		// 車両番号
		String carUniqueId = null;

		// The plate text joins office name, unique id, kana and sequence number with single spaces
		// and skips nulls; trim removes the leading space left when earlier parts were null. For
		// example, office null, id "500", kana "あ" and seq "12" give "500 あ 12". If all four are
		// null, the value stays null.
		if (carInfo.getTransportOfficeName() != null) {
			carUniqueId = carInfo.getTransportOfficeName();
		}

		if (carInfo.getCarUniqueId() != null) {
			carUniqueId = ((carUniqueId == null ? "" : carUniqueId) + " " + carInfo.getCarUniqueId()).trim();
		}

		if (carInfo.getRegistrationKana() != null) {
			carUniqueId = ((carUniqueId == null ? "" : carUniqueId) + " " + carInfo.getRegistrationKana()).trim();
		}

		if (carInfo.getRegistrationSeq() != null) {
			carUniqueId = ((carUniqueId == null ? "" : carUniqueId) + " " + carInfo.getRegistrationSeq()).trim();
		}

		setTextById(R.id.car_unique_id, carUniqueId);
	}

	/**
	 * トラブル回答のTextViewに対して回答を設定する
	 */
	private void fillTroubleAnswers() {
		// The area is cleared on every onStart before rows are added, so returning to this screen
		// does not duplicate the rows.
		List<TroubleQuestionInfoDto> answeredQuestions =
				RsrApplication.getInstance().getTroubleManager().getAnsweredQuestions();

		// まずはクリア
		((ViewGroup) findViewById(R.id.trouble_info_area)).removeAllViews();

		int qLoopIndex = 0;

		for (TroubleQuestionInfoDto question : answeredQuestions) {
			// 質問部分
			ViewGroup troubleInfoArea = findViewById(R.id.trouble_info_area);
			troubleInfoArea.addView(createQuestionView(question));
			// 回答部分
			List<Long> answers = question.getTroubleAnsweredList();

			// 回答がない場合
			if (answers == null || answers.size() == 0) {
				// 最後の質問以外は区切りを表示する
				troubleInfoArea.addView(createUnansweredView("",
						answeredQuestions.size() != qLoopIndex + 1));

				// A question with no answers gets one empty answer row. Its border is shown unless
				// it is the last question.
				qLoopIndex++;
				continue;
			}

			// 回答が存在する場合、回答に対してポインターをつけるかどうか
			boolean isPoint = answers.size() > 1;

			// The border goes under the last answer of each question except the final question.
			// With two questions of two answers each, only question 1's second answer gets a
			// border. With more than one answer, every row gets the bullet prefix.
			int aLoopIndex = 0;
			for (Long answer : answers) {
				// 最後の回答かつ最後の質問でないかどうか
				boolean isLastAnswer = answers.size() == ++aLoopIndex
						&& answeredQuestions.size() != qLoopIndex + 1;

				troubleInfoArea.addView(createAnswerView(findAnswerText(
						question.getTroubleAnswerList(), answer), isPoint, isLastAnswer));
			}

			qLoopIndex++;
		}
	}

	/**
	 * 未回答のViewを作成
	 * @param answer 回答
	 * @param bottomMargin 下部マージン指定
	 * @return 作成したView
	 */
	private View createUnansweredView(String answer, boolean bottomMargin) {
		// Unanswered rows never get the bullet prefix.
		return createAnswerView(answer, false, bottomMargin);
	}

	/**
	 * 回答のViewを作成
	 * @param answer 回答
	 * @param isPoint 先頭に「・」をつけるかどうか
	 * @param bottomMargin 下部マージン指定
	 * @return 作成したView
	 */
	@SuppressLint("InflateParams")
	private View createAnswerView(String answer, boolean isPoint, boolean bottomMargin) {
		LayoutInflater inflater =
				(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The view is inflated without a parent, so the root element's layout params are not
		// applied. The border is only ever made visible here, never hidden.
		View answerView = inflater.inflate(R.layout.item_requeststatus_answer, null);
		setTextInView(answerView, R.id.answer, isPoint ? "・" + answer : answer);
		if (bottomMargin) {
			answerView.findViewById(R.id.answer_border).setVisibility(View.VISIBLE);
		}

		return answerView;
	}

	/**
	 * 地図の表示を更新する
	 * 
	 * @param latitude
	 *            緯度
	 * @param longitude
	 *            経度
	 */
	private void showMap(final double latitude, final double longitude) {
		// Without location permission, the map container is made INVISIBLE and keeps its space.
		if (AppsMapUtils.hasLocationPermission(this)) {
			// 位置情報の権限取得済み
			findViewById(R.id.map).setVisibility(View.VISIBLE);	//	一度非表示にしたMapを再表示する
			// The lookup below needs the fragment to be findable by TAG_MAP_FRAGMENT straight
			// after this call.
			AppsMapUtils.addMapFragment(this, R.id.map, TAG_MAP_FRAGMENT);

			final MapFragment mapFragment =
					(MapFragment) getFragmentManager().findFragmentByTag(TAG_MAP_FRAGMENT);
			mapFragment.getMapAsync(new OnMapReadyCallback() {
				@Override
				public void onMapReady(GoogleMap googleMap) {
					getFragmentManager().findFragmentById(R.id.map).getView()
							.setVisibility(View.VISIBLE);
					// Clearing first removes any marker from an earlier call, so repeated
					// permission checks leave a single marker.
					googleMap.clear();

					// 地図の表示範囲を設定
					LatLng latlng = new LatLng(latitude, longitude);
					// The zoom is parsed from a string resource with Float.valueOf, so that
					// resource must hold a decimal number.
					googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
							.target(latlng).zoom(Float.valueOf(getString(R.string.get_location_zoom))).build()));

					// マーカーを表示する
					MarkerOptions markerOptions = new MarkerOptions(); // マーカー設定していく
					markerOptions.position(latlng);
					markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_ic_01));
					markerOptions.draggable(false);
					markerOptions.title(null);
					googleMap.addMarker(markerOptions);

					// 地図の操作無効化
					googleMap.getUiSettings().setAllGesturesEnabled(false);
				}
			});
		} else {
			// 位置情報の権限がない
			findViewById(R.id.map).setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 質問のViewを作成
	 * 
	 * @param question
	 *            質問情報
	 * @return 作成したView
	 */
	@SuppressLint("InflateParams")
	private View createQuestionView(TroubleQuestionInfoDto question) {
		LayoutInflater inflater =
				(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View questionView = inflater.inflate(R.layout.item_requeststatus_question_answer, null);
		setTextInView(questionView, R.id.question, question.getQuestion());

		return questionView;
	}

	/**
	 * 回答IDから対する回答文字列を返す。
	 * 
	 * @param answers
	 *            回答情報の入ったリスト
	 * @param answerId
	 *            取得したい回答文字列のID
	 * @return 対象ID回答文字列
	 */
	private String findAnswerText(List<TroubleAnswerDto> answers, long answerId) {
		// Returns the first answer whose id matches, or null when no entry has that id.
		for (TroubleAnswerDto answerDto : answers) {
			if (answerId == answerDto.getRrmAnswerId()) {
				return answerDto.getAnswer();
			}
		}
		return null;
	}

	/**
	 * パーミッション権限チェックでの失敗時の処理
	 * @param error エラー情報
	 */
	private void onPermissionError(DexterError error) {
		// A request still under way reports to its own listener; asking again at once would only
		// repeat this error without end.
		if (error != DexterError.REQUEST_ONGOING) {
			// 権限取得を改めてお願いする
			requestLocationPermission();
		}
	}

	/**
	 * 位置情報を権限の有無に伴い、地図の表示を変更する
	 */
	void updateMapVisibility() {
		// The coordinates come from the trouble manager as a pair. If either is null, not_map_area
		// is shown in place of the map.
		Pair<Double, Double> latlon =
				RsrApplication.getInstance().getTroubleManager().getAnsweredMap();
		Double latitude = latlon.first;
		Double longitude = latlon.second;

		if (latitude != null && longitude != null) {
			showMap(latitude, longitude);
			findViewById(R.id.map_area).setVisibility(View.VISIBLE);
			findViewById(R.id.not_map_area).setVisibility(View.GONE);
		} else {
			// データなし
			findViewById(R.id.map_area).setVisibility(View.GONE);
			findViewById(R.id.not_map_area).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onMessageResult(String tag, Bundle params, int which, boolean isChecked) {
		// The error dialog is dismissed for any result. The error code in params then decides what
		// happens, and a result without a code does nothing more.
		dismissDialogByTag(DIALOG_ERROR);
		// エラーダイアログ
		String errorCode = params.getString(KEY_DIALOG_ERROR_CODE);
		if (errorCode != null) {
			// エラーダイアログの結果
			isSubmitting = false;
			// E002, CLIENT_E001 and E001 act whichever button was pressed; only CLIENT_E002 with
			// the positive button retries the send.
			if ("E002".equals(errorCode)) {
				returnToTopActivity();
				return;
			} else if ("CLIENT_E001".equals(errorCode) || "E001".equals(errorCode)) {
				// 起動画面へ戻る
				startActivity(new Intent(RsrApplication.getInstance(),
						RsrApplication.getInstance().getLaunchActivityClass()));
				// finish() removes this screen after the launch activity is started.
				finish();
				return;
			}

			if (which == DialogInterface.BUTTON_POSITIVE) {
				if ("CLIENT_E002".equals(errorCode)) {
					// 要請送信を再試行する
					RsrApplication.getInstance().getTroubleManager().sendAnswer(answerResultListener);
					showProgressDialog();
					isSubmitting = true;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 回答クリア
		RsrApplication.getInstance().getTroubleManager().repairTroubleQuestionInfoList();

		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_requestconfirmation);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Home-as-up is turned on along with the cancelable menu, and returning true shows the
		// menu.
		getMenuInflater().inflate(R.menu.common_cancelable, menu);
		getActionBar().setDisplayHomeAsUpEnabled(true);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		answerResultListener.pause();
	}

	/**
	 * 要請ボタンクリック時の動作
	 * 
	 * @param view
	 *            ボタン
	 */
	public void onRequestClicked(View view) {
		// This ignores a second tap while a send is in flight. isSubmitting is reset only in
		// onMessageResult when an error dialog returns.
		if (isSubmitting) {
			return;
		}
		// 要請リクエストボタン押下状態にする
		findViewById(R.id.btn_request).setBackgroundResource(R.drawable.bt_bg_01_on);
		RsrApplication.getInstance().getTroubleManager().sendAnswer(answerResultListener);
		showProgressDialog();
		isSubmitting = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		answerResultListener.resume();
		// Nothing is checked while the progress dialog is up, so an ongoing send is left to its
		// listener.
		if (!isProgressShowing()) {
			if (!isDialogShowing(DIALOG_ERROR)) {
				// まだダイアログが表示されていない場合
				String errorCode =
						RsrApplication.getInstance().getTroubleManager().getErrorFromSendAnswer();
				// A stored send error is shown in a dialog. Otherwise the request status decides
				// between the completion screen and the permission request.
				if (!TextUtils.isEmpty(errorCode)) {
					showErrorDialog(errorCode, DIALOG_ERROR);
				} else {
					// COMPLETED here means a send finished while paused, when onSuccess skipped
					// the transition.
					if (RsTroubleManager.RequestStatus.COMPLETED == RsrApplication.getInstance().getTroubleManager()
							.getRsrStatus()) {
						// すでに送信済みの場合は完了画面へ
						startActivity(new Intent(this, RequestCompletionActivity.class));
					} else {
						// 権限取得を改めてお願いする
						requestLocationPermission();
					}
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Filling in onStart refreshes the text each time the screen becomes visible again.
		fillUserInfo();
		fillTroubleAnswers();
	}

	/**
	 * 位置情報の使用権限を要求する
	 */
	public void requestLocationPermission() {
		// Fine and coarse location are asked for together. The rationale callback continues at
		// once without extra UI, and onSameThread delivers the callbacks on the calling thread.
		Dexter.withContext(this)
			.withPermissions(
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION)
			.withListener(new MultiplePermissionsListener() {
				@Override
				public void onPermissionRationaleShouldBeShown(
					List<PermissionRequest> permissions,
					PermissionToken token) {
					token.continuePermissionRequest();
				}
				@Override
				public void onPermissionsChecked(MultiplePermissionsReport report) {
					// The map is updated when all permissions are granted or any is permanently
					// denied; showMap then decides through AppsMapUtils.hasLocationPermission. A
					// plain denial leaves the map as it was.
					if (report.areAllPermissionsGranted() ||
						report.isAnyPermissionPermanentlyDenied()){
						// 権限有効のチェックが終わったタイミングで実行
						updateMapVisibility();
					}
				}
			}).withErrorListener(e -> onPermissionError(e)).onSameThread().check();
	}
}
