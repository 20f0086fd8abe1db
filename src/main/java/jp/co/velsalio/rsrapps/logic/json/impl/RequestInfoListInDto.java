/*
 * Asks for the request list of one smartphone, identified only by its smartPhoneId String, which
 * is null until set.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * リクエスト情報リスト情報入力用DTOです。
 */
public class RequestInfoListInDto implements JsonDto, Serializable {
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
