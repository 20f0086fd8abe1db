/*
 * Checks Validator's UTF-8 byte-length limit and its check-digit test for customer codes.
 */
package jp.co.velsalio.rsrappslib.validation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

    @Test
    public void byteLengthCountsUtf8Bytes() {
        // Each of these kana takes 3 bytes in UTF-8, so the three of them need a limit of 9.
        assertTrue(Validator.isWithinByteLength(9, "あいう"));
        assertFalse(Validator.isWithinByteLength(8, "あいう"));
        assertTrue(Validator.isWithinByteLength(3, "abc"));
        // null counts as 0 bytes: it is within a limit of 0 but not within -1.
        assertTrue(Validator.isWithinByteLength(0, null));
        assertFalse(Validator.isWithinByteLength(-1, null));
        // registrationKanaColumn is below 6, the byte length of two kana.
        assertFalse(Validator.isWithinByteLength(Validator.registrationKanaColumn, "あい"));
    }

    @Test
    public void customerCodeCheckDigit() {
        assertTrue(Validator.hasValidCheckDigit("12345674"));
        assertTrue(Validator.hasValidCheckDigit("182"));
        assertTrue(Validator.hasValidCheckDigit("0"));
        // Only the last digit differs from the passing 12345674, so the last digit acts as the
        // check digit.
        assertFalse(Validator.hasValidCheckDigit("12345670"));
        // A lone nonzero digit fails while "0" passes; a letter or an empty string is always
        // rejected.
        assertFalse(Validator.hasValidCheckDigit("5"));
        assertFalse(Validator.hasValidCheckDigit("12a4"));
        assertFalse(Validator.hasValidCheckDigit(""));
    }
}
