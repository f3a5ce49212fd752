/*
 * Matches file names against a pattern where '?' stands for any one character and '*' for any run,
 * including none. The filter form applies this to each listed name, ignoring case and the
 * directory. Each '*' is resolved by scanning for candidate positions in the name and recursively
 * matching the rest of the pattern from each one.
 */
package com.vellanix.util;

import java.io.File;
import java.io.FilenameFilter;

public class WildcardFilter implements FilenameFilter {
    private String pattern;

    public WildcardFilter(final String pattern) {
        this.pattern = pattern;
    }

    public static boolean matchesPattern(final String pattern, final String filename) {
        return matchesWildcard(pattern, filename, true);
    }

    /**
     * Example: "*.TXT" against "a.txt" upper-cases to "A.TXT". The '*' mismatch advances i to '.',
     * the scan moves j to 1, and the recursive call matches ".TXT" to ".TXT", giving true.
     */
    public static boolean matchesWildcard(String pattern, String filename, final boolean ignoreCase) {
        if (ignoreCase) {
            filename = filename.toUpperCase();
            pattern = pattern.toUpperCase();
        }
        int i = 0;
        int j = 0;
        final int patternLen = pattern.length();
        final int filenameLen = filename.length();
        while (j < filenameLen && i < patternLen) {
            if (pattern.charAt(i) != filename.charAt(j) && pattern.charAt(i) != '?') {
                if (pattern.charAt(i) == '*') {
                    // A '*' at the end of the pattern matches whatever remains of the name.
                    if (++i >= patternLen) {
                        return true;
                    }
                    // try every position where the character after '*' occurs
                    while (true) {
                        while (j < filenameLen && pattern.charAt(i) != '?' && pattern.charAt(i) != '*' && pattern.charAt(i) != filename.charAt(j)) {
                            ++j;
                        }
                        if (j >= filenameLen) {
                            return false;
                        }
                        if (matchesWildcard(pattern.substring(i, patternLen), filename.substring(j, filenameLen), ignoreCase)) {
                            return true;
                        }
                        ++j;
                    }
                } else {
                    return false;
                }
            } else {
                ++i;
                ++j;
            }
        }
        // Once the name is used up, leftover pattern is accepted only if it is all '*', so "AB*"
        // matches "AB" but "AB?" does not.
        return j >= filenameLen && (i >= patternLen || isAllWildcards(pattern.substring(i, pattern.length())));
    }

    public static boolean isAllWildcards(final String pattern) {
        for (int i = 0; i < pattern.length(); ++i) {
            if (pattern.charAt(i) != '*') {
                return false;
            }
        }
        return true;
    }

    public boolean accept(final File dir, final String name) {
        return matchesPattern(this.pattern, name);
    }
}
