// Stand-in for an obfuscated library type: string and bit helpers.
package a;

public class a_2 {
    // True when the string is not null and not empty.
    public static boolean t(String s) {
        return s != null && !s.isEmpty();
    }

    // Sets bit `pos` of the byte.
    public static byte A(byte b, int pos) {
        return (byte) (b | (1 << pos));
    }

    // Clears bit `pos` of the byte.
    public static byte C(byte b, int pos) {
        return (byte) (b & ~(1 << pos));
    }
}
