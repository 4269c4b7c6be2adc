// Stand-in for an obfuscated library type: equality of two int-coded enum values.
package o;

public class g_2 {
    public static boolean a(int x, int y) {
        return x == y;
    }
}
