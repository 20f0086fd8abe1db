/*
 * Edits a user's person name, tel, contract kanji and kana names, customer code and relationship,
 * converting them to and from a UserInfoDto. The show_required_icon attribute both shows the
 * required marks and makes person name and tel mandatory in getValidationErrors. Validation reads
 * the trimmed DTO from getUserInfo and runs length and format checks through validateField. It
 * adds a check digit test for the customer code and returns only the messages produced.
 */
package jp.co.velsalio.rsrappslib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.manager.user.UserInfoDto;
import jp.co.velsalio.rsrappslib.validation.Validator;

import org.apache.commons.lang3.StringUtils;

public class EditUserAndContractorInfoView extends LinearLayout {

	/**
	 * Read once from the styled attribute in the constructor. It stays false in the layout editor,
	 * where the attribute is not read.
	 */
	private boolean showRequiredIcon = false;

	public EditUserAndContractorInfoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EditUserAndContractorInfoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		View view = LayoutInflater.from(context).inflate(R.layout.item_user_info_edit_user_and_contractor, this);

		if (!this.isInEditMode()) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditUserAndContractorInfoView);
			showRequiredIcon = a.getBoolean(R.styleable.EditUserAndContractorInfoView_show_required_icon, false);
			if (showRequiredIcon) {
				view.findViewById(R.id.required_icon_person).setVisibility(VISIBLE);
				view.findViewById(R.id.required_icon_tel).setVisibility(VISIBLE);
			}
			// Recycled right after reading, as TypedArray requires.
			a.recycle();
		}
	}

	/**
	 * Unlike the car tab version, this resets the label colour itself first, so each call leaves
	 * the label red only when this check fails. Length is tested before format, and the format
	 * test is skipped for empty values, so an empty value passes unless the length check rejects
	 * it.
	 */
	private String validateField(int maxbyte, Pattern pattern, String value, TextView label, int lengthErrorId, int formatErrorId) {
		String ret = null;

		label.setTextColor(getResources().getColor(R.color.text_item));

		if (!Validator.isWithinByteLength(maxbyte, value)) {
			ret = String.format(getResources().getString(lengthErrorId), label.getText());
			label.setTextColor(getResources().getColor(R.color.text_error));
		} else if (!StringUtils.isEmpty(value) && !Validator.findMatch(pattern, value)) {
			ret = String.format(getResources().getString(formatErrorId), label.getText());
			label.setTextColor(getResources().getColor(R.color.text_error));
		}
		return ret;
	}

	private String getFieldText(int res) {
		return ((TextView)findViewById(res)).getText().toString();
	}

	private void setFieldText(int res, String text) {
		((TextView)findViewById(res)).setText(text);
	}

	/**
	 * Messages follow field order: person name, tel, contract kanji name, contract kana name,
	 * customer code. Each passing check adds a null, and these are removed at the end.
	 */
	public List<String> getValidationErrors() {
		ArrayList<String> validationErrors = new ArrayList<String>();

		UserInfoDto dto = getUserInfo().trimAll();

		// When the field is required and empty, the unset message takes the place of the length
		// and format checks for it; otherwise validateField runs as usual.
		String personNameError = null;
		if (showRequiredIcon) {
			TextView label = findViewById(R.id.label_person_name);
			label.setTextColor(getResources().getColor(R.color.text_item));
			if (StringUtils.isEmpty(dto.getPersonName())) {
				personNameError = String.format(
					getResources().getString(R.string.error_message_person_name_unset),
					label.getText()
				);
				label.setTextColor(getResources().getColor(R.color.text_error));
				validationErrors.add(personNameError);
			}
		}
		if (personNameError == null) {
			validationErrors.add(validateField(Validator.personNameColumn, Validator.personNamePattern, dto.getPersonName(),
				findViewById(R.id.label_person_name),
				R.string.error_message_person_name_length, R.string.error_message_person_name_fromat));
		}

		String telError = null;
		if (showRequiredIcon) {
			TextView label = findViewById(R.id.label_tel);
			label.setTextColor(getResources().getColor(R.color.text_item));
			if (StringUtils.isEmpty(dto.getTel())) {
				// Unlike the person name message, this one is filled from the R.string.tel text
				// rather than from the label text.
				telError = String.format(
					getResources().getString(R.string.error_message_tel_unset),
					getResources().getString(R.string.tel));
				label.setTextColor(getResources().getColor(R.color.text_error));
				validationErrors.add(telError);
			}
		}
		if (telError == null) {
			validationErrors.add(validateField(Validator.telColumn, Validator.telPattern, dto.getTel(),
				findViewById(R.id.label_tel),
				R.string.error_message_tel_length, R.string.error_message_tel_fromat));
		}

		validationErrors.add(validateField(Validator.contractKanjiNameColumn, Validator.contractKanjiNamePattern, dto.getContractKanjiName(),
			findViewById(R.id.label_contract_kanji_name),
			R.string.error_message_contract_kanji_length, R.string.error_message_contract_kanji_fromat));

		validationErrors.add(validateField(Validator.contractKanaNameColumn, Validator.contractKanaNamePattern, dto.getContractKanaName(),
			findViewById(R.id.label_contract_kana_name),
			R.string.error_message_contract_kana_length, R.string.error_message_contract_kana_fromat));

		// Kept in a variable because the check digit test runs only after the length and format
		// checks pass.
		String customerCdError = validateField(Validator.customerCdColumn, Validator.customerCdPattern, dto.getCustomerCd(),
			findViewById(R.id.label_customer_code),
			R.string.error_message_customer_cd_length, R.string.error_message_customer_cd_fromat);
		validationErrors.add(customerCdError);
		if (customerCdError == null) {
			String value = dto.getCustomerCd();
			// An empty customer code skips the check digit test. A failure adds its own message
			// and turns the label red.
			if (!StringUtils.isEmpty(value) && !Validator.hasValidCheckDigit(value)) {
				TextView label = findViewById(R.id.label_customer_code);
				label.setTextColor(getResources().getColor(R.color.text_error));
				validationErrors.add(String.format(
					getResources().getString(R.string.error_message_customer_cd_check_digit), label.getText()));
			}
		}

		validationErrors.removeAll(Collections.singleton(null));

		return validationErrors;
	}

	public UserInfoDto getUserInfo() {
		UserInfoDto userInfo = new UserInfoDto();

		userInfo.setPersonName(getFieldText(R.id.person_name));
		userInfo.setTel(getFieldText(R.id.tel));
		userInfo.setContractKanjiName(getFieldText(R.id.contract_kanji_name));
		userInfo.setContractKanaName(getFieldText(R.id.contract_kana_name));
		userInfo.setCustomerCd(getFieldText(R.id.customer_code));
		// Null while the spinner shows its placeholder entry.
		userInfo.setRelationshipKbn(((RelationshipSpinner)findViewById(R.id.relationship)).getRelationshipCode());

		return userInfo;
	}

	public void setUserInfo(UserInfoDto userInfo) {
		// A null DTO leaves every field unchanged.
		if (userInfo == null) return;
		setFieldText(R.id.person_name, userInfo.getPersonName());
		setFieldText(R.id.tel, userInfo.getTel());
		setFieldText(R.id.contract_kanji_name, userInfo.getContractKanjiName());
		setFieldText(R.id.contract_kana_name, userInfo.getContractKanaName());
		setFieldText(R.id.customer_code, userInfo.getCustomerCd());
		((RelationshipSpinner) findViewById(R.id.relationship)).setRelationshipCode(userInfo.getRelationshipKbn());
	}
}
