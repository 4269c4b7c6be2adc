// Stand-in for an obfuscated library type: the zip64 end of central directory record.
package o2;

public class Zip64EndRecord {
    public long j; // offset of the start of the central directory
}
