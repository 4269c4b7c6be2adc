/*
 * A plain Activity subclass with no behavior of its own.
 */
package base;

import android.app.Activity;

public class AppActivity extends Activity {
}
