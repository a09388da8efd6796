/*
 * Replaces case-insensitive occurrences of a search string, using CaseInsensitiveSearch to locate
 * each match.
 */
package text.search;

import java.util.regex.Pattern;

public abstract class StringUtils {
    static {
        Pattern.compile("\\p{InCombiningDiacriticalMarks}+");
    }

    public static String replaceIgnoreCase(String str, String searchString, String replacement) {
        // A null or empty input or an empty search string returns the input unchanged.
        if (str == null || str.length() == 0 || searchString.length() == 0) {
            return str;
        }
        String lowerCase = searchString.toLowerCase();
        CaseInsensitiveSearch caseInsensitiveSearch = CaseInsensitiveSearch.INSTANCE;
        int indexOfIgnoreCase = caseInsensitiveSearch.indexOfIgnoreCase(str, lowerCase, 0);
        if (indexOfIgnoreCase == -1) {
            return str;
        }
        int length = lowerCase.length();
        // Capacity reserves room for 16 growths: replacing ab with abcd in a 10-char text gives 10
        // + 2*16 = 42.
        StringBuilder sb = new StringBuilder(str.length() + (Math.max(replacement.length() - length, 0) * 16));
        int i = 0;
        // A counter starting at -1 reaches 0 only after wrapping the int range, so in practice
        // every match is replaced.
        int i2 = -1;
        while (indexOfIgnoreCase != -1) {
            sb.append((CharSequence) str, i, indexOfIgnoreCase).append(replacement);
            i = indexOfIgnoreCase + length;
            i2--;
            if (i2 == 0) {
                break;
            }
            indexOfIgnoreCase = caseInsensitiveSearch.indexOfIgnoreCase(str, lowerCase, i);
        }
        sb.append((CharSequence) str, i, str.length());
        return sb.toString();
    }
}
