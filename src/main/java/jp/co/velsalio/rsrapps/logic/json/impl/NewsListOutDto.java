/*
 * Returns the news list together with the enquiry time. The appNewsDtoList getter and setter pass
 * the list reference through unchanged, so a caller that edits the returned list edits this
 * object.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * お知らせ一覧リクエスト出力用DTOです。
 */
public class NewsListOutDto implements JsonDto, Serializable {
	private static final long serialVersionUID = 1L;

	/** APPお知らせリスト */
	private List<AppNewsDto> appNewsDtoList;
	/** 問い合わせ日時 */
	private String contactDate;

	public List<AppNewsDto> getAppNewsDtoList() {
		return appNewsDtoList;
	}
	public String getContactDate() {
		return contactDate;
	}
	public void setAppNewsDtoList(List<AppNewsDto> appNewsDtoList) {
		this.appNewsDtoList = appNewsDtoList;
	}
	public void setContactDate(String contactDate) {
		this.contactDate = contactDate;
	}

}
