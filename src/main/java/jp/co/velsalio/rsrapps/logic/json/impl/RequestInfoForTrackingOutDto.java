/*
 * Extends RequestInfoOutDto with a tracking flag that stays false until setTracking is called. The
 * copy constructor copies each property declared in RequestInfoOutDto through its setter, and the
 * two lists are passed by reference, so the copy and the source share them.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

/**
 * 追尾リクエスト情報情報出力用DTOです。
 */
public class RequestInfoForTrackingOutDto extends RequestInfoOutDto {
	private static final long serialVersionUID = 1L;

	/** 追尾判定 */
	private boolean isTracking;

	/**
	 * Declared because the copy constructor removes the implicit no-argument constructor.
	 */
	public RequestInfoForTrackingOutDto() {
	}

	public boolean isTracking() {
		return isTracking;
	}

	public void setTracking(boolean isTracking) {
		this.isTracking = isTracking;
	}

	/**
	 * The dto argument must not be null.
	 */
	public RequestInfoForTrackingOutDto(RequestInfoOutDto dto) {
		setCarKbnNm(dto.getCarKbnNm());
		setCarNm(dto.getCarNm());
		setContactDate(dto.getContactDate());
		setContractKnaNm(dto.getContractKnaNm());
		setContractKnjNm(dto.getContractKnjNm());
		setCustomerCd(dto.getCustomerCd());
		setDispRequestInfoList(dto.getDispRequestInfoList());
		setLatitude(dto.getLatitude());
		setLongitude(dto.getLongitude());
		setPersonNm(dto.getPersonNm());
		setRegistrationSeq(dto.getRegistrationSeq());
		setRelationship(dto.getRelationship());
		setRequestId(dto.getRequestId());
		setTel(dto.getTel());
		setUserQuestionAnswerList(dto.getUserQuestionAnswerList());
	}

}
