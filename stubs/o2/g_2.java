// Stand-in for an obfuscated library type: a zip file header.
package o2;

public class g_2 {
    public String k; // file name
}
