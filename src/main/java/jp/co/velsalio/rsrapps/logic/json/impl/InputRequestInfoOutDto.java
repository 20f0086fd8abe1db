/*
 * Returns the result of a call-in request as three String properties: the contact time, the
 * request ID and the link-status name. Each starts as null and is stored as given; the date text
 * is never parsed.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * 入電リクエスト出力用DTOです。
 */
public class InputRequestInfoOutDto implements JsonDto, Serializable {
	private static final long serialVersionUID = 1L;

	/** 受付日時 */
	private String contactDate;
	/** リクエストID */
	private String requestId;
	/** 連携状態名称 */
	private String tranStatusNm;

	public String getContactDate() {
		return contactDate;
	}
	public String getRequestId() {
		return requestId;
	}
	public String getTranStatusNm() {
		return tranStatusNm;
	}
	public void setContactDate(String contactDate) {
		this.contactDate = contactDate;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public void setTranStatusNm(String tranStatusNm) {
		this.tranStatusNm = tranStatusNm;
	}

}
