/*
 * Runs three inquiry fetches (inquiry detail for tracking, inquiry list, tracking info) as
 * CommunicationManager tasks, each tagged with the terminal ID from TermManager, and reports each
 * result to a listener on the main thread. Every request method stores the id returned by submit
 * in its own field. A finishing task delivers its result only if that field still holds its id, so
 * a newer call or a reset supersedes an older task. Failures become an error code that is saved in
 * SharedPreferences before onFail and read back once by popRequestError; a successful list is also
 * cached there for loadRequestInfoList.
 */
package jp.co.velsalio.rsrappslib.manager.request;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import jp.co.velsalio.rsrapps.logic.LogicException;
import jp.co.velsalio.rsrapps.logic.RequestLogic;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoForTrackingOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoListInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RequestInfoListOutDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TrackingInfoInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.TrackingInfoOutDto;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.logic.factory.AbstractLogicFactory;
import jp.co.velsalio.rsrappslib.manager.communication.CommunicationManager;
import jp.co.velsalio.rsrappslib.manager.communication.CommunicationTask;

import net.arnx.jsonic.JSON;

public class RsRequestManager {
	
	/**
	 * Id of the latest requestInfoForTracking task, or null when none is pending; all three id
	 * fields go through the synchronized accessors below because worker threads and callers both
	 * touch them.
	 */
	private Long requestInfoTaskId = null;
	private Long requestInfoListTaskId = null;
	private Long trackingInfoTaskId = null;
	
	/**
	 * Returns false when nothing is pending, else whether pTaskId is the stored one; for example,
	 * with the field holding 6 and pTaskId 5 it returns false, and task 5's result is dropped.
	 */
	final synchronized boolean isTrackingInfoTask(long pTaskId) {
		if ( trackingInfoTaskId == null ) {
			return false;
		}
		return trackingInfoTaskId.longValue() == pTaskId; 
	}
	
	final synchronized boolean isRequestInfoTask(long pTaskId) {
		if ( requestInfoTaskId == null ) {
			return false;
		}
		return requestInfoTaskId.longValue() == pTaskId; 
	}
	
	final synchronized boolean isRequestInfoListTask(long pTaskId) {
		if ( requestInfoListTaskId == null ) {
			return false;
		}
		return requestInfoListTaskId.longValue() == pTaskId; 
	}
	
	
	/**
	 * Stores the code under key_request_error in a preferences file named by the runtime class
	 * name; it runs before onFail on the same thread, so popRequestError called from onFail
	 * already finds it.
	 */
	final void saveRequestError(String pError) {
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		lPref.edit().putString("key_request_error", pError).commit();
	}
	
	final synchronized void setTrackingInfoTaskId(Long pTaskId) {
		trackingInfoTaskId = pTaskId;
	}
	
	final synchronized void setRequestInfoTaskId(Long pTaskId) {
		requestInfoTaskId = pTaskId;
	}
	
	final synchronized void setRequestInfoListTaskId(Long pTaskId) {
		requestInfoListTaskId = pTaskId;
	}
	
	
	/**
	 * A null DTO, as after a failed list fetch, leaves the previously cached list in place.
	 */
	final void saveRequestInfoList(RequestInfoListOutDto pDto) {
		if ( pDto == null ) {
			return;
		}
		
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		// JSONIC encodes the whole DTO to a JSON string, which loadRequestInfoList decodes back
		// into the same type.
		String aJson = JSON.encode(pDto);
		lPref.edit().putString("key_request_info_list", aJson).commit();
	}
	
