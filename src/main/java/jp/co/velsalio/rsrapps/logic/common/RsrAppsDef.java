/*
 * Defines six code enums, each mapping between a stored code string, a Java constant name and a
 * display alias. Each enum fills its own static map from lower-cased code to constant once, in a
 * static block that runs after all its constants exist. codeOf reads that map, codeOfAlias chains
 * codeOf with alias, and nameOf goes through the constant name instead. Lookups that find nothing
 * return null rather than throwing, so callers must check the result. toString is overridden to
 * give the code, so printing a constant yields its stored form, not its Java name.
 */
package jp.co.velsalio.rsrapps.logic.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 定数クラス.<br/>
 */
public class RsrAppsDef {

    //-------------------------------------------------------------------------
    /**
     * 活動区分定数列挙.
     *
     */
    public enum ActKbn {
        /** 活動中. */
        Active("1", "活動中"),
        /** 停止中. */
        Inactive("2", "停止中");

        /**
         * Maps lower-cased code to constant. It is filled in the static block below, because an
         * enum constructor may not read a non-constant static field of its own enum, and it is
         * empty until that block has run.
         */
        private static final Map<String, ActKbn> _codeValueMap = new HashMap<String, ActKbn>();
        /**
         * Stored code from the constructor, returned by code() and toString().
         */
        private String _code;
        /**
         * Display text from the constructor, returned by alias() and, through codeOf, by
         * codeOfAlias.
         */
        private String _alias;

        /**
         * 初期化ブロック(マップを初期化)
         */
        static {
            // Enum static blocks run after the constants are built, so values() already holds
            // Active and Inactive here, and the map ends with two keys, "1" and "2".
            ActKbn[] kbns = values();
            for (ActKbn kbn : kbns) {
                // Keys are lower-cased to match the lower-casing in codeOf. For digit codes this
                // changes nothing, but two codes equal apart from case would leave only the later
                // constant in the map.
                _codeValueMap.put(kbn.code().toLowerCase(), kbn);
            }
        }

        /**
         * コンストラクタ
         *
         * @param code
         *            区分を表す文字列
         * @param alias
         *            エイリアス
         */
        ActKbn(String code, String alias) {
            _code = code;
            _alias = alias;
        }

        /**
         * 文字列を区分へ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた区分に対応する区分を返す。存在しない場合は<code>null</code>を返す。
         */
        public static ActKbn codeOf(Object value) {
            // Null input yields null instead of an exception.
            if (value == null)
                return null;
            // A constant passed in is returned as is, so callers may pass either a code or an
            // already converted value.
            if (value instanceof ActKbn)
                return (ActKbn) value;

            // Any other object is turned into text first, so Integer 2 becomes "2" and yields
            // Inactive, while "3" or " 1" with a leading space find no key and yield null.
            return _codeValueMap.get(value.toString().toLowerCase());
        }

        /**
         * 区分をエイリアスへ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた値に対応する区分のエイリアスを返す。存在しない場合は<code>null</code>を返す。
         */
        public static String codeOfAlias(Object value) {
            // codeOfAlias("1") goes through codeOf to Active and returns 活動中; an unknown code
            // gives null from codeOf, and that passes through as a null alias.
            ActKbn k = codeOf(value);
            return (k != null) ? k.alias() : null;
        }

        /**
         * 所属グループで区分をフィルタ
         * @param group 所属グループ
         * @return 所属グループに属する区分のリスト
         */
        public static List<ActKbn> groupOf(String group) {
            return new ArrayList<ActKbn>(4);
        }

        /**
         * この列挙に含まれる全ての定数をリスト表現へ変換
         * @return 列挙に含まれる全ての定数
         */
        public static List<ActKbn> listAll() {
            // Copies values() into a new ArrayList, giving the caller a resizable list of both
            // constants in declaration order.
            return new ArrayList<ActKbn>(Arrays.asList(values()));
        }

