/*
 * Carries only a smartphone ID as a string, stored and returned unchanged by its setter and getter
 * and null until set.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

public class TroubleQuestionInfoInDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** フィールド、スマートフォンＩＤ。 */
    private String smartPhoneId;

    /**
     *  フィールド、スマートフォンＩＤ。
     * @return
     */
    public String getSmartPhoneId() {
        return smartPhoneId;
    }

    /**
     *  フィールド、スマートフォンＩＤ。
     * @param smartPhoneId
     */
    public void setSmartPhoneId(String smartPhoneId) {
        this.smartPhoneId = smartPhoneId;
    }

}
