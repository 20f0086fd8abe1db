/*
 * Holds one display row of a call-in request as four String properties: arrival time, maintenance
 * entry date, partner base name and request status. All of them start as null and are stored
 * exactly as set, without parsing. RequestInfoOutDto keeps a list of these rows, and as a concrete
 * JsonDto the class can be passed through CsvConverter as a single line of JSON.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * 入電リクエスト情報情報の画面表示用DTOです。
 */
public class DispRequestInfoDto implements JsonDto, Serializable {
	private static final long serialVersionUID = 1L;

	/** 到着日時 */
	private String arrivalDate;
	/** 整備入庫日 */
	private String mainteInsdate;
	/** 提携拠点名 */
	private String partnerBaseNm;
	/** リクエスト状況 */
	private String requestStatus;

	public String getArrivalDate() {
		return arrivalDate;
	}
	public String getMainteInsdate() {
		return mainteInsdate;
	}
	public String getPartnerBaseNm() {
		return partnerBaseNm;
	}
	public String getRequestStatus() {
		return requestStatus;
	}
	public void setArrivalDate(String arrivalDate) {
		this.arrivalDate = arrivalDate;
	}
	public void setMainteInsdate(String mainteInsdate) {
		this.mainteInsdate = mainteInsdate;
	}
	public void setPartnerBaseNm(String partnerBaseNm) {
		this.partnerBaseNm = partnerBaseNm;
	}
	public void setRequestStatus(String requestStatus) {
		this.requestStatus = requestStatus;
	}
}