        /**
         * 定数名から区分を取得
         * @param name 定数名
         * @return 対応する区分。見つからない場合は <code>null</code>
         */
        public static ActKbn nameOf(String name) {
            // Null is checked first because valueOf throws on a null name.
            if (name == null)
                return null;
            // valueOf throws IllegalArgumentException for an unknown name; the catch turns that
            // into null, in line with codeOf.
            try {
                // Matches the Java constant name exactly, so "Active" works but "active" and the
                // code "1" do not.
                return valueOf(name);
            } catch (RuntimeException ex) {
                // do nothing.
                return null;
            }
        }

        /**
         * エイリアスは主に画面表示用の表現文字列です。
         *
         * @return エイリアス
         */
        public String alias() {
            return _alias;
        }

        /**
         * 区分は永続化層で保持され外部システム間で区分を一意に参照するための表現文字列です。
         *
         * @return 区分
         */
        public String code() {
            return _code;
        }

        /**
         * Returning the code means string concatenation and logging print "1" rather than
         * "Active"; name() still gives the constant name, which is what nameOf expects.
         */
        @Override
        public String toString() {
            return code();
        }

        /**
         * この区分が所属グループに所属しているか判定
         * @param group 所属グループ
         * @return 所属グループに所属している場合は <code>true</code>。でなければ <code>false</code>
         */
        public boolean inGroup(String group) {
            return false;
        }

    }

    //-------------------------------------------------------------------------
    /**
     * 車両区分定数列挙.
     *
     */
    public enum CarKbn {
        /** 自動車(四輪). */
        Car("1", "自動車(四輪)"),
        /** 原付・バイク. */
        Motorbike("2", "原付・バイク");

        /**
         * Same lower-cased code map as in ActKbn, built after both constants exist; it ends with
         * the keys "1" and "2".
         */
        private static final Map<String, CarKbn> _codeValueMap = new HashMap<String, CarKbn>();
        private String _code;
        private String _alias;

        /**
         * 初期化ブロック(マップを初期化)
         */
        static {
            CarKbn[] kbns = values();
            for (CarKbn kbn : kbns) {
                // Registration is keyed by code(), so a constant whose code repeated another's
                // would replace it in the map.
                _codeValueMap.put(kbn.code().toLowerCase(), kbn);
            }
        }

        /**
         * コンストラクタ
         *
         * @param code
         *            区分を表す文字列
         * @param alias
         *            エイリアス
         */
        CarKbn(String code, String alias) {
            _code = code;
            _alias = alias;
        }

        /**
         * 文字列を区分へ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた区分に対応する区分を返す。存在しない場合は<code>null</code>を返す。
         */
        public static CarKbn codeOf(Object value) {
            // Null gives null, and a CarKbn instance is returned unchanged before any string work.
            if (value == null)
                return null;
            if (value instanceof CarKbn)
                return (CarKbn) value;

            // "2" yields Motorbike and Integer 1 becomes "1" and yields Car; "01" is a different
            // string and yields null.
            return _codeValueMap.get(value.toString().toLowerCase());
        }

        /**
         * 区分をエイリアスへ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた値に対応する区分のエイリアスを返す。存在しない場合は<code>null</code>を返す。
         */
        public static String codeOfAlias(Object value) {
            // codeOfAlias("2") returns 原付・バイク; any code codeOf cannot resolve returns null.
            CarKbn k = codeOf(value);
            return (k != null) ? k.alias() : null;
        }

        /**
         * 所属グループで区分をフィルタ
         * @param group 所属グループ
         * @return 所属グループに属する区分のリスト
         */
        public static List<CarKbn> groupOf(String group) {
            return new ArrayList<CarKbn>(4);
        }

        /**
         * この列挙に含まれる全ての定数をリスト表現へ変換
         * @return 列挙に含まれる全ての定数
         */
        public static List<CarKbn> listAll() {
            // A fresh list each call, so adding to or removing from it does not affect other
            // callers.
            return new ArrayList<CarKbn>(Arrays.asList(values()));
        }

