/*
 * Checks Utils.isIdCard on 18-character ID numbers: 17 digits then a check character, which may be
 * X in either case, with wrong check characters, other lengths, a letter among the digits, empty
 * and null all rejected.
 */
package com.meltavio.sdk.v3.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsRulesTest {

    @Test
    public void isIdCardChecksLengthDigitsAndCheckCharacter() {
        // The rejected cases below reuse these valid numbers with one thing changed, so each shows
        // one rule alone.
        assertTrue(Utils.isIdCard("110101199003071233"));
        assertTrue(Utils.isIdCard("11010519491231002X"));
        assertTrue(Utils.isIdCard("11010519491231002x"));
        assertFalse(Utils.isIdCard("110101199003071234"));   // check digit
        assertFalse(Utils.isIdCard("110105194912310020"));   // X expected
        assertFalse(Utils.isIdCard("11010119900307123"));    // 17
        assertFalse(Utils.isIdCard("1101011990030712330"));  // 19
        assertFalse(Utils.isIdCard("11010119900307A233"));   // letter among the digits
        assertFalse(Utils.isIdCard(""));
        assertFalse(Utils.isIdCard(null));
    }
}
