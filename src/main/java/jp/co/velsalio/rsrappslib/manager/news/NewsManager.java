/*
 * Keeps the app's news in the local NEWSTBL table and refreshes it from the server in the
 * background. refreshNews submits a task to CommunicationManager; the task calls the NewsLogic
 * proxy with the last stored contact date, upserts or deletes each returned item by appNewsId, and
 * posts the outcome to the main thread, where saveNewNewsFlag and the listener run.
 * pendingRequestId holds the id of the latest refresh; an older task that finds a different id
 * stops before touching the date, the table or the listener. queryNews serves reads, and
 * SharedPreferences hold the new-news flag, the last error code and the contact date.
 */
package jp.co.velsalio.rsrappslib.manager.news;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.LogicException;
import jp.co.velsalio.rsrapps.logic.NewsLogic;
import jp.co.velsalio.rsrapps.logic.json.impl.AppNewsDto;
import jp.co.velsalio.rsrapps.logic.json.impl.NewsListInDto;
import jp.co.velsalio.rsrapps.logic.json.impl.NewsListOutDto;
import jp.co.velsalio.rsrappslib.context.RsrApplication;
import jp.co.velsalio.rsrappslib.exception.IORuntimeException;
import jp.co.velsalio.rsrappslib.logic.factory.AbstractLogicFactory;
import jp.co.velsalio.rsrappslib.manager.communication.CommunicationManager;
import jp.co.velsalio.rsrappslib.manager.communication.CommunicationTask;

/**
 * ニュース関連のデータ管理クラス
 *
 * 基本的に必要な値はSQliteから取得する。
 * ネットワークに接続し最新のニュースをダウンロードする場合のみAPIに接続し処理をする。
 *
 */
@SuppressLint("SimpleDateFormat")
public class NewsManager {

		//コンテキスト
		private Context context = null;

		//DB関連のデータ
		private static NewsDBManager dbManager = null;

		/**
		 * コンストラクタ
		 *
		 */
		public NewsManager(Context context) {
			this.context = context;
			// dbManager is static, so each new NewsManager replaces the helper used by all
			// instances.
			dbManager = new NewsDBManager(context);
		}

		/*
		 * 日付をフォーマットする
		 *
		 * <param>
		 * String : 変換対象となる日付
		 *
		 * <return>
		 * String : 変換された日付
		 */
		private String formatDate(String srcDate){

			SimpleDateFormat format;
			String destDate;
			Date date;

			// Turns stored yyyyMMddHHmmss text into a yyyy年MM月dd日 label, dropping the time; null
			// or unparsable input yields null because the exception is caught here.
			try {

				//変換対象の日付のフォーマット指定
				format = new SimpleDateFormat("yyyyMMddHHmmss");

				//フォーマットの指定を適用
				date = format.parse(srcDate);

				//日付のフォーマット指定
				format.applyPattern("yyyy年MM月dd日");

				//変換後の日付の取得
				destDate = format.format(date);

			} catch (Exception e) {

				//念の為例外処理
				destDate = null;

			}

			return destDate;

		}//formatDate()

		/*
		 * 同じリクエストにより進行しているかの判定。
		 *
		 *	<param>
	     * long requestId : リクエストID
	     *
	     * <return>
     	 *isCurrentRequest : 判定結果（true or false）
		 */
		private static Long pendingRequestId;
		/**
		 * A null id, meaning nothing pending or already cleared, never matches, so a task whose id
		 * was replaced or cleared counts as stale.
		 */
		private synchronized boolean isCurrentRequest(long requestId) {
			Long currentId = pendingRequestId;
			return currentId != null && currentId.longValue() == requestId;
		}

