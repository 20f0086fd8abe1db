/*
 * Checks member and vehicle form input with a UTF-8 byte-length limit, a mod-10 check digit for
 * card IDs, and regex rules. The patterns and integer column values are read from app resources
 * through RsrApplication.getInstance() when the class is first loaded, so that instance must be
 * available before any member of Validator is used. Every method is static and keeps no state
 * between calls.
 */
package jp.co.velsalio.rsrappslib.validation;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

import jp.co.velsalio.rsrappslib.R;
import jp.co.velsalio.rsrappslib.context.RsrApplication;

import org.apache.commons.lang3.StringUtils;

/**
 * 会員情報のバリデーションクラス。（バリデーションのみを処理する）
 */
public class Validator {

    private static final Charset utf8Charset = Charset.forName("UTF-8");
    /**
     * Anchored at both ends, so with find() the whole string must be digits; an empty string also
     * matches.
     */
    private static final Pattern digitsPattern = Pattern.compile("^\\d*$");

    /** 会員氏名の入力規則 */
    public static final Pattern personNamePattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_person_name));
    /** 電話番号の入力規則 */
    public static final Pattern telPattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_tel));
    /** 契約者漢字氏名の入力規則 */
    public static final Pattern contractKanjiNamePattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_contract_kanji_name));
    /** 契約者カナ氏名の入力規則 */
    public static final Pattern contractKanaNamePattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_contract_kana_name));
    /** お客様番号の入力規則 */
    public static final Pattern customerCdPattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_customer_cd));
    /** 車名の入力規則 */
    public static final Pattern carNamePattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_car_name));
    /** 陸運支局名の入力規則 */
    public static final Pattern transportOfficeNamePattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_transport_office_name));
    /** 車両固有番号の入力規則 */
    public static final Pattern carUniqueIdPattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_car_unique_id));
    /** 登録カナの入力規則 */
    public static final Pattern registrationKanaPattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_registration_kana));
    /** 登録連番の入力規則 */
    public static final Pattern registrationSeqPattern = Pattern.compile(RsrApplication.getInstance().getString(R.string.regex_registration_seq));

    /** カラム設定値：会員氏名 */
    public static final int personNameColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_person_name);
    /** カラム設定値：電話番号 */
    public static final int telColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_tel);
    /** カラム設定値：契約者漢字氏名 */
    public static final int contractKanjiNameColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_contract_kanji_name);
    /** カラム設定値：契約者カナ氏名 */
    public static final int contractKanaNameColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_contract_kana_name);
    /** カラム設定値：お客様番号 */
    public static final int customerCdColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_customer_cd);
    /** カラム設定値：車名 */
    public static final int carNameColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_car_name);
    /** カラム設定値：陸運支局名 */
    public static final int transportOfficeNameColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_transport_office_name);
    /** カラム設定値：車両固有番号 */
    public static final int carUniqueIdColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_car_unique_id);
    /** カラム設定値：登録カナ */
    public static final int registrationKanaColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_registration_kana);
    /** カラム設定値：登録連番 */
    public static final int registrationSeqColumn = RsrApplication.getInstance().getResources().getInteger(R.integer.column_registration_seq);

    /**
     * UTF-8にエンコードした文字列のバイト数が指定されたバイト数以内かどうかを判定する。
     */
    public static boolean isWithinByteLength(int maxByteLength, String value) {

        // 引数の数値が負の数の場合
        if (maxByteLength < 0) {
            // A negative limit rejects every value, null included.
            return false;
        }

        // 値がnullの場合はそのまま許可
        if (value == null) {
            // Null passes, so a required field must be checked separately.
            return true;
        }
        // Counts encoded bytes, not characters: a kana character takes three bytes in UTF-8, so
        // "あい" is 6 bytes and passes only with a limit of 6 or more.
        return value.getBytes(utf8Charset).length <= maxByteLength;
    }

    /**
     * 入力されたカードIDが正しいチェックデジットを含むかどうかを判定する。
     * 引数値が0桁の場合もfalseを返す。
     * (1)末尾のチェックデジットを除いた各桁の値に対して、右から順に2、1、2、1・・・
     * 　というサイクルで掛け、全ての積の桁を足す。
     * 　（積が2桁の場合、10の位と1の位を足していく。
     * 　例）2を掛ける桁の値が「7」の場合、「14」になるので1と4を足して「5」とする。
     * (2)チェックデジットは(1)で計算した値の1の位を10から引いた値とする。
     * 　　　但し、1の位が「0」の場合には「0」とし、10を10で割った余りを引くことで調整している。
     */
    public static boolean hasValidCheckDigit(String value) {
        boolean result = false;

        // Null, empty or any non-digit character gives false without parsing, so parseInt below
        // only ever sees digits.
        if (! StringUtils.isEmpty(value) && digitsPattern.matcher(value).find()) {
            int length = value.length();
            int calculatedCheckDigit = 0;
            int actualCheckDigit = 0;

            // The last digit is the check digit and is left out of the sum.
            actualCheckDigit = Integer.parseInt(value.substring(length - 1));

            for (int i = 0; i < length - 1; i++) {
                // Takes the prefix that ends just before the check digit's position minus i, then
                // its last character, so i = 0 is the digit next to the check digit.
                String str = value.substring(0, length - i - 1);
                int digit = Integer.parseInt(str.substring(str.length() - 1));
                // Weights alternate starting at 2: (0+1)%2+1 = 2 for i = 0 and (1+1)%2+1 = 1 for i
                // = 1.
                int multiplied = digit * ((i + 1) % 2 + 1);
                if (multiplied < 10) {
                    calculatedCheckDigit += multiplied;
                } else {
                    // Products from 10 to 18 add their two digits: 7 × 2 = 14 adds 1 + 4 = 5.
                    calculatedCheckDigit += multiplied / 10 + multiplied % 10;
                }
            }
            calculatedCheckDigit = 10 - calculatedCheckDigit % 10;
            // Turns 10 into 0 when the sum ends in 0. For "59", 5 × 2 = 10 adds 1, and 10 − 1 = 9
            // matches the check digit. A single "0" is valid, since the empty sum gives 10 % 10 =
            // 0.
            calculatedCheckDigit %= 10;
            result = calculatedCheckDigit == actualCheckDigit;
        }
        return result;
    }

    /**
     * 正規表現パターンを適用して条件に合っているかどうかを判定する。
     */
    public static boolean findMatch(Pattern pattern, String value) {
        // find() accepts a match anywhere in value, so a rule must carry its own ^ and $ to check
        // the whole string.
        return pattern.matcher(value).find();
    }

}
