/*
 * Holds a request ID and its status as plain strings, filled through setters and read back through
 * getters with no checks or conversion; both stay null until set.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

public class RrmRequestInfoDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** フィールド、依頼ＩＤ。 */
    private String requestId;
    /** フィールド、状態。 */
    private String tranStatus;

    /**
     *  プロパティ、依頼ＩＤ。
     * @return
     */
    public String getRequestId() {
        return requestId;
    }

    /**
     *  プロパティ、状態。
     * @return
     */
    public String getTranStatus() {
        return tranStatus;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setTranStatus(String tranStatus) {
        this.tranStatus = tranStatus;
    }

}
