/*
 * Returns a list of RrmRequestInfoDto entries together with the enquiry time as a String. The list
 * reference passes through the getter and setter unchanged, and a null list stays null.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * リクエスト情報リスト情報出力用DTOです。
 */
public class RequestInfoListOutDto implements JsonDto, Serializable {
	private static final long serialVersionUID = 1L;

	/** 問い合わせ日時 */
	private String contactDate;
	/** RSR情報一覧リスト */
	private List<RrmRequestInfoDto> rsrInformationList;

	public String getContactDate() {
		return contactDate;
	}
	public List<RrmRequestInfoDto> getRsrInformationList() {
		return rsrInformationList;
	}
	public void setContactDate(String contactDate) {
		this.contactDate = contactDate;
	}
	public void setRsrInformationList(List<RrmRequestInfoDto> rsrInformationList) {
		this.rsrInformationList = rsrInformationList;
	}


}
