/*
 * Unit tests of CsvConverter and CsvProcessor round trips. The converter is driven by a
 * java.lang.reflect.Type, so the generic list types are read from the declared types of unused
 * static fields. roundTrip writes a value with objectToString and reads it back with
 * stringToObject using the same type. The processor tests set the separators explicitly and check
 * the exact text written.
 */
package jp.co.velsalio.rsrapps.logic.csv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import jp.co.velsalio.rsrapps.logic.json.impl.AppNewsDto;
import jp.co.velsalio.rsrapps.logic.json.impl.RsrTestDto;

import org.junit.Test;

public class CsvConverterTest {

    // fields whose generic types the converter is given
    static List<String> strings;
    static List<String[]> rows;
    static List<List<String>> lists;
    static List<AppNewsDto> news;

    private final CsvConverter converter = new CsvConverter();

    /**
     * The fields are never assigned; only their declared generic types are used, for example
     * List<List<String>> for "lists".
     */
    private static Type typeOf(String field) throws Exception {
        return CsvConverterTest.class.getDeclaredField(field).getGenericType();
    }

    private Object roundTrip(Type type, Object value) throws Exception {
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        converter.objectToString(out, type, value);
        out.flush();
        return converter.stringToObject(new BufferedReader(new StringReader(text.toString())), type);
    }

    @Test
    public void jsonDtosGoAsOneJsonLineAndComeBack() throws Exception {
        RsrTestDto dto = new RsrTestDto();
        // A tab inside the id has to survive the round trip, since the test expects the object to
        // travel as a single JSON line.
        dto.setId("a\tb");
        dto.setTest(true);
        dto.setBdecimal(new BigDecimal("12.50"));
        dto.setList(Arrays.asList("x", "y"));
        dto.setIntArry(new int[] { 1, 2 });
        RsrTestDto back = (RsrTestDto) roundTrip(RsrTestDto.class, dto);
        assertEquals("a\tb", back.getId());
        assertEquals(true, back.isTest());
        // BigDecimal.equals compares scale, so 12.50 must not come back as 12.5.
        assertEquals(new BigDecimal("12.50"), back.getBdecimal());
        assertEquals(Arrays.asList("x", "y"), back.getList());
        assertArrayEquals(new int[] { 1, 2 }, back.getIntArry());

        AppNewsDto item = new AppNewsDto();
        item.setAppNewsId(7);
        item.setTitle("お知らせ");
        @SuppressWarnings("unchecked")
        List<AppNewsDto> list = (List<AppNewsDto>) roundTrip(typeOf("news"), Arrays.asList(item));
        assertEquals(7, list.get(0).getAppNewsId());
        assertEquals("お知らせ", list.get(0).getTitle());

        // A void type with a null value round-trips to null.
        assertNull(roundTrip(void.class, null));
    }

    @Test
    public void stringsArraysAndListsKeepEmptyColumns() throws Exception {
        // Trailing empty columns are kept, so a three-element array comes back with all three
        // elements.
        assertArrayEquals(new String[] { "a", "", "" }, (String[]) roundTrip(String[].class, new String[] { "a", "", "" }));
        String[][] table = { { "1", "" }, { "", "2" } };
        assertArrayEquals(table, (String[][]) roundTrip(String[][].class, table));
        assertEquals(Arrays.asList("a", "", "c"), roundTrip(typeOf("strings"), Arrays.asList("a", "", "c")));
        @SuppressWarnings("unchecked")
        List<String[]> back = (List<String[]>) roundTrip(typeOf("rows"), Arrays.asList(new String[] { "x", "y" }, new String[] { "z" }));
        assertArrayEquals(new String[] { "z" }, back.get(1));
        assertEquals(Arrays.asList(Arrays.asList("p", "q"), Arrays.asList("")),
                roundTrip(typeOf("lists"), Arrays.asList(Arrays.asList("p", "q"), Arrays.asList(""))));
    }

    @Test
    public void processorWritesSeparatorsAndReadsToTheEnd() throws Exception {
        CsvProcessor processor = new CsvProcessor();
        processor.setSeparator(",");
        processor.setLineSeparator("\n");
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        // A null cell is written as empty text and an empty row as an empty line, which gives
        // "a,\n\n".
        processor.writeAsCsv(out, new String[][] { { "a", null }, {} });
        out.flush();
        assertEquals("a,\n\n", text.toString());
        String[][] back = processor.fromCsv(new BufferedReader(new StringReader(text.toString())));
        // On reading back, the null becomes "" and the empty row becomes a single empty column.
        assertArrayEquals(new String[][] { { "a", "" }, { "" } }, back);
        // Empty input yields a zero-length row.
        assertEquals(0, processor.fromCsvLine(new BufferedReader(new StringReader(""))).length);

        processor.setSeparator("|");
        // Splitting "a|b" into exactly two fields shows that the separator is matched as literal
        // text.
        assertArrayEquals(new String[] { "a", "b" }, processor.fromCsvLine(new BufferedReader(new StringReader("a|b"))));
    }
}