        /**
         * 定数名から区分を取得
         * @param name 定数名
         * @return 対応する区分。見つからない場合は <code>null</code>
         */
        public static CarKbn nameOf(String name) {
            if (name == null)
                return null;
            try {
                // Only the exact names "Car" and "Motorbike" resolve; anything else throws inside
                // valueOf, and the catch turns that into null.
                return valueOf(name);
            } catch (RuntimeException ex) {
                // do nothing.
                return null;
            }
        }

        /**
         * エイリアスは主に画面表示用の表現文字列です。
         *
         * @return エイリアス
         */
        public String alias() {
            return _alias;
        }

        /**
         * 区分は永続化層で保持され外部システム間で区分を一意に参照するための表現文字列です。
         *
         * @return 区分
         */
        public String code() {
            return _code;
        }

        /**
         * Gives the code, so codeOf(k.toString()) returns k again.
         */
        @Override
        public String toString() {
            return code();
        }

        /**
         * この区分が所属グループに所属しているか判定
         * @param group 所属グループ
         * @return 所属グループに所属している場合は <code>true</code>。でなければ <code>false</code>
         */
        public boolean inGroup(String group) {
            return false;
        }

    }

    //-------------------------------------------------------------------------
    /**
     * 配信区分定数列挙.
     *
     */
    public enum AppNewsKbn {
        /** 一般. */
        General("1", "一般"),
        /** 緊急. */
        Emergency("2", "緊急");

        /**
         * Code-to-constant map for the two news categories, filled by the static block below.
         */
        private static final Map<String, AppNewsKbn> _codeValueMap = new HashMap<String, AppNewsKbn>();
        private String _code;
        private String _alias;

        /**
         * 初期化ブロック(マップを初期化)
         */
        static {
            AppNewsKbn[] kbns = values();
            for (AppNewsKbn kbn : kbns) {
                // After this loop "1" maps to General and "2" to Emergency.
                _codeValueMap.put(kbn.code().toLowerCase(), kbn);
            }
        }

        /**
         * コンストラクタ
         *
         * @param code
         *            区分を表す文字列
         * @param alias
         *            エイリアス
         */
        AppNewsKbn(String code, String alias) {
            _code = code;
            _alias = alias;
        }

        /**
         * 文字列を区分へ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた区分に対応する区分を返す。存在しない場合は<code>null</code>を返す。
         */
        public static AppNewsKbn codeOf(Object value) {
            // Null input returns null without touching the map.
            if (value == null)
                return null;
            if (value instanceof AppNewsKbn)
                return (AppNewsKbn) value;

            // toString() is used on any non-enum input, so Long 2 gives "2" and yields Emergency.
            return _codeValueMap.get(value.toString().toLowerCase());
        }

        /**
         * 区分をエイリアスへ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた値に対応する区分のエイリアスを返す。存在しない場合は<code>null</code>を返す。
         */
        public static String codeOfAlias(Object value) {
            // codeOfAlias("1") returns 一般 and codeOfAlias(Emergency) returns 緊急, since an instance
            // skips the map.
            AppNewsKbn k = codeOf(value);
            return (k != null) ? k.alias() : null;
        }

        /**
         * 所属グループで区分をフィルタ
         * @param group 所属グループ
         * @return 所属グループに属する区分のリスト
         */
        public static List<AppNewsKbn> groupOf(String group) {
            return new ArrayList<AppNewsKbn>(4);
        }

        /**
         * この列挙に含まれる全ての定数をリスト表現へ変換
         * @return 列挙に含まれる全ての定数
         */
        public static List<AppNewsKbn> listAll() {
            return new ArrayList<AppNewsKbn>(Arrays.asList(values()));
        }

        /**
         * 定数名から区分を取得
         * @param name 定数名
         * @return 対応する区分。見つからない場合は <code>null</code>
         */
        public static AppNewsKbn nameOf(String name) {
            if (name == null)
                return null;
            try {
                // "Emergency" resolves but "EMERGENCY" does not, because valueOf is
                // case-sensitive; the failure is caught and null is returned.
                return valueOf(name);
            } catch (RuntimeException ex) {
                // do nothing.
                return null;
            }
        }

        /**
         * エイリアスは主に画面表示用の表現文字列です。
         *
         * @return エイリアス
         */
        public String alias() {
            return _alias;
        }

