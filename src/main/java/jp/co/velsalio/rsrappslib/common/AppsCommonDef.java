/*
 * Shared constants for the library, holding the quest type enum that maps two-digit codes to
 * constants. A static map built when the enum class loads lets fromObject turn a code or an
 * existing constant back into the enum.
 */
package jp.co.velsalio.rsrappslib.common;

import java.util.HashMap;
import java.util.Map;

public interface AppsCommonDef {

    /**
     * 問診クエスト種別
     */
    public enum QuestType {
        Puncture("01", "タイヤパンク"),
        KeyConfine("02", "キー閉じ込み"),
        Multiple("03", "複数項目回答"),
        Simplex("04", "1項目回答");

        /**
         * コードからEnumを取得
         */
        private static final Map<String, QuestType> lookupByCode = new HashMap<String, QuestType>();

        // コードのハッシュMap作成用のブロック
        static {
            for (QuestType questType : QuestType.values()) {
                // Keys are lowercased, and fromObject lowercases its input the same way, so lookup
                // ignores case.
                lookupByCode.put(questType.getCode().toLowerCase(), questType);
            }
        }

        private String _code;
        private String _alias;

        /**
         * コンストラクタ
         * @param value Value
         */
        private QuestType(String value, String alias) {
            _code = value;
            _alias = alias;
        }

        /**
         * オブジェクトを元にQuestTypeオブジェクトを取得
         * @param o 変換対象オブジェクト
         * @return QuestTypeオブジェクト
         */
        public static QuestType fromObject(Object o) {

            if (o == null) {
                return null;
            }

            if (o instanceof QuestType) {
                return (QuestType)o;
            }

            // Any object whose toString gives a known code resolves, e.g. the String "03" gives
            // Multiple; an unknown code such as "99" returns null.
            return lookupByCode.get(o.toString().toLowerCase());
        }

        /**
         * 値取得
         * @return 値
         */
        public String getCode() {
            return _code;
        }
        @Override
        public String toString() {
            // Returning the code means a constant's string form round-trips through fromObject.
            return getCode();
        };
    };
}
