/*
 * A bean with a single smartPhoneId String, null until set; as a concrete JsonDto it can pass
 * through CsvConverter as one line of JSON.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * スマートフォンID発行情報出力用DTOです。
 */
public class IssueSmartPhoneIdOutDto implements JsonDto, Serializable {
	private static final long serialVersionUID = 1L;

	/** スマートフォンID */
	private String smartPhoneId;

	public String getSmartPhoneId() {
		return smartPhoneId;
	}
	public void setSmartPhoneId(String smartPhoneId) {
		this.smartPhoneId = smartPhoneId;
	}
}
