/*
 * Converts values to and from tab-separated text, choosing the layout from the declared Type
 * rather than from the runtime object. Both methods reduce the Type to a raw class with
 * getRawClass and test it in the same order: String, concrete JsonDto, String[], String[][], and
 * finally a parameterized type judged by its first type argument. JsonDto classes, and lists of
 * them, travel as one line of JSON. All text goes through one CsvProcessor, so separator changes
 * made through getCsvProcessor apply to both directions.
 */
package jp.co.velsalio.rsrapps.logic.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.convert.Converter;
import jp.co.velsalio.rsrapps.logic.json.JsonDto;

import net.arnx.jsonic.JSON;

/**
 * CSVオブジェクトに変換します。
 */
public class CsvConverter implements Converter {

	private CsvProcessor csvProcessor = new CsvProcessor();

	@SuppressWarnings("unchecked")
	@Override
	public void objectToString(PrintWriter out, Type type, Object object) {
		// 型がvoidの場合は処理しない
		if (type.equals(void.class)) {
			return;
		}
		// クラス型の取得
		Class<?> cls = getRawClass(type);
		// A String is written as is, with no line ending, and null is written as an empty string.
		if (cls.equals(String.class)) {
			csvProcessor.writeAsCsv(out, (String) object);
		} else if (!cls.isInterface() && JsonDto.class.isAssignableFrom(cls)) {
			csvProcessor.writeAsCsv(out, JSON.encode(object));
		} else if (cls.equals(String[].class)) {
			csvProcessor.writeAsCsv(out, (String[]) object);
		} else if (cls.equals(String[][].class)) {
			csvProcessor.writeAsCsv(out, (String[][]) object);
		} else {
			// それ以外はパラメータ化された型として要素の型で判定する
			Type t = ((ParameterizedType) type).getActualTypeArguments()[0];
			// The cast above accepts only a ParameterizedType, so a raw List.class throws
			// ClassCastException, and only the first type argument decides the layout.
			Class<?> c = getRawClass(t);
			if (c.equals(String.class)) {
				csvProcessor.writeListAsCsv(out, (List<String>) object);
			} else if (c.equals(String[].class)) {
				csvProcessor.writeListArrayAsCsv(out, (List<String[]>) object);
			} else if (JsonDto.class.isAssignableFrom(getRawClass(t))) {
				// The whole list, not each element, goes to JSON.encode and is written as one string.
				csvProcessor.writeAsCsv(out, JSON.encode(object));
			} else {
				// Every element type not matched above is written as one line per inner list.
				csvProcessor.writeListListAsCsv(out, (List<List<String>>) object);
			}
		}
	}

	@Override
	public Object stringToObject(BufferedReader reader, Type valueType) throws IOException {
		// 型がvoidの場合は処理しない
		if (valueType.equals(void.class)) {
			return null;
		}
		// クラス型の取得
		Class<?> valueClass = getRawClass(valueType);
		// valueClassの処理
		Object value = null;
		// Single values and JSON each take one line, while table shapes read to the end of the
		// reader.
		if (valueClass.equals(String.class)) {
			value = csvProcessor.fromCsvColumn(reader);
		} else if (!valueClass.isInterface() && JsonDto.class.isAssignableFrom(valueClass)) {
			value = JSON.decode(csvProcessor.fromCsvColumn(reader), valueClass);
		} else if (valueClass.equals(String[].class)) {
			value = csvProcessor.fromCsvLine(reader);
		} else if (valueClass.equals(String[][].class)) {
			value = csvProcessor.fromCsv(reader);
		} else {
			ParameterizedType pt = (ParameterizedType) valueType;
			if (JsonDto.class.isAssignableFrom(getRawClass(pt.getActualTypeArguments()[0]))) {
				// The full generic type, not just the element class, is passed so that the element
				// type reaches JSON.decode.
				value = JSON.decode(csvProcessor.fromCsvColumn(reader), valueType);
			} else {
				Class<?> c = getRawClass(pt.getActualTypeArguments()[0]);
				// A List<String> takes one line, while String[] and every other element type read
				// all remaining lines.
				value = (c.equals(String.class)) ? csvProcessor.fromCsvLineToList(reader) :
						(c.equals(String[].class)) ? csvProcessor.fromCsvToListArray(reader)
								: csvProcessor.fromCsvToListList(reader);
			}
		}
		return value;
	}

	/**
	 * タイプからクラス型を取得します。
	 * @param type 型
	 * @return クラス型を返します。
	 */
	private static Class<?> getRawClass(Type type) {
		Class<?> rawClass = null;
		if (type instanceof Class<?>) {
			rawClass = (Class<?>) type;
		} else if (type instanceof ParameterizedType) {
			ParameterizedType pt = (ParameterizedType) type;
			rawClass = getRawClass(pt.getRawType());
		} else if (type instanceof WildcardType) {
			WildcardType wt = (WildcardType) type;
			// A wildcard resolves to its first upper bound, so ? extends JsonDto gives JsonDto and
			// a plain ? gives Object.
			rawClass = getRawClass(wt.getUpperBounds()[0]);
		} else if (type instanceof GenericArrayType) {
			GenericArrayType gat = (GenericArrayType) type;
			// The empty array exists only to obtain its class: List<String>[] resolves to List,
			// giving List[].class.
			rawClass = Array.newInstance(getRawClass(gat.getGenericComponentType()), 0).getClass();
		}
		// Any other Type, such as a type variable, leaves this null.
		return rawClass;
	}

	/**
	 * Callers change the separators on this shared instance, and the change affects every later
	 * read and write.
	 */
	public CsvProcessor getCsvProcessor() {
		return csvProcessor;
	}

}
