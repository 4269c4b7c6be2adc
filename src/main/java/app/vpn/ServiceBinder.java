/*
 * A Binder subclass that adds no members of its own.
 */
package app.vpn;

import android.os.Binder;

public class ServiceBinder extends Binder {
}
