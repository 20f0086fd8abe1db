/*
 * Holds one vehicle's registration details as strings, with every field defaulting to empty and
 * the category defaulting to the car code. trimAll normalises the fields in place and clears the
 * unique ID for motorbikes. isEmpty then judges the entry while ignoring the ID and category.
 * UserInfoDto calls trimAll on each entry in its list.
 */
package jp.co.velsalio.rsrappslib.manager.user;

import java.io.Serializable;

import jp.co.velsalio.rsrapps.logic.common.RsrAppsDef;

import org.apache.commons.lang3.StringUtils;

/**
 * 車両情報
 * 
 * 
 */
public class CarInfoDto implements Serializable {

	/**
	 * Fixed serialization version for this Serializable DTO.
	 */
	private static final long serialVersionUID = 1L;

	/** 車両ID */
	private String carId = "";

	/** 車両 or バイク */
	private String carKbn = RsrAppsDef.CarKbn.Car.code();

	/** 陸運局名 */
	private String carName = "";

	/** 陸運支局名 */
	private String transportOfficeName = "";

	/** 車両固有ID */
	private String carUniqueId = "";

	/** ナンバー付加名 */
	private String registrationKana = "";

	/** 車番 */
	private String registrationSeq = "";

	/**
	 * 前後の空白を除去する（全角空白は半角空白として扱う）
	 * @param param
	 * @return 空白除去後の文字列（null の場合は空文字）
	 */
	private String trim(String param) {
		return StringUtils.trimToEmpty(StringUtils.replace(param, "　", " "));
	}
	
	public String getCarId() {
		return carId;
	}
	
	public String getCarKbn() {
		return carKbn;
	}
	
	public String getCarName() {
		return carName;
	}
	
	public String getCarUniqueId() {
		return carUniqueId;
	}
	
	public String getRegistrationKana() {
		return registrationKana;
	}
	
	public String getRegistrationSeq() {
		return registrationSeq;
	}
	
	public String getTransportOfficeName() {
		return transportOfficeName;
	}

	/**
	 * 車両IDと車両区分を除いて、全てのフィールドが空かチェックする
	 * （車両固有IDは車両の場合のみ対象）
	 * @return 全て空なら true
	 */
	public boolean isEmpty() {

		// 陸運局名が空？
		if (!StringUtils.isEmpty(carName)) {
			// Uses isEmpty, not isBlank, so a field holding only spaces counts as filled unless
			// trimAll ran first.
			return false;
		}

		// 陸運支局名が空？
		if (!StringUtils.isEmpty(transportOfficeName)) {
			return false;
		}

		// 車両固有IDが空？（車両の場合のみ）
		if (RsrAppsDef.CarKbn.Car.code().equals(carKbn)
				&& !StringUtils.isEmpty(carUniqueId)) {
			// The unique ID only counts when carKbn equals the car code, so for a motorbike or any
			// other code a leftover ID does not make the entry non-empty.
			return false;
		}

		// ナンバー付加名が空？
		if (!StringUtils.isEmpty(registrationKana)) {
			return false;
		}

		// 車番が空？
		if (!StringUtils.isEmpty(registrationSeq)) {
			return false;
		}

		// Reached only when every checked field is null or "".
		return true;
	}
	
	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setCarKbn(String carKbn) {
		this.carKbn = carKbn;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public void setCarUniqueId(String carUniqueId) {
		this.carUniqueId = carUniqueId;
	}

	public void setRegistrationKana(String registrationKana) {
		this.registrationKana = registrationKana;
	}

	public void setRegistrationSeq(String registrationSeq) {
		this.registrationSeq = registrationSeq;
	}

	public void setTransportOfficeName(String transportOfficeName) {
		this.transportOfficeName = transportOfficeName;
	}

	/**
	 * Trims every field in place, turning nulls into "", and returns this so calls can be chained.
	 */
	public CarInfoDto trimAll() {
		
		// 空白除去
		carId = trim(carId);
		// carKbn is trimmed before the motorbike comparison below, so padding around the code
		// cannot stop the match.
		carKbn = trim(carKbn);
		carName = trim(carName);
		transportOfficeName = trim(transportOfficeName);
		carUniqueId = trim(carUniqueId);
		registrationKana = trim(registrationKana);
		registrationSeq = trim(registrationSeq);

		// バイクの場合は車両固有IDを空にする
		if (RsrAppsDef.CarKbn.Motorbike.code().equals(carKbn)) {
			// Keeps a motorbike's stored unique ID empty, matching isEmpty, which never counts it
			// for non-car entries.
			carUniqueId = "";
		}

		return this;
	}
}
