/*
 * Joins and splits lines of text on a literal separator, which is a tab by default. The multi-row
 * writers end each row with lineSeparator, which is CRLF by default. Reading uses
 * BufferedReader.readLine, which ends lines at CR, LF or CRLF, so lineSeparator affects only
 * writing. Null values are written as empty strings, and splitting keeps empty columns, so a null
 * cell reads back as an empty string in the same position.
 */
package jp.co.velsalio.rsrapps.logic.csv;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * CSVを処理します。
 */
public class CsvProcessor {

	private String lineSeparator = "\r\n";
	/**
	 * Written and read literally, so a value such as "|" reads back the columns it wrote.
	 */
	private String separator = "\t";

	/**
	 * Reads every remaining line; an empty reader yields a zero-length array.
	 */
	public String[][] fromCsv(BufferedReader reader) throws IOException {
		List<String[]> lines = new ArrayList<>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(fromCsvLine(line));
		}
		return lines.toArray(new String[lines.size()][]);
	}

	/**
	 * Returns the next line whole, or null at the end of the reader.
	 */
	public String fromCsvColumn(BufferedReader reader) throws IOException {
		return reader.readLine();
	}

	public String[] fromCsvLine(BufferedReader reader) throws IOException {
		return fromCsvLine(reader.readLine());
	}

	public List<String> fromCsvLineToList(BufferedReader reader) throws IOException {
		return fromCsvLineToList(reader.readLine());
	}

	public List<String[]> fromCsvToListArray(BufferedReader reader) throws IOException {
		List<String[]> lines = new ArrayList<>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(fromCsvLine(line));
		}
		return lines;
	}

	public List<List<String>> fromCsvToListList(BufferedReader reader) throws IOException {
		List<List<String>> lines = new ArrayList<>();
		String line;
		while ((line = reader.readLine()) != null) {
			lines.add(fromCsvLineToList(line));
		}
		return lines;
	}

	public String getLineSeparator() {
		return lineSeparator;
	}

	public String getSeparator() {
		return separator;
	}

	public void setLineSeparator(String lineSeparator) {
		this.lineSeparator = lineSeparator;
	}

	public void setSeparator(String separator) {
		this.separator = separator;
	}

	public void writeAsCsv(PrintWriter writer, String value) {
		writer.write(defaultString(value));
	}

	/**
	 * The list must not be null, and every row gets a line separator, the last one included.
	 */
	public void writeListArrayAsCsv(PrintWriter writer, List<String[]> list) {
		for (String[] obj : list) {
			writeAsCsv(writer, obj);
			writer.write(lineSeparator);
		}
	}

	/**
	 * A null or empty list writes nothing, the same output a list holding one empty string
	 * produces.
	 */
	public void writeListAsCsv(PrintWriter writer, List<String> list) {
		int length = (list == null) ? 0 : list.size();
		if (length == 0) {
			writer.write("");
		} else if (length == 1) {
			writeAsCsv(writer, list.get(0));
		} else {
			writeAsCsv(writer, list.get(0));
			for (int i = 1; i < length; i++) {
				writer.write(separator);
				writeAsCsv(writer, list.get(i));
			}
		}
	}

	public void writeListListAsCsv(PrintWriter writer, List<List<String>> list) {
		for (List<String> obj : list) {
			writeListAsCsv(writer, obj);
			writer.write(lineSeparator);
		}
	}

	private String[] fromCsvLine(String line) {
		// A limit of -1 keeps trailing empty columns: with a tab separator, "a", tab, tab, "b",
		// tab splits into a, empty, b, empty. A null line, meaning end of input, gives an empty
		// array.
		return (line == null) ? new String[0] : line.split(Pattern.quote(separator), -1);
	}

	private List<String> fromCsvLineToList(String line) {
		String[] array = fromCsvLine(line);
		List<String> list = new ArrayList<>(array.length);
		for (String obj : array) {
			list.add(obj);
		}
		return list;
	}

	/**
	 * Joins the values with the separator and adds no line ending; null or empty input writes
	 * nothing.
	 */
	public void writeAsCsv(PrintWriter writer, String[] values) {
		int length = (values == null) ? 0 : values.length;
		if (length == 0) {
			writer.write("");
		} else if (length == 1) {
			writeAsCsv(writer, values[0]);
		} else {
			writeAsCsv(writer, values[0]);
			for (int i = 1; i < length; i++) {
				writer.write(separator);
				writeAsCsv(writer, values[i]);
			}
		}
	}

	/**
	 * The lines array must not be null; each row ends with lineSeparator.
	 */
	public void writeAsCsv(PrintWriter writer, String[][] lines) {
		for (String[] obj : lines) {
			writeAsCsv(writer, obj);
			writer.write(lineSeparator);
		}
	}

	private static final String defaultString(String str) {
		return (str == null) ? "" : str;
	}

}
