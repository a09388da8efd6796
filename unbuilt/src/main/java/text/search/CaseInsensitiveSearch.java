/*
 * Finds the first case-insensitive occurrence of one text in another from a start index, through a
 * shared stateless INSTANCE.
 */
package text.search;

public final class CaseInsensitiveSearch {
    /**
     * Returns -1 for null input, clamps a negative start to 0, and returns the start itself for an
     * empty needle when it is within range.
     */
    public final int indexOfIgnoreCase(CharSequence charSequence, CharSequence charSequence2, int i) {
        if (charSequence == null || charSequence2 == null) {
            return -1;
        }
        if (i < 0) {
            i = 0;
        }
        String str = (String) charSequence;
        String str2 = (String) charSequence2;
        // end is one past the last position a match can begin: for abcabc and CA it is 6-2+1=5, so
        // positions 0 to 4 are tried and the match at 2 is returned.
        int end = str.length() - str2.length() + 1;
        if (i <= end) {
            if (str2.length() == 0) {
                return i;
            }
            for (; i < end; i++) {
                int length = str2.length();
                boolean z;
                if (charSequence instanceof String && charSequence2 instanceof String) {
                    z = ((String) charSequence).regionMatches(true, i, (String) charSequence2, 0, length);
                } else {
                    // character-by-character comparison ignoring case
                    int length2 = str.length() - i;
                    int length3 = str2.length();
                    z = false;
                    if (i >= 0 && length >= 0 && length2 >= length && length3 >= length) {
                        z = true;
                        int i2 = 0;
                        int i3 = i;
                        while (length > 0) {
                            length--;
                            char charAt = str.charAt(i3);
                            char charAt2 = str2.charAt(i2);
                            i3++;
                            i2++;
                            if (charAt != charAt2) {
                                char upperCase = Character.toUpperCase(charAt);
                                char upperCase2 = Character.toUpperCase(charAt2);
                                // Characters match if equal, if equal after upper-casing, or if
                                // those upper-case forms agree after lower-casing, which covers
                                // letters whose case mapping is not one-to-one.
                                if (upperCase != upperCase2 && Character.toLowerCase(upperCase) != Character.toLowerCase(upperCase2)) {
                                    z = false;
                                    break;
                                }
                            }
                        }
                    }
                }
                if (z) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static final CaseInsensitiveSearch INSTANCE = new CaseInsensitiveSearch();
}
