// Stand-in for an obfuscated library type: the zip end of central directory record.
package o2;

public class EndRecord {
    public long f; // offset of the start of the central directory
}
