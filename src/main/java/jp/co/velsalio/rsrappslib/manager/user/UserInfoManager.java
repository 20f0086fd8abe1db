/*
 * Persists user info in the app's private SharedPreferences file named after this class, with no
 * state held in memory. The file stores saved info and a temporary working copy, both as
 * JSONIC-encoded JSON, plus a temporary car and the selected car ID. The usual flow follows.
 * initTempData copies saved info into the temp slot. deleteCar, selectCarNo and setTempCarInfo
 * then edit the temp data. getRequestUserInfo builds a view holding one car, and decideTempInfo
 * merges that view into saved info. Both getRequestUserInfo and decideTempInfo throw
 * IllegalStateException when no temp user info exists.
 */
package jp.co.velsalio.rsrappslib.manager.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.ArrayList;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.context.RsrApplication;

import net.arnx.jsonic.JSON;

/**
 * ユーザー関連情報を管理するマネージャ
 * 
 * 
 */
public class UserInfoManager {

	/**
	 * Keys inside the single preferences file; saved and temp user info share one file under
	 * different keys.
	 */
	private static final String PRE_USER_INFO_KEY = "user_info";
	private static final String PRE_TEMP_USER_INFO_KEY = "temp_user_info";

	private static final String PRE_TEMP_CAR_INFO_KEY = "temp_car_info";
	private static final String PRE_SELECTED_CAR_ID_KEY = "selected_car_id";

	/**
	 * 一時的なユーザーおよび車両情報の内容を元に、ユーザー情報を更新する
	 */
	public void decideTempInfo() {

		// Throws if there is no temp user info; the result holds at most one car.
		UserInfoDto newUserInfo = getRequestUserInfo();
		UserInfoDto oldUserInfo = getUserInfo();

		// Merges only when saved info already has at least one car. Otherwise the request view,
		// with its single car or none, replaces saved info wholesale.
		if ((oldUserInfo != null)
				&& (oldUserInfo.getCarInfoList() != null) && (!oldUserInfo.getCarInfoList().isEmpty())) {

			// 契約者情報は新規データで更新する
			oldUserInfo.setContractKanaName( newUserInfo.getContractKanaName() );
			// Contact and contract fields are overwritten even when the new values are empty.
			oldUserInfo.setContractKanjiName( newUserInfo.getContractKanjiName() );
			oldUserInfo.setCustomerCd( newUserInfo.getCustomerCd() );
			oldUserInfo.setPersonName( newUserInfo.getPersonName() );
			oldUserInfo.setRelationshipKbn( newUserInfo.getRelationshipKbn() );
			oldUserInfo.setTel( newUserInfo.getTel() );

			// 車両には新規情報を追加する
			if (!(newUserInfo.getCarInfoList().isEmpty())) {
				// Only the first car is considered, since the request view holds at most one.
				CarInfoDto newCar = newUserInfo.getCarInfoList().get(0);

				// Appends only if under the limit, the ID is not already saved, and the car is not
				// empty. For example, with a limit of 3 and 3 saved cars, the new car is dropped
				// silently.
				if ((oldUserInfo.getCarInfoList().size() < getMaxCarCount() )
						&& (!oldUserInfo.containsCarInfo( newCar.getCarId() ))
						&& (!newCar.isEmpty())) {
					oldUserInfo.getCarInfoList().add( newCar );
				}
			}

			// 新規内容の元で更新する
			newUserInfo = oldUserInfo;
		}

		// Writes the merged or replacement data with a synchronous commit.
		setUserInfo( newUserInfo );
	}

	/**
	 * 一時情報から車を削除する
	 * 対象が存在しない場合も、エラーは発生しない
	 */
	public void deleteCar(String carId) {

		// Edits only the temp copy; the saved user info is unchanged until decideTempInfo.
		UserInfoDto tempInfo = getTempUserInfo();
		if (tempInfo == null) {
			return;
		}
		tempInfo.deleteCarInfo(carId);
		setTempUserInfo(tempInfo);
	}
	
	/**
	 * 最大車両登録数を取得する
	 * @return 最大車両登録数（最低 1）
	 */
	public int getMaxCarCount() {
		
		// Parses the max_car_count string resource, so a non-numeric value throws
		// NumberFormatException. Values below 1 are raised to 1.
		int result = Integer.parseInt(RsrApplication.getInstance().getString(R.string.max_car_count));
		if (result < 1) {
			return 1;
		}
		
		return result;
	}

	/**
	 * RSRに要求（送信）する形式のユーザー情報を取得
	 * @return 選択中の車両情報のみを持つユーザー情報
	 */
	public UserInfoDto getRequestUserInfo() {
		
		// 一時情報が存在しないなら、処理対象がない
		UserInfoDto result = getTempUserInfo();
		if (result == null) {
			throw new IllegalStateException("返すべきユーザーの一時情報が存在しない");
		}

		// 処理用変数
		ArrayList<CarInfoDto> carList = new ArrayList<CarInfoDto>();
		String carNo = getSelectedCarNo();

		// 選択中車番に対応する車情報を取得
		UserInfoDto userInfo = getUserInfo();
		CarInfoDto carInfo = getTempCarInfo();
		// A selected ID that exists in saved info takes precedence over the temp car. A null or
		// unknown ID falls back to the temp car.
		if ((userInfo != null) && (userInfo.containsCarInfo( carNo ))) {
			carInfo = userInfo.getCarInfo( carNo );
		}
		// A missing or empty car is left out, so the returned list may be empty.
		if ((carInfo != null) && (!carInfo.isEmpty())) {
			carList.add(carInfo);
		}
		
		// Replaces the car list only on this decoded copy; the stored temp info is not rewritten.
		result.setCarInfoList(carList);
		return result;
	}