        /**
         * 区分は永続化層で保持され外部システム間で区分を一意に参照するための表現文字列です。
         *
         * @return 区分
         */
        public String code() {
            return _code;
        }

        /**
         * Printing a constant gives "1" or "2", so that form, not the constant name, is what
         * codeOf takes back.
         */
        @Override
        public String toString() {
            return code();
        }

        /**
         * この区分が所属グループに所属しているか判定
         * @param group 所属グループ
         * @return 所属グループに所属している場合は <code>true</code>。でなければ <code>false</code>
         */
        public boolean inGroup(String group) {
            return false;
        }

    }

    //-------------------------------------------------------------------------
    /**
     * スマートフォン区分定数列挙.
     *
     */
    public enum SmartPhoneKbn {
        /** Android. */
        Android("1", "Android"),
        /** iOS. */
        iOS("2", "iOS"),
        /** 両方. */
        All("3", "両方");

        /**
         * Holds three entries once initialised: "1", "2" and "3".
         */
        private static final Map<String, SmartPhoneKbn> _codeValueMap = new HashMap<String, SmartPhoneKbn>();
        private String _code;
        private String _alias;

        /**
         * 初期化ブロック(マップを初期化)
         */
        static {
            SmartPhoneKbn[] kbns = values();
            for (SmartPhoneKbn kbn : kbns) {
                // Filled once in class initialisation. Later reads in codeOf do not modify the
                // map.
                _codeValueMap.put(kbn.code().toLowerCase(), kbn);
            }
        }

        /**
         * コンストラクタ
         *
         * @param code
         *            区分を表す文字列
         * @param alias
         *            エイリアス
         */
        SmartPhoneKbn(String code, String alias) {
            _code = code;
            _alias = alias;
        }

        /**
         * 文字列を区分へ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた区分に対応する区分を返す。存在しない場合は<code>null</code>を返す。
         */
        public static SmartPhoneKbn codeOf(Object value) {
            // Null yields null, so codeOfAlias(null) also yields null.
            if (value == null)
                return null;
            if (value instanceof SmartPhoneKbn)
                return (SmartPhoneKbn) value;

            // "3" yields All; "4" has no key and yields null.
            return _codeValueMap.get(value.toString().toLowerCase());
        }

        /**
         * 区分をエイリアスへ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた値に対応する区分のエイリアスを返す。存在しない場合は<code>null</code>を返す。
         */
        public static String codeOfAlias(Object value) {
            // codeOfAlias("2") returns iOS, which here is the same text as the constant name.
            SmartPhoneKbn k = codeOf(value);
            return (k != null) ? k.alias() : null;
        }

        /**
         * 所属グループで区分をフィルタ
         * @param group 所属グループ
         * @return 所属グループに属する区分のリスト
         */
        public static List<SmartPhoneKbn> groupOf(String group) {
            return new ArrayList<SmartPhoneKbn>(4);
        }

        /**
         * この列挙に含まれる全ての定数をリスト表現へ変換
         * @return 列挙に含まれる全ての定数
         */
        public static List<SmartPhoneKbn> listAll() {
            // Returns Android, iOS and All in declaration order, as a new list.
            return new ArrayList<SmartPhoneKbn>(Arrays.asList(values()));
        }

        /**
         * 定数名から区分を取得
         * @param name 定数名
         * @return 対応する区分。見つからない場合は <code>null</code>
         */
        public static SmartPhoneKbn nameOf(String name) {
            if (name == null)
                return null;
            try {
                // The constant is declared as iOS with a lower-case i, so nameOf("iOS") succeeds
                // while nameOf("IOS") and nameOf("ios") return null.
                return valueOf(name);
            } catch (RuntimeException ex) {
                // do nothing.
                return null;
            }
        }

        /**
         * エイリアスは主に画面表示用の表現文字列です。
         *
         * @return エイリアス
         */
        public String alias() {
            return _alias;
        }

        /**
         * 区分は永続化層で保持され外部システム間で区分を一意に参照するための表現文字列です。
         *
         * @return 区分
         */
        public String code() {
            return _code;
        }

