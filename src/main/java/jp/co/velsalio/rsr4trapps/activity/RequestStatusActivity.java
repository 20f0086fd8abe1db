/*
 * Loads one request's tracking info and fills the screen with its contact date, status history,
 * contact person, contractor, vehicle and the questions the user answered. The request ID comes
 * from the starting intent, and onResume begins each load unless the error dialog is up;
 * requestInfoListener then either renders the result or shows an error dialog. The listener is
 * paused in onPause, so results that arrive while the screen is hidden are dropped and the next
 * resume loads again. The error dialog's button result can retry or send the user to the top
 * activity. The tracking button opens TrackingStatusActivity using the stored result's
 * coordinates.
 */
package jp.co.velsalio.rsr4trapps.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;

import jp.co.velsalio.rsr4trapps.R;
import jp.co.velsalio.rsrapps.logic.common.RsrAppsDef;
import jp.co.velsalio.rsrapps.logic.json.impl.DispRequestInfoDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoForTrackingOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.UserAnswerDto;
import jp.co.velsalio.rsrapps.logic.json.impl.UserQuestionAnswerDto;
import jp.co.velsalio.rsrappslib.activity.RsrActivity;
import jp.co.velsalio.rsrappslib.activity.TrackingStatusActivity;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.dialog.RsrMessageDialogFragment;
import jp.co.velsalio.rsrappslib.manager.request.RsRequestResultListener;

import org.apache.commons.lang3.StringUtils;

/**
 * 依頼状況画面 依頼の状況と内容を表示し、救援車の追跡画面へ進む。
 * 
 */
