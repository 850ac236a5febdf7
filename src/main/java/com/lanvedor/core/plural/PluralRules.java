/*
 * Maps a count to a grammatical plural category for a locale, returned as an int code (1 zero, 2
 * one, 4 two, 8 few, 16 many, 0 other). A static block fills one shared map from locale keys to
 * anonymous rule objects, often one instance under several space-separated keys. forLocale picks a
 * rule by language plus country, then by language, then by the root key. Callers then pass a count
 * to categoryOf, which breaks a String into the operands n, i, v, f and t through parseCategory or
 * passes a Long as a whole number, and the chosen rule's selectCategory turns those operands into
 * the code.
 */
package com.lanvedor.core.plural;

import com.lanvedor.core.locale.Locales;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class PluralRules {
    /**
     * Keys are a bare language code, language_country, or root, and only register puts entries
     * here. This declaration has to stay above the static block, because Java runs static
     * initializers in textual order.
     */
    private static Map<String, PluralRules> RULES_BY_LOCALE = new HashMap<>();
    static {
        // The root key registered here is the final fallback of forLocale, so unknown locales get
        // other (0) for every count.
        registerAll("id in ja ko lo ms root th vi zh", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                return 0;
            }
        });
        registerAll("bn fa gu hi kn mr", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // i == 0 covers 0 and fractions below 1, so "0.5" is one (2), while "2" is other.
                return (i == 0 || n == 1) ? 2 : 0;
            }
        });
        register("fr", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                return (i == 0 || i == 1) ? 2 : 0;
            }
        });
        register("pt", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                return (0 <= i && i <= 1) ? 2 : 0;
            }
        });
        registerAll("ca de en et fi it nl pt_PT sv sw ur", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // v counts written fraction digits, so "1" is one (2) but "1.0" gives v = 1 and is
                // other.
                return (i == 1 && v == 0) ? 2 : 0;
            }
        });
        register("pa", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // n == i holds only for whole numbers, so 0 and 1 are one, while "0.5" (n 0.5, i
                // 0) is other.
                return (n == i && 0 <= n && n <= 1) ? 2 : 0;
            }
        });
        registerAll("af az bg el es hu kk ml nb sq ta te tr uz", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // Compares the double value, so "1.0" also counts as one here, unlike in the en
                // group.
                return (n == 1) ? 2 : 0;
            }
        });
        register("da", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // t is the fraction without trailing zeros, so "0.5" (t 5, i 0) is one, while
                // "0.0" gives t = 0 and n = 0 and is other.
                return (n == 1 || t != 0 && (i == 0 || i ==1)) ? 2 : 0;
            }
        });
        register("mk", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // Either test suffices: "21" is one by its integer digits and "0.1" is one by f,
                // while "11" fails both and is other.
                return (v == 0 && i % 10 == 1 && i % 100 != 11 || f % 10 == 1 && f % 100 != 11) ? 2 : 0;
            }
        });
        registerAll("fil tl", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // For whole numbers, any i not ending in 4, 6 or 9 is one, so "5" is one and "14"
                // is other. With a fraction, the last digit of f decides, so "1.4" is other.
                return (v == 0 && (i == 1 || i == 2 || i == 3) ||
                        v == 0 && !(i % 10 == 4 || i % 10 == 6 || i % 10 == 9) ||
                        v != 0 && !(f % 10 == 4 || f % 10 == 6 || f % 10 == 9)) ? 2 : 0;
            }
        });
        register("lv", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // Zero (1) is tested before one (2): "10" hits n % 10 == 0 and is zero, "21" is
                // one and "2" is other.
                return (n % 10 == 0 || n == i && n % 100 >= 11 && n % 100 <= 19
                        || v == 2 && f % 100 >= 11 && f % 100 <= 19) ? 1 :
                        n % 10 == 1 && n % 100 != 11 || v == 2 && f % 10 == 1 && f % 100 != 11
                                || v != 2 && f % 10 == 1 ? 2 : 0;
            }
        });
        register("ro", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // "1" is one. Any fraction (even "1.0"), 0, or a whole number other than 1 whose
                // value modulo 100 is 1 to 19 (such as "105") is few (8), and "20" is other.
                return i == 1 && v == 0 ? 2 :
                        v != 0 || n == 0 || n != 1 && n == i && n % 100 >= 1 && n % 100 <= 19 ? 8 : 0;
            }
        });
        registerAll("hr sr", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // One is checked before few, so "21" is one, "22" and "1.2" are few (8), and "12"
                // and "25" are other.
                return v == 0 && i % 10 == 1 && i % 100 != 11 || f % 10 == 1 && f % 100 != 11 ? 2 :
                        v == 0 && i % 10 >= 2 && i % 10 <= 4 && !(i % 100 >= 12 && i % 100 <= 14) ||
                        f % 10 >= 2 && f % 10 <= 4 && !(f % 100 >= 12 && f % 100 <= 14) ? 8 : 0;
            }
        });
        register("sl", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // Uses i % 100, so "101" is one, "102" is two (4), "103" and any fraction are few
                // (8), and "5" is other.
                return v == 0 && i % 100 == 1 ? 2 : v == 0 && i % 100 == 2 ? 4 :
                        v == 0 && i % 100 >= 3 && i % 100 <= 4 || v != 0 ? 8 : 0;
            }
        });
        // Both the he and iw language codes map to this rule, so either form reported by Locale
        // finds it.
        registerAll("he iw", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // Many (16) needs a whole multiple of 10 above 10, so "20" is many while "10"
                // stays other.
                return (i == 1 && v == 0) ? 2 : (i == 2 && v == 0) ? 4 :
                        v == 0 && !(0 <= n && n <= 10) && n % 10 == 0 ? 16 :
                        0;
            }
        });
        registerAll("cs sk", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // "3" is few (8), and any written fraction such as "1.0" is many (16). 0 and whole
                // numbers from 5 up are other.
                return (i == 1 && v == 0) ? 2 : (2 <= i && i <= 4 && v == 0) ? 8 :
                        v != 0 ?
                                16 :
                                0;
            }
        });
        register("pl", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // Whole numbers ending in 0, 1 (except 1 itself) or 5 to 9, or ending in 12 to 14,
                // are many (16). So "21" is many and "22" is few, and every fraction is other.
                return (i == 1 && v == 0) ? 2 :
                        v == 0 && i % 10 >= 2 && i % 10 <= 4 && !(i % 100 >= 12 && i % 100 <= 14) ? 8 :
                        v == 0 && i != 1 && (i % 10 >= 0 && i % 10 <= 1) || v == 0 && (i % 10 >= 5 && i % 10 <= 9)
                                || v == 0 && (i % 100 >= 12 && i % 100 <= 14) ? 16 : 0;
            }
        });
        register("lt", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // Uses the double n, so "21" is one, "22" is few (8) and "11" is other. A fraction
                // such as "1.1" fails both tests and becomes many (16) through f.
                return n % 10 == 1 && !(n % 100 >= 11 && n % 100 <= 19) ? 2 :
                        n == i && n % 10 >= 2 && n % 10 <= 9 && !(n % 100 >= 11 && n % 100 <= 19) ? 8 :
                        f != 0 ? 16 : 0;
            }
        });
        registerAll("ru uk", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // "21" is one, "22" is few (8), and "11" and "25" are many (16). Every test needs
                // v == 0, so "1.5" is other.
                return (v == 0 && i % 10 == 1 && i % 100 != 11) ? 2 :
                        v == 0 && i % 10 >= 2 && i % 10 <= 4 && !(i % 100 >= 12 && i % 100 <= 14) ? 8 :
                        (v == 0 && i % 10 == 0 || v == 0 && i % 10 >= 5 && i % 10 <= 9
                                || v == 0 && i % 100 >= 11 && i % 100 <= 14) ? 16 :
                        0;
            }
        });
        register("ar", new PluralRules() {
            @Override
            public int selectCategory(double n, long i, int v, long f, long t) {
                // "0" is zero (1), "2" is two (4), "103" is few (8) and "111" is many (16) by n %
                // 100. "100" and fractions such as "0.5" are other.
                return (n == 0) ? 1 : (n == 1) ? 2 : (n == 2) ? 4 :
                        n == i && n % 100 >= 3 && n % 100 <= 10 ? 8 :
                        n == i && n % 100 >= 11 && n % 100 <= 99 ? 16 :
                        0;
            }
        });
    }

    /**
     * Given a String, which may represent an integer or otherwise, find the
     * corresponding plural category based on the Plural Rules.
     *
     * @param number  A non-null String representation of an integer or otherwise.
     *
     * @return An int indicating the plural category based on the Plural Rules.
     *         It is internally encoded as 1 - Zero, 2 - One, 4 - Two, 8 - Few,
     *         16 - Many and 0 - Other
     */
    private int parseCategory(String number) {
        // Here n is the index of the decimal point, not a rule operand; -1 means there is no
        // point.
        int n = number.indexOf('.');
        try {
            if (n == -1) {
                // Without a point the text must fit a long, so "1e5" or an out-of-range value
                // throws and yields 0 below.
                long value = Long.parseLong(number);
                return selectCategory(value, value, 0, 0, 0);
            }
            double d = Double.parseDouble(number);
            // A leading point, as in ".5", leaves no integer digits, so i is set to 0 instead of
            // parsing an empty string.
            long i = n == 0 ? 0 : Long.parseLong(number.substring(0, n));
            String fraction = number.substring(n + 1);
            int v = fraction.length();
            // Worked example "1.50": d is 1.5, i is 1, fraction is "50" and v is 2. The loop trims
            // to t = 1, so f is 50 and tv is 5.
            int t = v;
            while (t > 0 && fraction.charAt(t - 1) == '0') {
                t--;
            }
            // A trailing point such as "1." leaves an empty fraction, which Long.parseLong
            // rejects, so the count falls to other (0).
            long f = Long.parseLong(fraction);
            // All zeros after the point, as in "2.00", trim to t = 0, so tv is 0 rather than the
            // result of parsing an empty string.
            long tv = t == 0 ? 0 : Long.parseLong(fraction.substring(0, t));
            return selectCategory(d, i, v, f, tv);
        } catch (NumberFormatException e) {
            // not an integer or double, assume no grammatical number and
            // translate as OTHER
            return 0;
        }
    }

    /**
     * Fetches the plural rules for a locale, falling back to the rules of its
     * language and then to the root rules.
     * @param locale the non-null locale of the rules to fetch,  e.g. 'en_US'
     * @return the PluralRules for the locale, its language or the root.
     */
    public static PluralRules forLocale(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        PluralRules rules;
        // A country key is tried first, so pt_PT and its copies take priority over the bare pt
        // rule.
        if (!country.isEmpty()) {
            rules = RULES_BY_LOCALE.get(language + '_' + country);
            if (rules != null) return rules;
        }
        rules = RULES_BY_LOCALE.get(language);
        if (rules != null) return rules;
        // root is registered in the static block, so this lookup returns the rule that yields 0
        // for every count.
        return RULES_BY_LOCALE.get("root");
    }

    /**
     * n: the number, i: its integer digits, v: the count of fraction digits,
     * f: the fraction digits, t: the fraction digits without trailing zeros.
     */
    abstract public int selectCategory(double n, long i, int v, long f, long t);

    /**
     * Splits on single spaces and registers the same rule instance under each code, so those
     * locales share one object.
     */
    private static void registerAll(String types, PluralRules rules) {
        for (String type : types.split(" ")) {
            register(type, rules);
        }
    }

    /**
     * A later put replaces an earlier one under the same key.
     */
    private static void register(String type, PluralRules rules) {
        PluralRules.RULES_BY_LOCALE.put(type, rules);
        // Other countries using European Portuguese share the pt_PT rules.
        if ("pt_PT".equals(type)) {
            // Prefixing pt_ builds the same language_country keys that forLocale looks up.
            for (String rt : Locales.EUROPEAN_PORTUGUESE_COUNTRIES) {
                PluralRules.RULES_BY_LOCALE.put("pt_" + rt,
                        rules);
            }
        }
    }

    /**
     * Only String and Long are read. Any other type, such as Integer or Double, and null fail both
     * instanceof tests and return other (0).
     */
    public final int categoryOf(Object count) {
        if (count instanceof String) {
            return parseCategory((String) count);
        }

        if (count instanceof Long) {
            long value = (Long) count;
            // A long is whole, so v, f and t are 0 and n equals i.
            return selectCategory(value, value, 0, 0, 0);
        }

        return 0;
    }
}
