// Stand-in for an obfuscated library type: a view listener with two view callbacks.
package d0;

import android.view.View;

public interface l {
    void b(View view);

    void c(View view);
}
