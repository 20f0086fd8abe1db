/*
 * SQLite helper for the local news store: on first open of news.db it creates NEWSTBL, the table
 * that NewsManager queries, inserts into, updates and deletes from. VERSION is 1 and onUpgrade
 * does nothing, so a schema change made here reaches only databases created after it.
 */
package jp.co.velsalio.rsrappslib.manager.news;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * ニュース関連のデータをローカルDBに持つ処理
 *
 *
 */
public class NewsDBManager extends SQLiteOpenHelper {

  //DB名
  private final static String DB_NAME = "news.db";
  //DBバージョン
  private final static int VERSION = 1;

  /*
   * コンストラクタ
   */
  public NewsDBManager(Context context) {

    //第3引数にnullを渡す
    super(context, DB_NAME, null, VERSION);

  }

  /*
   * DBテーブルが無い場合にテーブル作成をおこなう
   */
  public void onCreate(SQLiteDatabase db) {

    // NewsManager never writes id and matches rows by appNewsId; new holds the new-item flag (0 or
    // 1) that saveNewNewsFlag reads.
    StringBuilder sb = new StringBuilder();

    try {
      //CREATE TABLE文を生成
      sb.append("create table NEWSTBL (");
      sb.append("id int primary key,");
      sb.append("appNewsId int,");
      sb.append("title text,");
      sb.append("text text,");
      sb.append("appNewsKbn text,");
      sb.append("openDate text,");
      sb.append("closeDate text,");
      sb.append("urlTitle text,");
      sb.append("url text,");
      sb.append("actKbn text,");
      sb.append("new int");
      sb.append(")");

      //CREATE TABLE文を発効
      db.execSQL(sb.toString());

    } catch( Exception e ) {
    }

  }

  /*
   * データベースの構成変更をおこなう場合に呼び出される。
   */
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

}
