// Stand-in for an obfuscated library type: the zip exception.
package k2;

import java.io.IOException;

public class a_2 extends IOException {
    public a_2(String message) {
        super(message);
    }
}
