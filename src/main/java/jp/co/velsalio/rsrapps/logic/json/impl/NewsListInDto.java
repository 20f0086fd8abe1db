/*
 * Input for requesting the news list, made of a news kind code, a date string and a smartphone ID.
 * All three are Strings kept exactly as set, and pervDate is neither parsed nor checked here.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * お知らせ一覧リクエスト入力用DTOです。
 */
public class NewsListInDto implements JsonDto, Serializable {
	private static final long serialVersionUID = 1L;

	/** APPお知らせ区分 */
	private String appNewsKbn;
	/** 設定日時 */
	private String pervDate;
	/** スマートフォンID */
	private String smartPhoneId;

	public String getAppNewsKbn() {
		return appNewsKbn;
	}
	public String getPervDate() {
		return pervDate;
	}
	public String getSmartPhoneId() {
		return smartPhoneId;
	}
	public void setAppNewsKbn(String appNewsKbn) {
		this.appNewsKbn = appNewsKbn;
	}
	public void setPervDate(String pervDate) {
		this.pervDate = pervDate;
	}
	public void setSmartPhoneId(String smartPhoneId) {
		this.smartPhoneId = smartPhoneId;
	}
}
