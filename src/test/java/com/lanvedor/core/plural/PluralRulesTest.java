/*
 * Checks that PluralRules.forLocale picks rules by language and region, and that categoryOf maps a
 * count given as long, int or decimal string to a category code.
 */
package com.lanvedor.core.plural;

import static org.junit.Assert.assertEquals;

import com.lanvedor.AppTestBase;

import org.junit.Test;

import java.util.Locale;

public class PluralRulesTest extends AppTestBase {
    /**
     * Category codes as the tests expect them: ZERO through MANY are single bits, and OTHER is 0.
     */
    private static final int OTHER = 0, ZERO = 1, ONE = 2, TWO = 4, FEW = 8, MANY = 16;

    @Test
    public void countsFallIntoTheCategoriesOfTheirLocale() {
        PluralRules english = PluralRules.forLocale(Locale.US);
        // For English, 1L is ONE, but the string "1.0" and the int 1 both land in OTHER, so the
        // argument's type matters, not only its value.
        assertEquals(ONE, english.categoryOf(1L));
        assertEquals(OTHER, english.categoryOf("1.0"));
        assertEquals(OTHER, english.categoryOf(1));

        PluralRules russian = PluralRules.forLocale(new Locale("ru"));
        // For Russian, 21 is ONE, "3" is FEW, 11 is MANY and the fraction "1.5" is OTHER.
        assertEquals(ONE, russian.categoryOf(21L));
        assertEquals(FEW, russian.categoryOf("3"));
        assertEquals(MANY, russian.categoryOf(11L));
        assertEquals(OTHER, russian.categoryOf("1.5"));

        PluralRules arabic = PluralRules.forLocale(new Locale("ar", "EG"));
        assertEquals(ZERO, arabic.categoryOf(0L));
        assertEquals(TWO, arabic.categoryOf(2L));
        assertEquals(OTHER, arabic.categoryOf(100L));
    }

    @Test
    public void europeanPortugueseCountriesFollowPortugalNotBrazil() {
        // 0 is ONE for Brazil but OTHER for Angola, and for the unknown language "xx" even 1 is
        // OTHER.
        assertEquals(ONE, PluralRules.forLocale(new Locale("pt", "BR")).categoryOf(0L));
        assertEquals(OTHER, PluralRules.forLocale(new Locale("pt", "AO")).categoryOf(0L));
        assertEquals(OTHER, PluralRules.forLocale(new Locale("xx")).categoryOf(1L));
    }
}
