package com.priravan.common.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import org.junit.Test;

/**
 * Pins down SSUtil's padding, cutting, joining, splitting and width rules at their edges,
 * including strings in which each Chinese character counts as two units.
 */
public class SSUtilTest {

    @Test
    public void padsAndCutsAtTheLimits() {
        assertEquals("ab  ", SSUtil.padStringWidth("ab", 4));
        // Null pads as if empty, and a string longer than the width is cut to it.
        assertEquals("   ", SSUtil.padStringWidth(null, 3));
        assertEquals("ab", SSUtil.padStringWidth("abcd", 2));
        assertEquals("7000", SSUtil.suffixPadStringWidth("7", 4, '0'));
        assertEquals("ab", SSUtil.suffixPadStringWidth("abc", 2, '0'));
        assertEquals("0007", SSUtil.prefixPadStringWidth("7", 4, '0'));
        // Prefix padding keeps the rightmost characters when it cuts and suffix padding the
        // leftmost: "abc" to width 2 gives "bc" and "ab".
        assertEquals("bc", SSUtil.prefixPadStringWidth("abc", 2, '0'));
        assertEquals("", SSUtil.prefixPadStringWidth("", 0, '0'));
    }

    @Test(expected = IllegalArgumentException.class)
    public void aNegativePadLengthIsRejected() {
        SSUtil.suffixPadStringWidth("a", -1, ' ');
    }

    @Test
    public void joinsSplitsAndReplaces() {
        assertEquals("a,1", SSUtil.contactList(Arrays.asList(new Object[] { "a", 1 })));
        assertEquals("a;b", SSUtil.contactList(new String[] { "a", "b" }, ";"));
        assertEquals("", SSUtil.contactList((String[]) null, ";"));
        // Every character of the second argument separates, so both ',' and ';' split.
        assertArrayEquals(new String[] { "a", "b", "c" }, SSUtil.splitString("a,b;c", ",;", false));
        assertEquals("a+b+c", SSUtil.replace("a--b--c", "--", "+"));
        assertEquals("key", SSUtil.leftofSymbol("key=value", "="));
        assertEquals("value", SSUtil.rightofSymbol("key=value", "="));
        assertEquals("novalue", SSUtil.leftofSymbol("novalue", "="));
        // Without the symbol the left part is the whole string and the right part empty.
        assertEquals("", SSUtil.rightofSymbol("novalue", "="));
        assertTrue(SSUtil.findStringInStringArray(new String[] { "a", "b" }, "b"));
        assertFalse(SSUtil.findStringInStringArray(new String[] { "a", "b" }, "c"));
    }

    @Test
    public void cutsAndRounds() {
        // The suffix is added only when the string was cut.
        assertEquals("abc...", SSUtil.cutString("abcdef", 3, "..."));
        assertEquals("abc", SSUtil.cutString("abc", 3, "..."));
        assertEquals(1.24, SSUtil.doubleFormat(1.236), 0);
    }

    @Test
    public void measuresAndSplitsMixedWidthStrings() {
        // Three ASCII letters count 1 each and four Chinese characters 2 each: 3 + 4 * 2 = 11.
        assertEquals(11, SSUtil.getStringByteLength("abc的等待的"));
        assertArrayEquals(new String[] { "ab", "的", "c" }, SSUtil.splitStrBylength("ab的c", 2));
        // A piece holds width 2 at most: after "a" a Chinese character would make 3, so it starts
        // a new piece.
        assertArrayEquals(new String[] { "a", "的", "的" }, SSUtil.splitStrBylength("a的的", 2));
        assertArrayEquals(new String[] { "ab" }, SSUtil.splitStrBylength("ab", 2));
    }

    @Test
    public void mainPrintsTheMixedWidthLength() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            SSUtil.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim drops any trailing line separator.
        assertEquals("11", printed.toString().trim());
    }
}
