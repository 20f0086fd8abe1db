/*
 * Carries a smartphone ID and a request ID as strings through plain getters and setters; both are
 * null until set and are stored unchanged.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

public class TrackingInfoInDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** フィールド、スマートフォンＩＤ。 */
    private String smartPhoneId;

    /** フィールド、依頼ＩＤ。 */
    private String requestId;

    /**
     *  プロパティ。
     * @return
     */
    public String getSmartPhoneId() {
        return smartPhoneId;
    }

    /**
     *  プロパティ。
     * @return
     */
    public String getRequestId() {
        return requestId;
    }

    public void setSmartPhoneId(String smartPhoneId) {
        this.smartPhoneId = smartPhoneId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

}