		/*
		 * 検索処理
		 *
		 * <param>
		 * boolean isLimitOn : true:TOPニュースを全件取得 false:ニュースを最新の3件だけ取得
		 *
		 * <return>
		 * NewsListOutDto : 検索結果
		 */
		private NewsListOutDto queryNews(boolean isLimitOn){

			//検索結果
			NewsListOutDto newsListOutDto = new NewsListOutDto();
			// The list is set on the result even when an exception stops the query partway, so
			// callers get an empty or partial list; the no-row returns below leave it unset.
			List<AppNewsDto> newsList = new ArrayList<AppNewsDto>();

			//カーソル
		    Cursor cursor = null;

			//DB
		    SQLiteDatabase db = null;

			//取得するデータ
			String columns[] = {"appNewsId","title","text","appNewsKbn","openDate","closeDate","urlTitle","url","actKbn"};

			//WHERE節の条件
			String whereStr = null;
			//ORDER BY
			String orderBy ="openDate desc";
			//取得件数
			String limitCnt = "3";

			//クローズ日付の条件設定
			Date nowDate = null;
			SimpleDateFormat format = null;

			try {

			  //DBのハンドル取得
			  db = dbManager.getReadableDatabase();

			  //現在の日付取得
			  nowDate = new Date();

			  // A row qualifies when openDate <= now <= closeDate, or closeDate is null, with both
			  // compared as 14-digit yyyyMMddHHmmss values.
			  format = new SimpleDateFormat("yyyyMMddHHmmss");

			  //表示期間内であること。
			  whereStr = "( " + format.format(nowDate) + " <= closeDate";
			  whereStr += " or closeDate is null )";
			  whereStr += " and openDate <= " + format.format(nowDate);

			  //無効フラグがOFFの物。
			  whereStr += " and actKbn = 1";

			  // true selects every current TOP item (appNewsKbn 1); false selects the three newest
			  // regular items (appNewsKbn 2), which is what getTopNews asks for.
			  if( isLimitOn ){

					//TOPニュースの条件
					whereStr += " and appNewsKbn = 1";

					orderBy ="openDate desc";

					//検索実行
					cursor = db.query("NEWSTBL",columns,whereStr,null,null,null,orderBy);

			  }else{

					//ニュースの条件
					whereStr += " and appNewsKbn = 2";

					//最新の3件だけ取得する。
					orderBy ="openDate desc";

					//検索実行
					cursor = db.query("NEWSTBL",columns,whereStr,null,null,null,orderBy,limitCnt);
			  }

			  // No matching rows returns the DTO with no list at all, unlike the exception path,
			  // which sets an empty one.
			  if( cursor.getCount() <= 0 ){
					cursor.close();
				  //データがそもそも無い場合は処理を抜ける。
					return newsListOutDto;
			  }

			  //ResultSetの位置を1行目に移動
			  boolean isExistdata = cursor.moveToFirst();
			  if( !isExistdata ) {
					cursor.close();

				  //先頭に移動できない場合は抜ける
					return newsListOutDto;

			  }else{

					// Each row becomes one AppNewsDto in descending openDate order; only openDate
					// is reformatted, and closeDate keeps its raw 14-digit form.
					do{

						//取得結果を保持
						AppNewsDto appNews = new AppNewsDto();

						//ID
						appNews.setAppNewsId( cursor.getInt( cursor.getColumnIndex("appNewsId") ) );
						//タイトル
						appNews.setTitle( cursor.getString( cursor.getColumnIndex("title") ) );
						//本文
						appNews.setText( cursor.getString( cursor.getColumnIndex("text") ) );
						//掲載開始日時
						appNews.setOpenDate( formatDate(cursor.getString( cursor.getColumnIndex("openDate") )) );
						//掲載終了日時
						appNews.setCloseDate( cursor.getString( cursor.getColumnIndex("closeDate") ) );
						//ニュース区分
						appNews.setAppNewsKbn( cursor.getString( cursor.getColumnIndex("appNewsKbn") ) );
						//URL表示テキスト
						appNews.setUrlTitle( cursor.getString( cursor.getColumnIndex("urlTitle") ) );
						//URLアドレス
						appNews.setUrl( cursor.getString( cursor.getColumnIndex("url") ) );
						//有効無効区分
						appNews.setActKbn( cursor.getString( cursor.getColumnIndex("actKbn") ) );

						//リストに追加
						newsList.add(appNews);

					}while(cursor.moveToNext());

					cursor.close();
			  }

			}catch( Exception e ) {
			}

			//Listを格納する。
			newsListOutDto.setAppNewsDtoList(newsList);

			return newsListOutDto;
		}

		/*
		 * TopNewsを取得する。
		 *
		 * <return>
		 * NewsListOutDto : 取得結果
		 */
		public NewsListOutDto getTopNews() {

			 // Reads only the local table, never the network: the three newest current regular
			 // items.
			 return queryNews(false);

		}

		/*
		 * エラーコードの保持
		 *
		 * <param>
		 * String : エラーコード
		 */
		private void saveErrorCode(String errorCode){

			// Same preferences file as the other keys; commit writes synchronously, and here it
			// runs on the main thread from refreshNews's callback.
			final SharedPreferences pref = context.getSharedPreferences(NewsManager.class.getSimpleName(), Context.MODE_PRIVATE);
			final SharedPreferences.Editor editor = pref.edit();
			editor.putString("KEY_ERROR_CODE",errorCode);
			editor.commit();

		}