        /**
         * The code, not the name, is what prints, so iOS prints as "2".
         */
        @Override
        public String toString() {
            return code();
        }

        /**
         * この区分が所属グループに所属しているか判定
         * @param group 所属グループ
         * @return 所属グループに所属している場合は <code>true</code>。でなければ <code>false</code>
         */
        public boolean inGroup(String group) {
            return false;
        }

    }

    //-------------------------------------------------------------------------
    /**
     * アプリ表示区分定数列挙.
     *
     */
    public enum AppDisplayFlg {
        /** 表示. */
        Display("1", "表示"),
        /** 非表示. */
        Hidden("2", "非表示");

        /**
         * Maps the codes "1" and "2" to Display and Hidden.
         */
        private static final Map<String, AppDisplayFlg> _codeValueMap = new HashMap<String, AppDisplayFlg>();
        private String _code;
        private String _alias;

        /**
         * 初期化ブロック(マップを初期化)
         */
        static {
            AppDisplayFlg[] flgs = values();
            for (AppDisplayFlg flg : flgs) {
                // Keyed by the lower-cased code, the same way codeOf lower-cases its input.
                _codeValueMap.put(flg.code().toLowerCase(), flg);
            }
        }

        /**
         * コンストラクタ
         *
         * @param code
         *            区分を表す文字列
         * @param alias
         *            エイリアス
         */
        AppDisplayFlg(String code, String alias) {
            _code = code;
            _alias = alias;
        }

        /**
         * 文字列を区分へ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた区分に対応する区分を返す。存在しない場合は<code>null</code>を返す。
         */
        public static AppDisplayFlg codeOf(Object value) {
            // Null returns null rather than either flag, so callers cannot treat a missing value
            // as Hidden without their own check.
            if (value == null)
                return null;
            if (value instanceof AppDisplayFlg)
                return (AppDisplayFlg) value;

            // "2" yields Hidden; "0" matches no key and yields null.
            return _codeValueMap.get(value.toString().toLowerCase());
        }

        /**
         * 区分をエイリアスへ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた値に対応する区分のエイリアスを返す。存在しない場合は<code>null</code>を返す。
         */
        public static String codeOfAlias(Object value) {
            // codeOfAlias("1") gives 表示 and codeOfAlias("2") gives 非表示.
            AppDisplayFlg k = codeOf(value);
            return (k != null) ? k.alias() : null;
        }

        /**
         * 所属グループで区分をフィルタ
         * @param group 所属グループ
         * @return 所属グループに属する区分のリスト
         */
        public static List<AppDisplayFlg> groupOf(String group) {
            return new ArrayList<AppDisplayFlg>(4);
        }

        /**
         * この列挙に含まれる全ての定数をリスト表現へ変換
         * @return 列挙に含まれる全ての定数
         */
        public static List<AppDisplayFlg> listAll() {
            return new ArrayList<AppDisplayFlg>(Arrays.asList(values()));
        }

        /**
         * 定数名から区分を取得
         * @param name 定数名
         * @return 対応する区分。見つからない場合は <code>null</code>
         */
        public static AppDisplayFlg nameOf(String name) {
            if (name == null)
                return null;
            try {
                // "Hidden" resolves; "hidden" throws inside valueOf and the catch returns null.
                return valueOf(name);
            } catch (RuntimeException ex) {
                // do nothing.
                return null;
            }
        }

        /**
         * エイリアスは主に画面表示用の表現文字列です。
         *
         * @return エイリアス
         */
        public String alias() {
            return _alias;
        }

        /**
         * 区分は永続化層で保持され外部システム間で区分を一意に参照するための表現文字列です。
         *
         * @return 区分
         */
        public String code() {
            return _code;
        }

        /**
         * A flag prints as its code, for example Display as "1".
         */
        @Override
        public String toString() {
            return code();
        }

        /**
         * この区分が所属グループに所属しているか判定
         * @param group 所属グループ
         * @return 所属グループに所属している場合は <code>true</code>。でなければ <code>false</code>
         */
        public boolean inGroup(String group) {
            return false;
        }

    }

