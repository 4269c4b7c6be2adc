/*
 * Null-or-empty test and plain concatenation, where null prints as "null".
 */
package base;

public class StringUtil {

    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    public static String concat(String first, String second) {
        return first + second;
    }
}