	/**
	 * 選択された車IDを取得する
	 * @return 選択された車ID、未選択の場合は null
	 */
	public String getSelectedCarNo() {

		String key = getClass().getName();
		SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);

		// Returns null until selectCarNo has stored a value or after initTempData removed it.
		return pref.getString(PRE_SELECTED_CAR_ID_KEY, null);
	}

	/**
	 * 一時的な車情報を取得する
	 * @return 一時的な車情報、値なしの場合は null
	 */
	public CarInfoDto getTempCarInfo() {

		String key = getClass().getName();
		SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);

		String jsonString = pref.getString(PRE_TEMP_CAR_INFO_KEY, null);
		if (jsonString != null) {
			// Decodes a fresh object on each call, so changes to it are not stored without
			// setTempCarInfo.
			return JSON.decode(jsonString, CarInfoDto.class);
		}

		return null;
	}

	/**
	 * 一時的なユーザー情報を取得する
	 * @return 一時的なユーザー情報、値なしの場合は null
	 */
	public UserInfoDto getTempUserInfo() {
		return getUserInfo( PRE_TEMP_USER_INFO_KEY );
	}
	
	/**
	 * ユーザー情報を取得する
	 * @return ユーザー情報、値なしの場合は null
	 */
	public UserInfoDto getUserInfo() {
		return getUserInfo( PRE_USER_INFO_KEY );
	}

	/**
	 * 一時データを初期化する
	 */
	public void initTempData() {
		String key = getClass().getName();
		SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
		Editor editor = pref.edit();
		editor.remove(PRE_SELECTED_CAR_ID_KEY);
		editor.remove(PRE_TEMP_CAR_INFO_KEY);
		editor.remove(PRE_TEMP_USER_INFO_KEY);
		// commit writes synchronously, so the removals are stored before saved info is copied into
		// the temp slot.
		editor.commit();
		
		// When no saved info exists, setUserInfo ignores null and the temp slot stays absent.
		setTempUserInfo( getUserInfo() );
	}

	/**
	 * 保存されているユーザー情報が存在するかチェックする
	 */
	public boolean isExistSaveUserInfo() {

		UserInfoDto userInfo = getUserInfo();
		// Saved info that exists but has every field and the car list empty counts as absent.
		if ((userInfo != null) && (!userInfo.isEmpty())) {
			return true;
		}

		return false;
	}

	/**
	 * 選択された車IDを保存する
	 * @param carId
	 */
	public void selectCarNo(String carId) {
		String key = getClass().getName();
		SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);
		
		pref.edit().putString( PRE_SELECTED_CAR_ID_KEY, carId).commit();
	}

	/**
	 * 一時的な車情報を保存する（null の場合は削除する）
	 * @param param
	 */
	public void setTempCarInfo(CarInfoDto param) {

		String key = getClass().getName();
		SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(key, Context.MODE_PRIVATE);

		if (param != null) {
			String jsonString = JSON.encode(param);
			pref.edit().putString(PRE_TEMP_CAR_INFO_KEY, jsonString).commit();
		}
		else {
			pref.edit().remove( PRE_TEMP_CAR_INFO_KEY ).commit();
		}
	}

	/**
	 * 一時的なユーザー情報を保存する
	 * @param param
	 */
	public void setTempUserInfo(UserInfoDto param) {
		// A null argument is ignored, so this cannot clear the temp slot; initTempData removes it.
		setUserInfo(param, PRE_TEMP_USER_INFO_KEY);
	}

	/**
	 * ユーザー情報を保存する
	 * @param param
	 */
	public void setUserInfo(UserInfoDto param) {
		setUserInfo(param, PRE_USER_INFO_KEY);
	}

	/**
	 * ユーザー関連情報を取得する
	 * @param key
	 * @return ユーザー関連情報、値なしの場合は null
	 */
	private UserInfoDto getUserInfo(String key) {

		String preKey = getClass().getName();
		SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(preKey, Context.MODE_PRIVATE);

		String jsonString = pref.getString(key, null);
		if (jsonString != null) {
			// Returns a newly decoded object each time, so edits must be stored again through a
			// setter.
			return JSON.decode(jsonString, UserInfoDto.class);
		}

		return null;
	}

	/**
	 * ユーザー関連情報を保存する（null の場合は何もしない）
	 * @param param
	 * @param key
	 */
	private void setUserInfo(UserInfoDto param, String key) {

		// Null is skipped instead of removing the stored value.
		if (param == null) {
			return ;
		}

		String jsonString = JSON.encode(param);

		String preKey = getClass().getName();
		SharedPreferences pref = RsrApplication.getInstance().getSharedPreferences(preKey, Context.MODE_PRIVATE);
		pref.edit().putString(key, jsonString).commit();
	}
}
