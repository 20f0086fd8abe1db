/*
 * Holds the input of a call-in request as a mutable bean of thirteen String properties, a list of
 * answer IDs, and latitude and longitude as Double. No setter checks or converts its value, so
 * every property keeps exactly what the caller or the JSON decoder supplied and starts as null.
 * CsvConverter reads the whole object from one line of JSON text.
 */
package jp.co.velsalio.rsrapps.logic.json.impl;

import java.io.Serializable;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.JsonDto;

/**
 * 入電リクエスト入力用DTOです。
 */
public class InputRequestInfoInDto implements JsonDto, Serializable {
	/**
	 * Changing this value makes older serialized instances fail to deserialize. As a concrete
	 * JsonDto, CsvConverter reads this type from a single line passed to JSON.decode.
	 */
	private static final long serialVersionUID = 1L;

	/** 回答IDリスト */
	private List<String> answerIdList;
	/** 車種区分 */
	private String carKbn;
	/** 車名称 */
	private String carNm;
	/** 車固有ID */
	private String carUniqueId;
	/** 契約者名カナ */
	private String contractKnaNm;
	/** 契約者名漢字 */
	private String contractKnjNm;
	/** お客様コード */
	private String customerCd; 
	/** 緯度 */
	private Double latitude;
	/** 経度 */
	private Double longitude;
	/** 応対者 */
	private String personNm; 
	/** フリガナ */
	private String registrationKana; 
	/** 登録SEQ */
	private String registrationSeq; 
	/** 続柄 */
	private String relationship; 
	/** スマートフォンID */
	private String smartPhoneId; 
	/** 電話番号 */
	private String tel;
	/** 運輸支局名 */
	private String transportOfficeNm;


	/**
	 * Returns the stored list itself, so a caller who edits the returned list edits this object.
	 */
	public List<String> getAnswerIdList() {
		return answerIdList;
	}
	public String getCarKbn() {
		return carKbn;
	}
	public String getCarNm() {
		return carNm;
	}
	public String getCarUniqueId() {
		return carUniqueId;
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
	 * The boxed Double lets an absent coordinate stay null rather than 0.0; unboxing a null into a
	 * double throws NullPointerException.
	 */
	public Double getLatitude() {
		return latitude;
	}
	public Double getLongitude() {
		return longitude;
	}
	public String getPersonNm() {
		return personNm;
	}
	public String getRegistrationKana() {
		return registrationKana;
	}
	public String getRegistrationSeq() {
		return registrationSeq;
	}
	public String getRelationship() {
		return relationship;
	}
	public String getSmartPhoneId() {
		return smartPhoneId;
	}
	public String getTel() {
		return tel;
	}
	public String getTransportOfficeNm() {
		return transportOfficeNm;
	}
	/**
	 * Keeps the given reference, not a copy, so later changes to that list are visible here.
	 */
	public void setAnswerIdList(List<String> answerIdList) {
		this.answerIdList = answerIdList;
	}
	public void setCarKbn(String carKbn) {
		this.carKbn = carKbn;
	}
	public void setCarNm(String carNm) {
		this.carNm = carNm;
	}
	public void setCarUniqueId(String carUniqueId) {
		this.carUniqueId = carUniqueId;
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
	 * Null is accepted and means that no coordinate is known.
	 */
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	public void setPersonNm(String personNm) {
		this.personNm = personNm;
	}
	public void setRegistrationKana(String registrationKana) {
		this.registrationKana = registrationKana;
	}
	public void setRegistrationSeq(String registrationSeq) {
		this.registrationSeq = registrationSeq;
	}
	public void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	public void setSmartPhoneId(String smartPhoneId) {
		this.smartPhoneId = smartPhoneId;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public void setTransportOfficeNm(String transportOfficeNm) {
		this.transportOfficeNm = transportOfficeNm;
	}
}
