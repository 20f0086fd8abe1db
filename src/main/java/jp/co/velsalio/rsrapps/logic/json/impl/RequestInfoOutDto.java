/*
 * Holds the details of one request as a mutable bean of thirteen String properties and two lists:
 * DispRequestInfoDto display rows and UserQuestionAnswerDto entries. RequestInfoForTrackingOutDto
 * extends this class, and its copy constructor reads each getter here, so a property added to this
 * class is missing from tracking copies until that constructor copies it too.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * リクエスト情報出力用DTOです。
 */
public class RequestInfoOutDto implements JsonDto, Serializable {
	private static final long serialVersionUID = 1L;

	/** 車種区分名称 */
	private String carKbnNm;
	/** 車名称 */
	private String carNm;
	/** 問い合わせ日時 */
	private String contactDate;
	/** 契約者名カナ */
	private String contractKnaNm; 
	/** 契約者名漢字 */
	private String contractKnjNm;
	/** お客様コード */
	private String customerCd; 
	/** 入電リクエスト情報 */
	private List<DispRequestInfoDto> dispRequestInfoList;
	/** 緯度 */
	private String latitude; 
	/** 経度 */
	private String longitude;
	/** 応対者 */
	private String personNm; 
	/** 登録SEQ */
	private String registrationSeq; 
	/** 続柄 */
	private String relationship; 

	/** リクエストID */
	private String requestId;
	/** 電話番号 */
	private String tel; 
	/** ユーザ質問回答リスト */
	private List<UserQuestionAnswerDto> userQuestionAnswerList;

	public String getCarKbnNm() {
		return carKbnNm;
	}
	public String getCarNm() {
		return carNm;
	}
	public String getContactDate() {
		return contactDate;
	}
	public String getContractKnaNm() {
		return contractKnaNm;
	}
	public String getContractKnjNm() {
		return contractKnjNm;
	}
	public String getCustomerCd() {
		return customerCd;
	}
	/**
	 * Returns the stored list itself, which is also how the tracking copy comes to share it.
	 */
	public List<DispRequestInfoDto> getDispRequestInfoList() {
		return dispRequestInfoList;
	}
	/**
	 * Latitude and longitude are Strings here, while InputRequestInfoInDto holds them as Double,
	 * so moving a value between the two needs an explicit conversion and a decision about null.
	 */
	public String getLatitude() {
		return latitude;
	}
	public String getLongitude() {
		return longitude;
	}
	public String getPersonNm() {
		return personNm;
	}
	public String getRegistrationSeq() {
		return registrationSeq;
	}
	public String getRelationship() {
		return relationship;
	}
	public String getRequestId() {
		return requestId;
	}
	public String getTel() {
		return tel;
	}
	public List<UserQuestionAnswerDto> getUserQuestionAnswerList() {
		return userQuestionAnswerList;
	}
	public void setCarKbnNm(String carKbnNm) {
		this.carKbnNm = carKbnNm;
	}
	public void setCarNm(String carNm) {
		this.carNm = carNm;
	}
	public void setContactDate(String contactDate) {
		this.contactDate = contactDate;
	}
	public void setContractKnaNm(String contractKnaNm) {
		this.contractKnaNm = contractKnaNm;
	}
	public void setContractKnjNm(String contractKnjNm) {
		this.contractKnjNm = contractKnjNm;
	}
	public void setCustomerCd(String customerCd) {
		this.customerCd = customerCd;
	}
	/**
	 * Stores the reference, not a copy, so later edits by the caller show up here.
	 */
	public void setDispRequestInfoList(List<DispRequestInfoDto> dispRequestInfoList) {
		this.dispRequestInfoList = dispRequestInfoList;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public void setPersonNm(String personNm) {
		this.personNm = personNm;
	}
	public void setRegistrationSeq(String registrationSeq) {
		this.registrationSeq = registrationSeq;
	}
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	public void setRequestId(String requestId) {
		this.requestId = requestId;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	/**
	 * Stores the reference, not a copy; a null list stays null.
	 */
	public void setUserQuestionAnswerList(List<UserQuestionAnswerDto> userQuestionAnswerList) {
		this.userQuestionAnswerList = userQuestionAnswerList;
	}

}