		/*
		 * 保存されたエラーコードを取得します。
		 *
		 * <return>
		 * String : エラーコード
		 */
		public String getErrorCode(){

			SharedPreferences pref = context.getSharedPreferences(NewsManager.class.getSimpleName(), Context.MODE_PRIVATE);

			//エラーコード
			String errorCode = "CLIENT_E001";

			try {
				// getString returns null when no code was saved, so the CLIENT_E001 default
				// survives only if this read throws.
				errorCode = pref.getString("KEY_ERROR_CODE", null);
			}catch(Exception e){
			}

			//エラーコードをクリア
			pref.edit().putString("KEY_ERROR_CODE",null).commit();

			return errorCode;

		}//getErrorCode()

		/*
		 * ニュース一覧情報取得
		 *
		 * <return>
		 * NewsListOutDto : 検索結果
		 */
		public NewsListOutDto getNewsList() {

			 // Reads all current TOP items (appNewsKbn 1) from the local table, newest first.
			 return queryNews(true);

		}

		/**
		 * 新着情報の取得
		 * @return 新着フラグ
		 */
		public boolean hasNewNews(){

			 SharedPreferences pref = context.getSharedPreferences(NewsManager.class.getSimpleName(), Context.MODE_PRIVATE);

			 //フラグの初期値
			 boolean flag = false;

			 try{
				 // Set by saveNewNewsFlag after a refresh and reset by clearNewNewsFlag; false
				 // when never set.
				 flag = pref.getBoolean("KEY_NEW_NEWS", false);
			 }catch(Exception e){
			 }

			 return flag;

		}

		/*
		 * 新着フラグをクリアする。
		 *
		 */
		public void clearNewNewsFlag(){

			SharedPreferences pref = context.getSharedPreferences(NewsManager.class.getSimpleName(), Context.MODE_PRIVATE);

			//SharedPreferenceに保存する
			final SharedPreferences.Editor editor = pref.edit();
			// The preference and the rows' new column are cleared together; clearing only the
			// preference would let the next saveNewNewsFlag set it again from the same rows.
			editor.putBoolean("KEY_NEW_NEWS",false);
			editor.commit();

			//DBの新着ニュースフラグも消す。
			clearNewFlags();

		}

		/*
		 * 新着のTOPニュースがあれば新着フラグをたてる。
		 *
		 */
		private void saveNewNewsFlag(){

			//DB関連のデータ
			SQLiteDatabase db = null;

			//カーソル
			Cursor cursor = null;

			// Uses the same window, active and TOP conditions as queryNews plus new = 1, so only
			// visible TOP items can raise the flag.
			try {

			  //DBのハンドル取得
			  db = dbManager.getReadableDatabase();

			  //取得するデータ
			  String columns[] = {"appNewsKbn","openDate","closeDate","actKbn","new"};

			  //WHERE節の条件
			  String whereStr = null;

			  //クローズ日付の条件設定
			  Date nowDate = null;
			  SimpleDateFormat format = null;

			  //現在の日付取得
			  nowDate = new Date();

			  format = new SimpleDateFormat("yyyyMMddHHmmss");

			  //表示期間内であること。
			  whereStr = "( " + format.format(nowDate) + " <= closeDate";
			  whereStr += " or closeDate is null )";
			  whereStr += " and openDate <= " + format.format(nowDate);

			  //無効フラグがOFFの物。
			  whereStr += " and actKbn = 1";

			  //TOPニュースの条件
			  whereStr += " and appNewsKbn = 1";

			  //新着がたっているもの。
			  whereStr += " and new = 1";

			  //検索実行
			  cursor = db.query("NEWSTBL",columns,whereStr,null,null,null,null);

			  // This method only ever sets the flag to true; when nothing matches, an earlier true
			  // stays until clearNewNewsFlag resets it.
			  if( cursor.getCount() <= 0 ){

					//データがそもそも無い場合は処理を抜ける。
					cursor.close();
					return;
			  }

			 //ResultSetが１件あれば、新着ニュースフラグをtrueにする。
			 SharedPreferences pref = context.getSharedPreferences(NewsManager.class.getSimpleName(), Context.MODE_PRIVATE);
			 final SharedPreferences.Editor editor = pref.edit();

			 //SharedPreferenceに保存する
			 editor.putBoolean("KEY_NEW_NEWS",true);
			 editor.commit();

			 cursor.close();

			}catch( Exception e ) { }

			return;

		}

