// Stand-in for an obfuscated library type: the zip parameters.
package o2;

public class m_2 {
    public int a;     // compression method (int-coded)
    public int b;     // compression level (int-coded)
    public int g;     // AES key strength (1, 2, 3)
    public int h;     // AES version, 0 if unset
    public boolean o; // write a data descriptor
}
