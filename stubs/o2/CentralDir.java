// Stand-in for an obfuscated library type: the zip central directory.
package o2;

import java.util.ArrayList;
import java.util.List;

public class CentralDir {
    public List<g_2> a = new ArrayList<>(); // file headers
}
