// Stand-in for an obfuscated library type: the zip AES extra data record.
package o2;

public class a_2 {
    public int c = 2; // AES version, AE-2 unless the parameters give one
    public int e;     // AES key strength
    public int f;     // compression method
}
