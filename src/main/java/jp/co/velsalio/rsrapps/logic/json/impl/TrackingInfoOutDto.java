/*
 * Holds one tracking result: a request ID, a contact date and a tracked date kept as unparsed
 * strings, a longitude and latitude as doubles, and a boolean flag, each with a plain getter and
 * setter.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

public class TrackingInfoOutDto implements JsonDto, Serializable {
    /** シリアルバージョンUID。 */
    private static final long serialVersionUID = 1L;

    /** フィールド、依頼ＩＤ。 */
    private String requestId;
    /** フィールド、ＪＡ連絡日時。 */
    private String contactDate;
    /** フィールド、西暦(UTC)。 */
    private String trackedDate;
    /** フィールド、経度。 */
    private double longitude;
    /** フィールド、緯度。 */
    private double latitude;
    /** フィールド、到着。 */
    private boolean isGoing;

    /**
     *  プロパティ、依頼ＩＤ。
     * @return
     */
    public String getRequestId() {
        return requestId;
    }
    /**
     *  プロパティ、ＪＡ連絡日時。
     * @return
     */
    public String getContactDate() {
        return contactDate;
    }
    /**
     *  プロパティ、西暦(UTC)。
     * @return
     */
    public String getTrackedDate() {
        return trackedDate;
    }
    /**
     *  プロパティ、経度。
     * @return
     */
    public double getLongitude() {
        // The coordinates are primitives, so an object never given them reads 0.0 rather than
        // null, and an unset position cannot be told apart from one at 0.0.
        return longitude;
    }
    /**
     *  プロパティ、緯度。
     * @return
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     *  プロパティ、到着。
     * @return
     */
    public boolean isGoing() {
        // The field is isGoing but the accessors are isGoing() and setGoing, so bean-based tools
        // name the property going.
        return isGoing;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setContactDate(String contactDate) {
        this.contactDate = contactDate;
    }

    public void setTrackedDate(String trackedDate) {
        this.trackedDate = trackedDate;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setGoing(boolean isGoing) {
        this.isGoing = isGoing;
    }

}
