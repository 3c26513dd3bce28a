/*
 * Pins down the string helpers in StringUtil and one number formatter in DataParser with small
 * worked inputs. They cover joining, array flattening, umlaut normalisation, templates with triple
 * percent markers, substrings with negative indices, German phonetics, chunk splitting with escape
 * characters, rounding and bucketing. Tests that could run without end on bad input carry a
 * timeout.
 */
package org.ralsarix.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void joinsFlattensNormalizesAndFillsTemplates() {
        assertEquals("a, b, c", StringUtil.implode(Arrays.asList("a", "b", "c"), ", "));
        String[] values = {"1;2", "", "x"};
        // Flattening and then unflattening must give back the array, even with a semicolon inside
        // a value and with an empty value.
        assertArrayEquals(values, StringUtil.unflatArrayString(StringUtil.flatArrayString(values)));
        assertTrue(StringUtil.isTrue("j") && !StringUtil.isTrue("n"));
        // A key between triple percent signs is replaced by its map value.
        assertEquals("Hallo Welt", StringUtil.replace("Hallo %%%who%%%", Collections.singletonMap("who", "Welt")));
        // the umlaut table is loaded from the class path
        assertEquals("muellergrossestrasse", StringUtil.normalize(" Müller Große-Straße "));
        assertEquals("3.14", StringUtil.roundDouble(3.14159, 2, true));
    }

    @Test
    public void negativeIndicesCountFromTheEnd() {
        // A negative start counts from the end, so -3 on five letters keeps the last three. An end
        // of -1 drops the last letter. A start of -10 reaches past the beginning, and the whole
        // string comes back.
        assertEquals("llo", StringUtil.secureSubstring("hello", -3));
        assertEquals("hell", StringUtil.secureSubstring("hello", 0, -1));
        assertEquals("hello", StringUtil.secureSubstring("hello", -10));
    }

    @Test
    public void phoneticsSkipCharactersWithoutRule() {
        assertEquals("mla", StringUtil.getPhoneticsDe("Müller"));
        // This check needs no fixed code: blank and hyphen, and ei and ai, must give the same
        // result.
        assertEquals(StringUtil.getPhoneticsDe("Hans Meier"), StringUtil.getPhoneticsDe("Hans-Maier"));
    }

    @Test(timeout = 5000)
    public void splitInChunksConsumesItsInput() {
        // The backslash escapes the blank after it, so the first chunk is ab, backslash, blank and
        // cd. The unescaped blank becomes a chunk of its own, and e is the third chunk.
        List<StringUtil.Chunk> chunks = StringUtil.splitInChunks("ab\\ cd e", new char[] {' '}, new Character[] {'\\'});
        assertEquals(3, chunks.size());
        assertEquals("ab\\ cd", chunks.get(0).getText());
        assertEquals(Character.valueOf(' '), chunks.get(1).getSeparator());
        assertEquals("e", chunks.get(2).getText());
        // A null escape character means nothing is escaped, and input without a separator becomes
        // one chunk.
        assertEquals("abc", StringUtil.splitInChunks("abc", new char[] {' '}, new Character[] {null}).get(0).getText());
        // Each chunk is normalised on its own: ü becomes ue, É loses its accent and is lowercased,
        // and the separating blank stays.
        assertEquals("muenchen ecole", StringUtil.splitInChunksAndCreateNormalizedString("München École", new char[] {' '}, new Character[] {null}));
    }

    @Test
    public void roundDoubleKeepsTheSignInFront() {
        // The minus stays in front of the digits, also when the integer part is zero, as in -0.5.
        assertEquals("-1.5", StringUtil.roundDouble(-1.5, 1, true));
        assertEquals("-0.5", StringUtil.roundDouble(-0.5, 1, true));
        assertEquals("-2.25", StringUtil.roundDouble(-2.25, 2, false));
    }

    @Test
    public void largeNumbersGetThousandsDotsInsteadOfAnExponent() {
        // German format: dots group the thousands and a comma marks the decimals.
        assertEquals("12.345.678,50", DataParser.getStringFromNumber(12345678.5));
    }

    @Test
    public void percentSignsAtTheEndStayInTheText() {
        // A lone percent sign, or two at the end, is not a marker and stays in the text.
        assertEquals("50 von 100%", StringUtil.replace("%%%n%%% von 100%", Collections.singletonMap("n", "50")));
        assertEquals("a%%", StringUtil.replace("a%%", Collections.<String, String>emptyMap()));
    }

    @Test(timeout = 5000)
    public void moreEqualStringsThanMaxSizeStayInOneBucket() {
        List<String> names = new ArrayList<String>(Collections.nCopies(12, "Meier"));
        names.add("Berg");
        // Twelve equal names are more than the 10 passed as maximum but can't be split, so they
        // form one bucket; Berg gets its own bucket, which comes first.
        List<List<String>> buckets = StringUtil.createBuckets(names, 1, 10);
        assertEquals(2, buckets.size());
        assertEquals(Collections.singletonList("Berg"), buckets.get(0));
        assertEquals(Collections.nCopies(12, "Meier"), buckets.get(1));
    }
}
