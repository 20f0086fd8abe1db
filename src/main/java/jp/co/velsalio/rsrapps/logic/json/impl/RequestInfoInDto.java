/*
 * Identifies one request to look up by its request ID and the smartphone ID; both are Strings
 * stored as given and are null until set.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * リクエスト情報情報入力用DTOです。
 */
public class RequestInfoInDto implements JsonDto, Serializable {
	private static final long serialVersionUID = 1L;

	/** リクエストID */
	private String requestId;
	/** スマートフォンID */
	private String smartPhoneId;

	public String getRequestId() {
		return requestId;
	}

	public String getSmartPhoneId() {
		return smartPhoneId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}

	public void setSmartPhoneId(String smartPhoneId) {
		this.smartPhoneId = smartPhoneId;
	}

}
