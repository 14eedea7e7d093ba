package com.britevik.yssd.utils;

/**
 * Compares dotted version names ("1.2.10" > "1.2.9").
 */
public class BanbenVersion {

    /**
     * Returns -1 when version1 is older than version2, 1 when newer and 0 when equal. Parts are
     * compared as numbers (a missing part counts as 0); a part that is not a number is compared
     * as text.
     */
    public static int compareVersion(String version1, String version2) {
        String[] a = (version1 == null ? "" : version1.trim()).split("\\.");
        String[] b = (version2 == null ? "" : version2.trim()).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            String x = i < a.length ? a[i] : "0";
            String y = i < b.length ? b[i] : "0";
            int diff;
            try {
                diff = Long.compare(number(x), number(y));
            } catch (NumberFormatException e) {
                diff = x.compareTo(y);
            }
            if (diff != 0) {
                return diff < 0 ? -1 : 1;
            }
        }
        return 0;
    }

    private static long number(String part) {
        return part.isEmpty() ? 0 : Long.parseLong(part.trim());
    }
}