		/*
		 * 無効フラグがOFFの場合はnewフラグをOFFにする。
		 *
		 */
		private void clearNewFlags(){

			//DB関連のデータ
			SQLiteDatabase db = null;

			// Resets new to 0 only for rows that saveNewNewsFlag would count; TOP items not yet in
			// their display window keep their flag.
			try {

			  //DBのハンドル取得
			  db = dbManager.getWritableDatabase();

			  //クローズ日付の条件設定用データ
			  Date nowDate = null;
			  SimpleDateFormat format = null;

			  //WHERE節の条件
			  String whereStr = null;

			  //現在の日付取得
			  nowDate = new Date();
			  format = new SimpleDateFormat("yyyyMMddHHmmss");

			  //表示期間内であること。
			  whereStr = "( " + format.format(nowDate) + " <= closeDate";
			  whereStr += " or closeDate is null )";
			  whereStr += " and openDate <= " + format.format(nowDate);

			  //無効フラグがOFFの物。
			  whereStr += " and actKbn = 1";

			  //TOPニュースの条件
			  whereStr += " and appNewsKbn = 1";

			  //新着がたっているもの。
			  whereStr += " and new = 1";

			 //消す
			 ContentValues contentValues = new ContentValues();
			 contentValues.put("new", 0);
			 db.update("NEWSTBL",contentValues,whereStr,null);

			}catch( Exception e ) { }

			return;

		}

