/*
 * Edits one vehicle record, either a car or a motorbike, and converts it to and from a CarInfoDto.
 * The constructor wires the two type radio buttons to setCarMode and setBikeMode. These show or
 * hide the car unique id field, swap the hints and the background, and in car mode install a fresh
 * CarUniqueIdFilter. setCarInfo stores carId and fills the fields, and getCarInfo reads them back,
 * taking the car unique id only while the car radio is checked. getValidationErrors resets the
 * label colours, checks the trimmed values in a fixed order and returns only the messages
 * produced, prefixed with displayNumber when it is positive.
 */
package jp.co.velsalio.rsrappslib.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import jp.co.velsalio.rsrapps.logic.common.RsrAppsDef;
import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.manager.user.CarInfoDto;
import jp.co.velsalio.rsrappslib.validation.Validator;

import org.apache.commons.lang3.StringUtils;

public class CarInfoTab extends LinearLayout {

	/**
	 * Id of the record last passed to setCarInfo. It is null until then, and getCarInfo hands it
	 * back unchanged.
	 */
	private String carId = null;
	/**
	 * Number put into error messages. It stays -1 until setDisplayNumber is called, and any value
	 * of zero or below makes validateField use the unprefixed messages.
	 */
	private int displayNumber = -1;

	public CarInfoTab(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CarInfoTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Inflates the tab's child views with this layout as their parent, so every findViewById
		// below resolves against them.
		LayoutInflater.from(context).inflate(R.layout.item_car_info_tab, this);

		// Skipped in the layout editor. No mode is applied here, so the car unique id filter
		// exists only after setCarMode has run.
		if (!this.isInEditMode()) {
			setFieldText(R.id.kbn_car, RsrAppsDef.CarKbn.Car.alias());
			setFieldText(R.id.kbn_bike, RsrAppsDef.CarKbn.Motorbike.alias());
			findViewById(R.id.kbn_car).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Requests focus on the root view, taking it off any text field being edited,
					// before the mode switch changes the fields; the bike handler does the same.
					getRootView().requestFocus();
					setCarMode();
				}
			});
			findViewById(R.id.kbn_bike).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getRootView().requestFocus();
					setBikeMode();
				}
			});
		}
	}

	/**
	 * Returns one error message for a field, or null. Length is checked first, and the format
	 * check runs only on a non-empty value within the length, so an empty value never gets a
	 * format error. Example: with displayNumber 2, a length error is formatted from prefix plus
	 * message with 2 and the label text; with -1, only the label text is passed. On error the
	 * label turns red, but it is never reset here; getValidationErrors does that beforehand
	 * through resetLabelColors.
	 */
	private String validateField(int maxbyte, Pattern pattern, String value, TextView label, int lengthErrorId, int formatErrorId) {
		String ret = null;
		String prefix = getResources().getString(R.string.error_message_car_info_prefix);
		if (displayNumber > 0) {
			if (!Validator.isWithinByteLength(maxbyte, value)) {
				ret = String.format(prefix + getResources().getString(lengthErrorId), displayNumber, label.getText());
			} else if (!StringUtils.isEmpty(value) && !Validator.findMatch(pattern, value)) {
				ret = String.format(prefix + getResources().getString(formatErrorId), displayNumber, label.getText());
			}
		} else {
			if (!Validator.isWithinByteLength(maxbyte, value)) {
				ret = String.format(getResources().getString(lengthErrorId), label.getText());
			} else if (!StringUtils.isEmpty(value) && !Validator.findMatch(pattern, value)) {
				ret = String.format(getResources().getString(formatErrorId), label.getText());
			}
		}
		if (ret != null) {
			label.setTextColor(getResources().getColor(R.color.text_error));
		}
		return ret;
	}

	private String getFieldText(int res) {
		return ((TextView)findViewById(res)).getText().toString();
	}

	private void setFieldHint(int res, int hint) {
		((TextView)findViewById(res)).setHint(hint);
	}

	private void setFieldText(int res, String text) {
		((TextView)findViewById(res)).setText(text);
	}

	private InputFilter[] getCarUniqueIdFilter() {
		return new InputFilter[] { new CarUniqueIdFilter() };
	}

	/**
	 * Caps the car unique id field at maxLength characters. Any source that does not match the
	 * pattern read from R.string.regex_alpha_num is rejected by returning an empty replacement.
	 */
	private class CarUniqueIdFilter implements InputFilter {

		@SuppressWarnings("hiding")
		private final int maxLength = 3;
		private final String alphaNumRegex = CarInfoTab.this.getContext().getString(R.string.regex_alpha_num);

		/**
		 * Last source accepted through the non-String path. A later over-length source on that
		 * path gets this back in its place, and then it is cleared; committed String input also
		 * clears it.
		 */
		private String pendingText = null;

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			// An empty replacement rejects the input; the branches below set it to source to
			// accept the text as typed.
			CharSequence ret = "";

			if (!source.toString().matches(alphaNumRegex)) {
				return ret;
			}

			// Committed input, either a plain String or a source equal to the current text. Length
			// is taken as the text kept outside dstart..dend plus the new text. Example: dest "12",
			// typing "3" gives 2 + 1 = 3 and is accepted, while a fourth character anywhere gives 4
			// and is ignored.
			if (StringUtils.equals(source.toString(), dest.toString()) || source instanceof String) {
				pendingText = null;
				if (dest.length() - (dend - dstart) + (end - start) > maxLength) {
					// 最大文字数を超える入力は無視する。
				} else {
					ret = source;
				}
			} else {
				// Any other CharSequence source uses the same length rule. An over-length source
				// is replaced with pendingText when one is held and is otherwise rejected; an
				// accepted source is remembered in pendingText.
				if (dest.length() - (dend - dstart) + (end - start) > maxLength) {
					if (pendingText != null) {
						// 最大文字数を超えた場合は直前に受け付けた入力を返す。
						ret = pendingText;
						pendingText = null;
					}
				} else {
					ret = source;
					pendingText = source.toString();
				}
			}

			return ret;
		}
	}

	/**
	 * Messages come out in field order: car name, transport office, car unique id, registration
	 * kana, registration seq. resetLabelColors runs first, so only the fields that fail this round
	 * stay red.
	 */
	public List<String> getValidationErrors() {
		ArrayList<String> validationErrors = new ArrayList<String>();

		resetLabelColors();

		// Validates trimmed values, so surrounding spaces count toward neither length nor format.
		// In bike mode, getCarInfo does not set the car unique id.
		CarInfoDto dto = getCarInfo().trimAll();

		validationErrors.add(validateField(Validator.carNameColumn, Validator.carNamePattern, dto.getCarName(),
			findViewById(R.id.label_car_name),
			R.string.error_message_car_name_length, R.string.error_message_car_name_fromat));

		validationErrors.add(validateField(Validator.transportOfficeNameColumn, Validator.transportOfficeNamePattern, dto.getTransportOfficeName(),
			findViewById(R.id.label_transport_office),
			R.string.error_message_transport_office_length, R.string.error_message_transport_office_fromat));

		validationErrors.add(validateField(Validator.carUniqueIdColumn, Validator.carUniqueIdPattern, dto.getCarUniqueId(),
			findViewById(R.id.label_car_unique_id),
			R.string.error_message_car_unique_id_length, R.string.error_message_car_unique_id_fromat));

		validationErrors.add(validateField(Validator.registrationKanaColumn, Validator.registrationKanaPattern, dto.getRegistrationKana(),
			findViewById(R.id.label_registration_kana),
			R.string.error_message_registration_kana_length, R.string.error_message_registration_kana_fromat));

		validationErrors.add(validateField(Validator.registrationSeqColumn, Validator.registrationSeqPattern, dto.getRegistrationSeq(),
			findViewById(R.id.label_registration_seq),
			R.string.error_message_registration_seq_length, R.string.error_message_registration_seq_fromat));

		// Removes every null, one for each field that passed, so the list is empty when all fields
		// are valid.
		validationErrors.removeAll(Collections.singleton(null));

		return validationErrors;
	}

	public void resetLabelColors() {
		((TextView)findViewById(R.id.label_car_name)).setTextColor(getResources().getColor(R.color.text_item));
		((TextView)findViewById(R.id.label_transport_office)).setTextColor(getResources().getColor(R.color.text_item));
		((TextView)findViewById(R.id.label_car_unique_id)).setTextColor(getResources().getColor(R.color.text_item));
		((TextView)findViewById(R.id.label_registration_kana)).setTextColor(getResources().getColor(R.color.text_item));
		((TextView)findViewById(R.id.label_registration_seq)).setTextColor(getResources().getColor(R.color.text_item));
	}

	/**
	 * Does not clear the hidden car unique id text; getCarInfo ignores it while the bike radio is
	 * checked.
	 */
	public void setBikeMode() {
		findViewById(R.id.radio_car_kbn).setBackgroundResource(R.drawable.tab_il_02);
		findViewById(R.id.label_car_unique_id).setVisibility(View.GONE);
		findViewById(R.id.car_unique_id).setVisibility(View.GONE);
		((RadioButton)findViewById(R.id.kbn_bike)).setChecked(true);
		setFieldHint(R.id.car_name, R.string.hint_bike_name);
		setFieldHint(R.id.transport_office, R.string.hint_transport_office_bike);
		setFieldHint(R.id.registration_kana, R.string.hint_registration_kana_bike);
		setFieldHint(R.id.registration_seq, R.string.hint_registration_seq_bike);
	}

	public CarInfoDto getCarInfo() {
		CarInfoDto carInfo = new CarInfoDto();

		carInfo.setCarId(this.carId);
		carInfo.setCarName(getFieldText(R.id.car_name));
		carInfo.setTransportOfficeName(getFieldText(R.id.transport_office));
		carInfo.setRegistrationKana(getFieldText(R.id.registration_kana));
		carInfo.setRegistrationSeq(getFieldText(R.id.registration_seq));
		// The car unique id and the Car code are taken only when the car radio is checked. Any
		// other state, including neither radio checked, is stored as Motorbike.
		if (((RadioButton)findViewById(R.id.kbn_car)).isChecked()) {
			carInfo.setCarUniqueId(getFieldText(R.id.car_unique_id));
			carInfo.setCarKbn(RsrAppsDef.CarKbn.Car.code());
		} else {
			carInfo.setCarKbn(RsrAppsDef.CarKbn.Motorbike.code());
		}
		return carInfo;
	}

	/**
	 * Shows the car unique id label and field and replaces the field's filters with a new
	 * CarUniqueIdFilter, so pendingText starts empty on every call. It then checks the car radio
	 * and sets the car hints.
	 */
	public void setCarMode() {
		findViewById(R.id.radio_car_kbn).setBackgroundResource(R.drawable.tab_il_01);
		findViewById(R.id.label_car_unique_id).setVisibility(View.VISIBLE);
		findViewById(R.id.car_unique_id).setVisibility(View.VISIBLE);
		((EditText)findViewById(R.id.car_unique_id)).setFilters(getCarUniqueIdFilter());
		((RadioButton)findViewById(R.id.kbn_car)).setChecked(true);
		setFieldHint(R.id.car_name, R.string.hint_car_name);
		setFieldHint(R.id.transport_office, R.string.hint_transport_office_car);
		setFieldHint(R.id.registration_kana, R.string.hint_registration_kana_car);
		setFieldHint(R.id.registration_seq, R.string.hint_registration_seq_car);
	}

	/**
	 * carInfo must not be null. Any car kbn other than the Car code, null included, selects bike
	 * mode. The mode is set before the unique id text, so TextView.setText runs the new filter: a
	 * stored id that fails the pattern or exceeds three characters is shown empty. In bike mode
	 * that field is not written and keeps any earlier text.
	 */
	public void setCarInfo(CarInfoDto carInfo) {
		this.carId = carInfo.getCarId();
		if (RsrAppsDef.CarKbn.Car.code().equals(carInfo.getCarKbn())) {
			setCarMode();
			setFieldText(R.id.car_unique_id, carInfo.getCarUniqueId());
		} else {
			setBikeMode();
		}
		setFieldText(R.id.car_name, carInfo.getCarName());
		setFieldText(R.id.transport_office, carInfo.getTransportOfficeName());
		setFieldText(R.id.registration_kana, carInfo.getRegistrationKana());
		setFieldText(R.id.registration_seq, carInfo.getRegistrationSeq());
	}

	/**
	 * Read only by validateField; see there for how it shapes messages.
	 */
	public void setDisplayNumber(int displayNumber) {
		this.displayNumber = displayNumber;
	}

}
