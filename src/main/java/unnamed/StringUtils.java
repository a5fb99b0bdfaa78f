/*
 * Null-or-empty test based on length alone, so a string of spaces counts as non-empty.
 */
package unnamed;

public class StringUtils {

    /**
     * Check if a given string is null or empty
     *
     * @param str given string
     * @return true if null or empty, otherwise false
     */
    public static synchronized boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