		/*
		 * ニュースの更新
		 *
		 */
		 public synchronized void refreshNews(NewsResultListener resultListener) {
			 // Copied to a final local so the anonymous task and the main-thread callback can use
			 // it.
			 final NewsResultListener listener = resultListener;
			 CommunicationTask task = new CommunicationTask() {
				 @Override
				 public void execute(final long requestId) {
					 final NewsListInDto inDto = new NewsListInDto();
					 // The term id from the application's term manager goes into the request.
					 inDto.setSmartPhoneId(RsrApplication.getInstance().getTermManager().getTermId());
					 
					 /* ニュースのダウンロード */
					 final Context context =  NewsManager.this.context;
					 final SharedPreferences pref = context.getSharedPreferences(NewsManager.class.getSimpleName(), Context.MODE_PRIVATE);
					 NewsListOutDto outDto = new NewsListOutDto();
					 String errorCode = "CLIENT_E001";
					 try {
						 // Sends the contact date saved by the last successful refresh, or null
						 // before any success.
						 inDto.setPervDate(pref.getString("KEY_PREVE_DATE", null));
						 // Blocking HTTP call through the proxy from HttpLogicFactory; it runs on
						 // the thread CommunicationManager starts, not the main thread.
						 outDto = AbstractLogicFactory.getInstance().getLogic(NewsLogic.class).getNewsList(inDto);
						 // Reached only on success; a null errorCode is what marks the outcome as
						 // success below.
						 errorCode = null;
					 } catch (LogicException e) {
						 // Server errors keep their own code, transport failures become
						 // CLIENT_E002, and any other exception keeps CLIENT_E001 with an empty
						 // outDto.
						 errorCode = e.getErrorCode();
					 } catch (IORuntimeException e) {
						 errorCode = "CLIENT_E002";
					 } catch(Exception ex) {
					 } 
					 // Checked after the network call, so a refresh started later makes this one
					 // drop its result: nothing is stored and the listener is not called.
					 if (!isCurrentRequest(requestId)) {
						 return;
					 }
					 if (errorCode == null) {
						 // The contact date is saved only after a successful call and becomes the
						 // previous date on the next refresh.
						 String date = outDto.getContactDate();
						 SharedPreferences.Editor editor = pref.edit();
						 editor.putString("KEY_PREVE_DATE", date);
						 editor.commit();
					 }
					 
					 /* ニュースをローカルDBに保存 */
					 if (outDto.getAppNewsDtoList() != null && outDto.getAppNewsDtoList().size() > 0) {
						 // Rows are written on the background thread, before the posted callback
						 // reads them in saveNewNewsFlag.
						 SQLiteDatabase db = dbManager.getWritableDatabase();
						 List<AppNewsDto> newsList = outDto.getAppNewsDtoList();
						 for (int i = 0; i < newsList.size(); i++) {
							 ContentValues cntValue = new ContentValues();
							 cntValue.put("appNewsId", newsList.get(i).getAppNewsId());
							 cntValue.put("title", newsList.get(i).getTitle());
							 cntValue.put("text", newsList.get(i).getText());
							 cntValue.put("appNewsKbn", newsList.get(i).getAppNewsKbn());
							 // Dates are stored as received, and queryNews compares them as
							 // 14-digit yyyyMMddHHmmss values.
							 cntValue.put("openDate", newsList.get(i).getOpenDate());
							 cntValue.put("closeDate", newsList.get(i).getCloseDate());
							 cntValue.put("urlTitle", newsList.get(i).getUrlTitle());
							 cntValue.put("url", newsList.get(i).getUrl());
							 cntValue.put("actKbn", newsList.get(i).getActKbn());
							//新着をたてる場合後で
							 cntValue.put("new", 0);
			
							 // Matches the local row by server news id, written into the clause as
							 // a number.
							 String where = "appNewsId = " + newsList.get(i).getAppNewsId();
			
							 //無効区分のニュースは削除する
							 if (newsList.get(i).getActKbn().equals("2")) {
								 // actKbn "2" removes the item locally; any other value upserts
								 // it.
								 db.delete("NEWSTBL",where,null);
							 } else {
								 //更新件数
								 long cnt = -1;
								 //更新する
								 String column[] = {"appNewsId","new"};
								 //WHERE節の条件
								 String whereStr = where;
								 //検索実行
								 Cursor cursor = db.query("NEWSTBL",column,whereStr,null,null,null,null);
			
								 // For an existing row its current new value is copied over, so an
								 // update never sets or clears the flag.
								 if( 1 <= cursor.getCount() ){
									 if (cursor.moveToFirst()) {
			
										//NEW項目だけ維持する
										int newNews = cursor.getInt( cursor.getColumnIndex("new") );
										cntValue.put("new", newNews);
									 }
								 }
								 cursor.close();
								 // Update first; zero affected rows means the item is not yet in
								 // the table and is inserted instead.
								 cnt = db.update("NEWSTBL",cntValue,whereStr,null);
		
								 //更新されるレコードが無い場合
								 if(cnt <= 0){
				
									//「新着がたっていて、かつtopニュースでデータが作られる場合のみ」フラグをたてる。
									 if (newsList.get(i).getAppNewsKbn().equals("1")) {
										 // Only newly inserted TOP items start with new = 1; a
										 // fresh item with kind "2" is inserted with new = 0.
										 cntValue.put("new", 1);
									 }
									 db.insert("NEWSTBL",null,cntValue);
								 }
							 }
						 }
						 final String resultCode = errorCode;
						 (new Handler(Looper.getMainLooper())).post(new Runnable() {
							 @Override
							 public void run() {
								 // On the main thread the flag is recomputed from the table before
								 // the listener runs, so the listener can read hasNewNews.
								 saveNewNewsFlag();
								 if (resultCode != null) {
									 // The code is saved before onError, so the listener can fetch
									 // it through getErrorCode.
									 saveErrorCode(resultCode);
									 listener.onError(resultCode, listener.isPause());
								 }else {
									 listener.onSuccess(listener.isPause());
								 }
							 }
						 });
						 // Cleared after posting, so the callback may still run after
						 // isCurrentRequest turns false; and only while it is still this task's id,
						 // so a newer call's id stays.
						 synchronized (NewsManager.this) {
							 if (isCurrentRequest(requestId)) {
								 setPendingRequestId(null);
							 }
						 }
						 // Returning skips the second post below, so each refresh posts at most
						 // one callback.
						 return;
					 }
					 // Reached when the reply had no items or the call failed: same callback, with
					 // the table left untouched.
					 final String resultCode = errorCode;
					 (new Handler(Looper.getMainLooper())).post(new Runnable() {
						 @Override
						 public void run() {
							 saveNewNewsFlag();
							 if (resultCode != null) {
								 saveErrorCode(resultCode);
								 listener.onError(resultCode, listener.isPause());
							 }else {
								 listener.onSuccess(listener.isPause());
							 }
						 }
					 });
					 // Cleared only while it is still this task's id, so a newer call's id stays.
					 synchronized (NewsManager.this) {
						 if (isCurrentRequest(requestId)) {
							 setPendingRequestId(null);
						 }
					 }
				 }
			 };
			 // Stored while refreshNews still holds this object's lock, so a task that finishes
			 // early waits in isCurrentRequest until its id is recorded.
			 setPendingRequestId(CommunicationManager.getInstance().submit(task));
		}

	/**
	 * リクエストIDを保持
	 * @param requestId リクエストID
	 */
	private synchronized void setPendingRequestId(Long requestId) {
		// null means no refresh is pending; refreshNews sets it and the task that owns the id
		// clears it.
		pendingRequestId = requestId;
	}
}