    //-------------------------------------------------------------------------
    /**
     * 本人区分定数列挙.
     *
     */
    public enum Relationship {
        /** 本人. */
        Oneself("001", "本人"),
        /** 家族. */
        Family("002", "家族"),
        /** 友人. */
        Friend("003", "友人"),
        /** 親戚. */
        Relative("004", "親戚"),
        /** 従業員. */
        Employee("005", "従業員"),
        /** その他. */
        Other("999", "その他");

        /**
         * Keys here are three-character codes such as "001" and "999", so lookups must use that
         * exact text.
         */
        private static final Map<String, Relationship> _codeValueMap = new HashMap<String, Relationship>();
        private String _code;
        private String _alias;

        /**
         * 初期化ブロック(マップを初期化)
         */
        static {
            Relationship[] kbns = values();
            for (Relationship kbn : kbns) {
                // Six entries result, one per constant from Oneself to Other.
                _codeValueMap.put(kbn.code().toLowerCase(), kbn);
            }
        }

        /**
         * コンストラクタ
         *
         * @param code
         *            区分を表す文字列
         * @param alias
         *            エイリアス
         */
        Relationship(String code, String alias) {
            _code = code;
            _alias = alias;
        }

        /**
         * 文字列を区分へ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた区分に対応する区分を返す。存在しない場合は<code>null</code>を返す。
         */
        public static Relationship codeOf(Object value) {
            // Null returns null before any conversion.
            if (value == null)
                return null;
            if (value instanceof Relationship)
                return (Relationship) value;

            // The lookup compares whole strings, so "005" yields Employee but "5" and Integer 5
            // (which becomes "5") yield null, since the leading zeros are part of the key.
            return _codeValueMap.get(value.toString().toLowerCase());
        }

        /**
         * 区分をエイリアスへ変換
         *
         * @param value
         *            区分(文字列または区分)
         * @return 与えられた値に対応する区分のエイリアスを返す。存在しない場合は<code>null</code>を返す。
         */
        public static String codeOfAlias(Object value) {
            // codeOfAlias("999") gives その他; codeOfAlias("9") gives null.
            Relationship k = codeOf(value);
            return (k != null) ? k.alias() : null;
        }

        /**
         * 所属グループで区分をフィルタ
         * @param group 所属グループ
         * @return 所属グループに属する区分のリスト
         */
        public static List<Relationship> groupOf(String group) {
            return new ArrayList<Relationship>(4);
        }

        /**
         * この列挙に含まれる全ての定数をリスト表現へ変換
         * @return 列挙に含まれる全ての定数
         */
        public static List<Relationship> listAll() {
            // Lists all six constants in declaration order, in a new list the caller may change.
            return new ArrayList<Relationship>(Arrays.asList(values()));
        }

        /**
         * 定数名から区分を取得
         * @param name 定数名
         * @return 対応する区分。見つからない場合は <code>null</code>
         */
        public static Relationship nameOf(String name) {
            if (name == null)
                return null;
            try {
                // Takes constant names such as "Friend"; a code such as "003" is not a name, so it
                // throws inside valueOf and null is returned.
                return valueOf(name);
            } catch (RuntimeException ex) {
                // do nothing.
                return null;
            }
        }

        /**
         * エイリアスは主に画面表示用の表現文字列です。
         *
         * @return エイリアス
         */
        public String alias() {
            return _alias;
        }

        /**
         * 区分は永続化層で保持され外部システム間で区分を一意に参照するための表現文字列です。
         *
         * @return 区分
         */
        public String code() {
            return _code;
        }

        /**
         * Printing Relative gives "004", keeping the leading zeros that codeOf needs to find it
         * again.
         */
        @Override
        public String toString() {
            return code();
        }

        /**
         * この区分が所属グループに所属しているか判定
         * @param group 所属グループ
         * @return 所属グループに所属している場合は <code>true</code>。でなければ <code>false</code>
         */
        public boolean inGroup(String group) {
            return false;
        }

    }

}
