/*
 * Holds a user's contact and contract fields together with a list of vehicle entries looked up by
 * car ID. New vehicles get an ID from createCarInfoDto, which builds it from the current epoch
 * milliseconds. That ID is retried until no entry in the list has it, but the new vehicle is not
 * added to the list. trimAll and removeEmptyCarInfo clean the data, and isEmpty treats the user as
 * empty only when every field and the list are empty. Callers modify the returned objects and list
 * in place, because getters hand out the stored references.
 */
package jp.co.velsalio.rsrappslib.manager.user;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang3.StringUtils;

/**
 * ユーザー関連情報
 * 
 * 
 */
public class UserInfoDto implements Serializable {

	/**
	 * Fixed serialization version for this Serializable DTO.
	 */
	private static final long serialVersionUID = 1L;

	/** ご担当者名 */
	private String personName = "";

	/** 電話番号 */
	private String tel = "";

	/** 続柄区分 */
	private String relationshipKbn = "";

	/** 契約者漢字名 */
	private String contractKanjiName = "";

	/** 契約者カナ名 */
	private String contractKanaName = "";

	/** お客様コード */
	private String customerCd = "";

	/** 車両情報 */
	private ArrayList<CarInfoDto> carInfoList = new ArrayList<CarInfoDto>();

	/**
	 * 重複しないID生成
	 * @return 現在時刻（ミリ秒）を元にした車両ID
	 */
	private String createCarId() {

		// Loops on the clock: if an entry already has the current millisecond value as its ID, it
		// rereads the time until it differs. Uniqueness is checked only against the entries
		// currently in carInfoList.
		String result = null;
		do {
			result = String.valueOf(new Date().getTime());
		} while( containsCarInfo(result) );
		
		return result;
	}

	/**
	 * 前後の空白を除去する（全角空白は半角空白として扱う）
	 * @param param
	 * @return 空白除去後の文字列（null の場合は空文字）
	 */
	private String trim(String param) {
		// Full-width spaces become half-width so trimToEmpty strips them too; null becomes "".
		return StringUtils.trimToEmpty(StringUtils.replace(param, "　", " "));
	}

	/**
	 * 指定した車両IDが含まれる車両情報が存在するかチェックする
	 * @param carId
	 * @return 存在すれば true
	 */
	public boolean containsCarInfo(String carId) {
		// Delegates to getCarInfo, so a null ID or a null list gives false.
		return (getCarInfo(carId) != null);
	}

	/**
	 * フィールドが空の車両情報を新規作成
	 * @return 新しい車両IDを設定した車両情報
	 */
	public CarInfoDto createCarInfoDto() {

		CarInfoDto result = new CarInfoDto();
		// The new entry is not added to carInfoList; the caller must add it.
		result.setCarId( createCarId() );

		return result;
	}

	/**
	 * 車両情報を削除する
	 * @param carId
	 * @return this
	 */
	public UserInfoDto deleteCarInfo(String carId) {

		// A null ID leaves the list untouched.
		if (carId == null) {
			return this;
		}

		// Scans from the end and removes only the last entry with a matching ID, then stops; any
		// earlier duplicates remain.
		for (int i = (carInfoList.size() -1); 0 <= i; --i) {
			if (carId.equals( carInfoList.get(i).getCarId() )) {
				carInfoList.remove(i);
				break;
			}
		}

		return this;
	}

	/**
	 * 車両情報を取得する
	 * @param carId
	 * @return 該当する車両情報、存在しない場合は null
	 */
	public CarInfoDto getCarInfo(String carId) {

		// The list can be null because setCarInfoList accepts any value.
		if ((carId == null) || (carInfoList == null)) {
			return null;
		}

		for (Iterator<CarInfoDto> iterator = carInfoList.iterator(); iterator.hasNext();) {

			CarInfoDto car = iterator.next();
			if (carId.equals(car.getCarId())) {
				// Returns the first match in list order as the stored object itself, so edits by
				// the caller change this user's list.
				return car;
			}
		}

		return null;
	}

	public ArrayList<CarInfoDto> getCarInfoList() {
		// Returns the live list, which is null if null was set.
		return carInfoList;
	}

	public String getContractKanaName() {
		return contractKanaName;
	}

	public String getContractKanjiName() {
		return contractKanjiName;
	}

	public String getCustomerCd() {
		return customerCd;
	}

	public String getPersonName() {
		return personName;
	}

	public String getRelationshipKbn() {
		return relationshipKbn;
	}

	public String getTel() {
		return tel;
	}


	/**
	 * 全てのフィールドが空かチェックする
	 * @return 全て空なら true
	 */
	public boolean isEmpty() {

		// 担当者名が空？
		if (!StringUtils.isEmpty(personName)) {
			return false;
		}

		// 電話番号が空？
		if (!StringUtils.isEmpty(tel)) {
			return false;
		}

		// 続柄が空？
		if (!StringUtils.isEmpty(relationshipKbn)) {
			return false;
		}

		// 契約者漢字名が空？
		if (!StringUtils.isEmpty(contractKanjiName)) {
			return false;
		}

		// 契約者カナ名が空？
		if (!StringUtils.isEmpty(contractKanaName)) {
			return false;
		}

		// お客様コードが空？
		if (!StringUtils.isEmpty(customerCd)) {
			return false;
		}

		// 車両一覧情報が空？
		if ((carInfoList != null) && (!carInfoList.isEmpty())) {
			return false;
		}

		return true;
	}

	/**
	 * フィールドが空の車両情報を削除する
	 */
	public UserInfoDto removeEmptyCarInfo() {

		// Walks backwards so that removing index i never shifts entries not yet visited. Emptiness
		// follows CarInfoDto.isEmpty, so untrimmed whitespace keeps an entry.
		for (int i = (carInfoList.size() -1); 0 <= i; --i) {
			if (carInfoList.get(i).isEmpty()){
				carInfoList.remove(i);
			}
		}
		return this;
	}

	public void setCarInfoList(ArrayList<CarInfoDto> carInfoList) {
		this.carInfoList = carInfoList;
	}

	public void setContractKanaName(String contractKanaName) {
		this.contractKanaName = contractKanaName;
	}

	public void setContractKanjiName(String contractKanjiName) {
		this.contractKanjiName = contractKanjiName;
	}

	public void setCustomerCd(String customerCd) {
		this.customerCd = customerCd;
	}

	public void setPersonName(String personName) {
		this.personName = personName;
	}

	public void setRelationshipKbn(String relationshipKbn) {
		this.relationshipKbn = relationshipKbn;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * Trims every field in place and returns this. Empty vehicles are kept; removeEmptyCarInfo
	 * drops them.
	 */
	public UserInfoDto trimAll() {

		// 空白除去
		personName = trim(personName);
		tel = trim(tel);
		relationshipKbn = trim(relationshipKbn);
		contractKanjiName = trim(contractKanjiName);
		contractKanaName = trim(contractKanaName);
		customerCd = trim(customerCd);

		// Replaces a null list with an empty one so the loop below and later callers can iterate
		// safely.
		if (carInfoList == null) {
			carInfoList = new ArrayList<CarInfoDto>();
		}

		// 空白除去
		for (Iterator<CarInfoDto> iterator = carInfoList.iterator(); iterator.hasNext();) {
			CarInfoDto car = iterator.next();
			// Each vehicle is trimmed in place, which also clears a motorbike's unique ID.
			car.trimAll();
		}

		return this;
	}
}