public class RequestStatusActivity extends RsrActivity implements
		RsrMessageDialogFragment.Callbacks {

	/** エラーダイアログのタグ */
	private static final String DIALOG_ERROR = "dialog";

	/** 表示する依頼のID */
	private String requestId;

	/** 表示中の依頼情報 */
	private RequestInfoForTrackingOutDto requestInfo;

	/** 依頼情報取得結果を受け取るリスナー */
	private final RsRequestResultListener requestInfoListener = new RsRequestResultListener() {
		// While paused the result is dropped with the progress dialog still up; the next onResume
		// finds no error dialog and calls loadRequestInfo again.
		@Override
		public void onSuccess(RequestInfoForTrackingOutDto dto) {
			if (isPause()) {
				return;
			}
			dismissProgressDialog();
			showRequestInfo(dto);
		}

		@Override
		public void onFail(String errorCode) {
			// The error code passed here comes back through the dialog's params, and
			// onMessageResult picks its action from it.
			if (isPause()) {
				return;
			}
			dismissProgressDialog();
			showErrorDialog(errorCode, DIALOG_ERROR);
		}
	};

	/**
	 * 依頼情報を取得する
	 */
	private void loadRequestInfo() {
		// The progress dialog stays up until one of the listener's callbacks dismisses it.
		showProgressDialog();
		RsrApplication.getInstance().getRequestManager().requestInfoForTracking(requestInfoListener, requestId);
	}

	/**
	 * 行を追加する
	 */
	private void addRow(ViewGroup area, int layoutId, int textId, String text) {
		View row = getLayoutInflater().inflate(layoutId, area, false);
		setTextInView(row, textId, text);
		area.addView(row);
	}

	/**
	 * 依頼情報を表示する
	 * 
	 * @param dto 依頼情報
	 */
	private void showRequestInfo(RequestInfoForTrackingOutDto dto) {
		// Kept so that onTrackingButtonClicked can read the coordinates; the tracking button is
		// made visible only in this method.
		requestInfo = dto;
		setTextById(R.id.contact_date, dto.getContactDate());

		// 対応履歴
		ViewGroup history = findViewById(R.id.status_history_area);
		// Cleared first because every resume reloads, and without this each load would append a
		// second copy of the history rows.
		history.removeAllViews();
		if (dto.getDispRequestInfoList() != null) {
			for (DispRequestInfoDto disp : dto.getDispRequestInfoList()) {
				// defaultString turns each null field into an empty string, so the formatted line
				// never contains the text null.
				addRow(history, R.layout.item_requeststatus_answer, R.id.answer, getString(R.string.status_history_item,
						StringUtils.defaultString(disp.getRequestStatus()), StringUtils.defaultString(disp.getMainteInsdate()),
						StringUtils.defaultString(disp.getPartnerBaseNm()), StringUtils.defaultString(disp.getArrivalDate())));
			}
		}

		// 連絡先・契約者・対象車両
		setTextById(R.id.person_name, dto.getPersonNm());
		setTextById(R.id.tel, dto.getTel());
		// A null or empty relationship passes null; any other value is mapped through codeOfAlias.
		setTextById(R.id.relationship, StringUtils.isEmpty(dto.getRelationship()) ? null
				: RsrAppsDef.Relationship.codeOfAlias(dto.getRelationship()));
		setTextById(R.id.contractor_name, dto.getContractKnjNm());
		setTextById(R.id.contractor_kana, dto.getContractKnaNm());
		setTextById(R.id.contractor_securities_number, dto.getCustomerCd());
		// join treats a null element as empty, and trim removes the space left over; for example,
		// a null kind and a car name X give X.
		setTextById(R.id.car_info, StringUtils.join(new String[] { dto.getCarKbnNm(), dto.getCarNm() }, " ").trim());
		setTextById(R.id.car_unique_id, dto.getRegistrationSeq());

		// 回答した質問
		ViewGroup trouble = findViewById(R.id.trouble_info_area);
		trouble.removeAllViews();
		if (dto.getUserQuestionAnswerList() != null) {
			for (UserQuestionAnswerDto question : dto.getUserQuestionAnswerList()) {
				addRow(trouble, R.layout.item_requeststatus_question_answer, R.id.question, question.getQuest());
				if (question.getUserAnswerList() == null) {
					continue;
				}
				// A question with two or more answers prefixes each one with a bullet, so answers
				// A and B show as ・A and ・B, while a single answer shows bare.
				boolean isPoint = question.getUserAnswerList().size() > 1;
				for (UserAnswerDto answer : question.getUserAnswerList()) {
					addRow(trouble, R.layout.item_requeststatus_answer, R.id.answer,
							isPoint ? "・" + answer.getAnswer() : answer.getAnswer());
				}
			}
		}

		// 救援車が出動中で発生場所がある場合のみ追跡できる
		boolean trackable = dto.isTracking() && !TextUtils.isEmpty(dto.getLatitude())
				&& !TextUtils.isEmpty(dto.getLongitude());
		// Both coordinate strings must be non-empty, so onTrackingButtonClicked never parses empty
		// text.
		findViewById(R.id.btn_tracking).setVisibility(trackable ? View.VISIBLE : View.GONE);
	}

	/**
	 * 「救援車の位置を見る」ボタンクリック時の動作
	 * 
	 * @param view ボタン
	 */
	public void onTrackingButtonClicked(View view) {
		Intent intent = new Intent(this, TrackingStatusActivity.class);
		intent.putExtra("KEY_REQUEST_ID", requestId);
		// The DTO holds coordinates as strings; they are parsed into the LatLng that the tracking
		// screen receives, together with the same request ID key this screen reads.
		intent.putExtra("KEY_USER_LOCATION", new LatLng(Double.parseDouble(requestInfo.getLatitude()),
				Double.parseDouble(requestInfo.getLongitude())));
		startActivity(intent);
	}

	@Override
	public void onMessageResult(String tag, Bundle params, int which, boolean isChecked) {
		// Dialogs under other tags, and dialogs without params, are ignored; any error code not
		// listed below leaves the screen as it is.
		if (!DIALOG_ERROR.equals(tag) || params == null) {
			return;
		}
		String errorCode = params.getString(KEY_DIALOG_ERROR_CODE);
		// For CLIENT_E002, only the positive button reloads; the other buttons close the dialog
		// and leave the screen without data.
		if ("CLIENT_E002".equals(errorCode)) {
			// 再試行
			if (which == DialogInterface.BUTTON_POSITIVE) {
				loadRequestInfo();
			}
		} else if ("E002".equals(errorCode)) {
			returnToTopActivity();
		} else if ("E003".equals(errorCode) || "E004".equals(errorCode) || "E005".equals(errorCode)) {
			// For E003 to E005, FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing
			// top activity, and finish makes sure this screen is closed as well.
			Intent intent = new Intent(this, RsrApplication.getInstance().getTopActivityClass());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_status);
		// Read once, and used both for every load and for the tracking intent.
		requestId = getIntent().getStringExtra("KEY_REQUEST_ID");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getActionBar().setDisplayHomeAsUpEnabled(true);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the listener paused, so callbacks that arrive after this point skip their UI work.
		requestInfoListener.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// エラーダイアログの表示中は、その結果で再取得する
		if (!isDialogShowing(DIALOG_ERROR)) {
			loadRequestInfo();
		}
		// Unpaused only after the load has been issued, in the order that CommonResultListener's
		// comment asks for.
		requestInfoListener.resume();
	}
}
