/*
 * Obtains a server-issued terminal ID and keeps it, along with a first-launch flag, in a
 * SharedPreferences file named after the class. issueTermId runs the issuance as a
 * CommunicationManager task, which saves the ID and sets the flag on success, then posts onSuccess
 * or onFail to the main thread; a failure also saves its error code under otherErrorCode.
 * isFirstLaunchDone reads the flag so callers issue only while it is false, and getTermId returns
 * the stored ID, which RsRequestManager sends with each request.
 */
package jp.co.velsalio.rsrappslib.manager.term;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;
import android.os.Looper;

import jp.co.velsalio.rsrapps.logic.LogicException;
import jp.co.velsalio.rsrapps.logic.SmartPhoneIdLogic;
import jp.co.velsalio.rsrapps.logic.common.RsrAppsDef;
import jp.co.velsalio.rsrapps.logic.json.impl.IssueSmartPhoneIdInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.IssueSmartPhoneIdOutDto;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.logic.factory.AbstractLogicFactory;
import jp.co.velsalio.rsrappslib.manager.communication.CommunicationManager;
import jp.co.velsalio.rsrappslib.manager.communication.CommunicationTask;

/**
 * 端末管理マネージャ<br>
 * 端末ID（スマートフォンID）はオンライン上で発行されるIDです。<br>
 * <br>
 * 使い方<br>
 * 最初に初期化すべきか判断するためisFirstLaunchDone()でチェックします。<br>
 * falseの場合のみ初期化を行い端末にIDを保存します。<br>
 * 初期化はissueTermId()を呼んでください。<br>
 * 終了後のコールバックでIDの発行成功、または失敗かのハンドリングをします。<br>
 * 必ずfalseの場合のみ初期化を実行してください。（繰り返し初期化を行うと都度IDを発行してしまいます。）<br>
 *
 */
public class TermManager {
	/**
	 * The file name is the simple class name, so every instance reads and writes one shared file.
	 */
	private static final String prefsName = TermManager.class.getSimpleName();
	
	/**
	 * Static, so the latest issuance task id is shared by all TermManager instances; null means
	 * none is pending.
	 */
	private static Long termTaskId = null;
	
	/**
	 * False when nothing is pending, otherwise whether pTaskId is the most recently submitted
	 * issuance task.
	 */
	private synchronized boolean isTermTask(long pTaskId) {
		if ( termTaskId == null ) {
			return false;
		}
		return termTaskId.longValue() == pTaskId; 
	}
	
	private void saveOtherErrorCode(String pCode) {
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor aEdt = lPref.edit();
		aEdt.putString("otherErrorCode", pCode);
		aEdt.commit();
	}
	
	/**
	 * Writes the ID and the flag in a single commit, so isFirstLaunchDone turns true in the same
	 * write that stores the ID.
	 */
	private void saveTermId(String pTermId) {
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor aEdt = lPref.edit();
		aEdt.putString("termId", pTermId);
		aEdt.putBoolean("firstLaunchFlg", true);
		aEdt.commit();
	}
	
	private synchronized void setTermTaskId(Long pTaskId) {
		termTaskId = pTaskId;
	}
	
	/**
	 * 初回起動判定を行います。<br>
	 * @return 初回起動したかの判定結果
	 */
	public boolean isFirstLaunchDone() {
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Defaults to false when the key is absent, as on a fresh install or after clearTermId or
		// clearAgreement.
		return lPref.getBoolean("firstLaunchFlg", false);
	}
	
	/**
	 * 内部に保存した端末IDをクリアします。<br>
	 * 注意：基本的にこのメソッドは使わないでください。次回起動時に再度端末IDを発行することになり、別のIDを使うことになります。
	 */
	public void clearTermId() {
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		Editor aEdt = lPref.edit();
		aEdt.remove("termId");
		// Resetting the flag makes isFirstLaunchDone false again, so the next issueTermId obtains a
		// different ID.
		aEdt.putBoolean("firstLaunchFlg", false);
		aEdt.commit();
	}

	/**
	 * 初回起動フラグをクリアします。保存した端末IDは残します。<br>
	 * 次回のスプラッシュ画面で端末IDを再発行します。
	 */
	public void clearAgreement() {
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Only the flag is reset; getTermId keeps returning the old ID until a new issuance
		// overwrites it.
		lPref.edit().putBoolean("firstLaunchFlg", false).commit();
	}

	/**
	 * 端末IDを発行し、端末に保存します。<br>
	 * @param pListener コールバック
	 * @param pSystemKbnCd システム区分コード
	 */
	public synchronized void issueTermId(final TermIdResultListener pListener, final String pSystemKbnCd) {
		setTermTaskId(CommunicationManager.getInstance().submit(new CommunicationTask(){
			@Override
			public void execute(long pTaskId) {
				// Local to each run, and null means success; a stale task also leaves it null, but
				// finally then skips the callback.
				String aError = null;
				try {
					// A task whose id is no longer the stored one skips issuing, and only the
					// newest call's listener is told the result (see finally).
					if ( isTermTask(pTaskId) ) {
						SmartPhoneIdLogic aLogic = AbstractLogicFactory.getInstance().getLogic(SmartPhoneIdLogic.class);
						IssueSmartPhoneIdInDto aInDto = new IssueSmartPhoneIdInDto();
						aInDto.setSmartPhoneKbn(RsrAppsDef.SmartPhoneKbn.Android.code());	// Android
						aInDto.setSystemKbnCd(pSystemKbnCd);
						
						IssueSmartPhoneIdOutDto aDto = aLogic.issueSmartPhoneId(aInDto);
						// Reached only when issuance returned; a thrown exception skips the save
						// and leaves any earlier ID untouched.
						saveTermId(aDto.getSmartPhoneId());
					}
				} catch (LogicException e) {
					// Same mapping as RsRequestManager: a LogicException gives its own code,
					// IORuntimeException gives CLIENT_E002 and anything else CLIENT_E001.
					aError = e.getErrorCode();
				} catch (jp.co.velsalio.rsrappslib.exception.IORuntimeException e) {
					aError = "CLIENT_E002";
				} catch (Exception e) {
					aError = "CLIENT_E001";
				} finally {
					// This runs on every path, including exceptions, so the newest call's listener
					// gets exactly one callback.
					if ( pListener != null && isTermTask(pTaskId) ) {
						final String lError = aError;
						new Handler(Looper.getMainLooper()).post(new Runnable(){
							@Override
							public void run() {
								if ( lError == null ) {
									pListener.onSuccess();
								} else {
									// The error code is saved on the main thread just before
									// onFail is called.
									saveOtherErrorCode(lError);
									pListener.onFail(lError);
								}
							}
						});
					}
				}
			}
		}));
	}

	
	/**
	 * 保存した端末IDを取得します。<br>
	 * 取得できるタイミングは必ず issueTermId() { onSuccess() }の後でなければなりません。
	 * @return 端末IDを返します。取得したいタイミングより前に呼ばれた場合はnullが返ります。
	 */
	public String getTermId() {
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// Null until a successful issuance has saved an ID, and again after clearTermId.
		return lPref.getString("termId", null);
	}

}
