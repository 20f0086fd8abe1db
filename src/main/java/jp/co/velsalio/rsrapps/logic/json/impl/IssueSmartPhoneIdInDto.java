/*
 * Input for issuing a smartphone ID: two String codes, smartPhoneKbn and systemKbnCd, both stored
 * as given with no check of their values, and both null until set.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * スマートフォンID発行情報入力用DTOです。
 */
public class IssueSmartPhoneIdInDto implements JsonDto, Serializable {
	private static final long serialVersionUID = 1L;

	/** スマートフォン区分 */
	private String smartPhoneKbn;
	/** システム区分コード */
	private String systemKbnCd;

	public String getSmartPhoneKbn() {
		return smartPhoneKbn;
	}
	public String getSystemKbnCd() {
		return systemKbnCd;
	}
	public void setSmartPhoneKbn(String smartPhoneKbn) {
		this.smartPhoneKbn = smartPhoneKbn;
	}
	public void setSystemKbnCd(String systemKbnCd) {
		this.systemKbnCd = systemKbnCd;
	}
}
