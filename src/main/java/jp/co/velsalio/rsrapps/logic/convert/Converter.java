package jp.co.velsalio.rsrapps.logic.convert;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Type;

/**
 * 変換します。
 */
public interface Converter {
	/**
	 * Objectを文字列に変換して出力します。
	 * @param out 出力ライター
	 * @param type 対象の型
	 * @param object 対象のオブジェクト
	 */
	void objectToString(PrintWriter out, Type type, Object object);

	/**
	 * 文字列をObjectに変換して返します。
	 * @param in 入力リーダー
	 * @param type 対象の型
	 * @return 対象のオブジェクト
	 */
	Object stringToObject(BufferedReader in, Type type) throws IOException;

}
