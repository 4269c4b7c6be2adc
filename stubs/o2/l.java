// Stand-in for an obfuscated library type: the zip model.
package o2;

public class l {
    public CentralDir c = new CentralDir();
    public EndRecord d = new EndRecord();
    public Zip64EndRecord f = new Zip64EndRecord();
    public boolean j; // zip64 format
}