	/**
	 * 問い合わせ情報取得でエラーが発生した原因を取得し内部エラーをクリアします。<br>
	 * また、一度取得した後のエラーは取得できません。<br>
	 * @return エラーがない場合はnull、ある場合はエラーコードが返ります。
	 */
	public String popRequestError() {
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		String aError = lPref.getString("key_request_error", null);
		// Removing the key after reading makes the error one-shot: a second call returns null
		// until another failure is saved.
		lPref.edit().remove("key_request_error").commit();
		return aError;
	}
	
	
	/**
	 * 問い合わせ情報取得を実行します。<br>
	 * <br>
	 * @param pListener 結果コールバック
	 * @param pRequestId 問い合わせID
	 */
	public synchronized void requestInfoForTracking(final RsRequestResultListener pListener, final String pRequestId) {
		// The id returned by submit replaces any earlier one, so an older task still running finds
		// itself superseded and stays silent.
		setRequestInfoTaskId(CommunicationManager.getInstance().submit(new CommunicationTask(){
			// Result and error live on the task object; at most one gets set, and if the logic
			// returns null both stay null and onSuccess receives null.
			RequestInfoForTrackingOutDto aRet = null;
			String aError = null;
			@Override
			public void execute(long pTaskId) {
				RequestLogic aLogic = AbstractLogicFactory.getInstance().getLogic(RequestLogic.class);
				try {
					RequestInfoInDto aInDto = new RequestInfoInDto();
					String aSmartPhoneId = RsrApplication.getInstance().getTermManager().getTermId();
					aInDto.setSmartPhoneId(aSmartPhoneId);
					aInDto.setRequestId(pRequestId);
					aRet = aLogic.getRequestInfoForTracking(aInDto);
					
				} catch (LogicException e) {
					// The same mapping is used in all three requests: a LogicException supplies
					// its own code, IORuntimeException becomes CLIENT_E002 and any other exception
					// CLIENT_E001.
					aError = e.getErrorCode();
				} catch (jp.co.velsalio.rsrappslib.exception.IORuntimeException e) {
					aError = "CLIENT_E002";
				} catch (Exception e) {
					aError = "CLIENT_E001";
				}
				
				// Only the task whose id is still stored reports; a superseded task neither posts
				// a callback nor clears the field.
				if ( isRequestInfoTask(pTaskId) ) {
					final String lError = aError;
					final RequestInfoForTrackingOutDto lRet = aRet;
					// The listener call and the error save run on the main looper; with a null
					// listener nothing is called or saved, though the id field is still cleared.
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override public void run() {
							if ( pListener != null ) {
								if ( lError == null ) {
									pListener.onSuccess(lRet);
								} else {
									saveRequestError(lError);
									pListener.onFail(lError);
								}
							}
						}
					});
					// Cleared only while it is still this task's id, so a newer call's id stays.
					synchronized (RsRequestManager.this) {
						if (isRequestInfoTask(pTaskId)) {
							setRequestInfoTaskId(null);
						}
					}
				}
			}
		}));
	}
	
	/**
	 * 問い合わせ一覧の取得を実行します。<br>
	 * <br>
	 * @param pListener 結果コールバック
	 */
	public synchronized void requestInfoList(final RsRequestResultListListener pListener) {
		setRequestInfoListTaskId(CommunicationManager.getInstance().submit(new CommunicationTask(){
			RequestInfoListOutDto aRet = null;
			String aError = null;
			@Override
			public void execute(long pTaskId) {
				RequestLogic aLogic = AbstractLogicFactory.getInstance().getLogic(RequestLogic.class);
				try {
					RequestInfoListInDto aInDto = new RequestInfoListInDto();
					String aSmartPhoneId = RsrApplication.getInstance().getTermManager().getTermId();
					aInDto.setSmartPhoneId(aSmartPhoneId);
					aRet = aLogic.getRequestInfoList(aInDto);
					
				} catch (LogicException e) {
					aError = e.getErrorCode();
				} catch (jp.co.velsalio.rsrappslib.exception.IORuntimeException e) {
					aError = "CLIENT_E002";
				} catch (Exception e) {
					aError = "CLIENT_E001";
				}
				
				if ( isRequestInfoListTask(pTaskId) ) {
					final String lError = aError;
					// Caching happens on the worker thread before the callback is posted, so
					// loadRequestInfoList already returns the new list inside onSuccess.
					saveRequestInfoList(aRet);
					final RequestInfoListOutDto lRet = aRet;
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override public void run() {
							if ( pListener != null ) {
								if ( lError == null ) {
									pListener.onSuccess(lRet);
								} else {
									saveRequestError(lError);
									pListener.onFail(lError);
								}
							}
						}
					});
					// Cleared only while it is still this task's id, so a newer call's id stays.
					synchronized (RsRequestManager.this) {
						if (isRequestInfoListTask(pTaskId)) {
							setRequestInfoListTaskId(null);
						}
					}
				}
			}
		}));
	}
	
	/**
	 * 直前に問い合わせ一覧を取得した場合のオフライン用としてキャッシュしたデータを取得します。
	 * @return キャッシュした問い合わせ一覧。ない場合はnull
	 */
	public RequestInfoListOutDto loadRequestInfoList() {
		// Returns null when nothing was cached; otherwise decodes the JSON written by
		// saveRequestInfoList.
		SharedPreferences lPref = RsrApplication.getInstance().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
		String aJson = lPref.getString("key_request_info_list", null);
		if ( aJson != null ) {
			return JSON.decode(aJson, RequestInfoListOutDto.class);
		}
		return null;
	}
	
	
	/**
	 * 実行中のトラッキング情報取得の結果を破棄します。
	 */
	public void resetTrackingInfo() {
		// Nulling the id makes isTrackingInfoTask false for any task in flight, so its result is
		// neither delivered nor its error saved; this method only clears the id.
		setTrackingInfoTaskId(null);
	}
	
	/**
	 * トラッキング情報取得を実行します。<br>
	 * <br>
	 * @param pListener 結果コールバック
	 * @param pRequestId 問い合わせID
	 */
	public synchronized void requestTrackingInfo(final TrackingInfoResultListener pListener, final String pRequestId) {
		setTrackingInfoTaskId(CommunicationManager.getInstance().submit(new CommunicationTask(){
			TrackingInfoOutDto aRet = null;
			String aError = null;
			@Override
			public void execute(long pTaskId) {
				try {
					TrackingInfoInDto aInDto = new TrackingInfoInDto();
					String aSmartPhoneId = RsrApplication.getInstance().getTermManager().getTermId();
					aInDto.setSmartPhoneId(aSmartPhoneId);
					aInDto.setRequestId(pRequestId);
					RequestLogic aLogic = AbstractLogicFactory.getInstance().getLogic(RequestLogic.class);
					aRet = aLogic.getTrackingInfo(aInDto);
					
				} catch (LogicException e) {
					aError = e.getErrorCode();
				} catch (jp.co.velsalio.rsrappslib.exception.IORuntimeException e) {
					aError = "CLIENT_E002";
				} catch (Exception e) {
					aError = "CLIENT_E001";
				}
				
				if ( isTrackingInfoTask(pTaskId) ) {
					new Handler(Looper.getMainLooper()).post(new Runnable(){
						@Override public void run() {
							if ( pListener != null ) {
								// Reads aRet and aError straight from the task object instead of
								// copying them to locals; both are assigned before the post.
								if ( aError == null ) {
									pListener.onSuccess(aRet);
								} else {
									saveRequestError(aError);
									pListener.onFail(aError);
								}
							}
						}
					});
					// Cleared only while it is still this task's id, so a newer call's id stays.
					synchronized (RsRequestManager.this) {
						if (isTrackingInfoTask(pTaskId)) {
							setTrackingInfoTaskId(null);
						}
					}
				}
			}
		}));
	}
}
