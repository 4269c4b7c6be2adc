/*
 * Keeps the last reported state in static fields and fans each update out to registered listeners.
 * Listeners are added and removed by callers that lock VpnManager.class, the same monitor the
 * synchronized static methods hold. Those changes therefore wait for any dispatch in progress.
 * isRunning reads lastVpnState without the lock.
 */
package app.vpn;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

// The one status hub: the services report their state and traffic here, the screen listens.
public class VpnManager {

    public interface Listener {
        void updateState(String state, String message, int resId, ConnectionState connectionState, Intent intent);

        void onProfileChanged(String profileId);
    }

    public interface TrafficListener {
        void onTrafficUpdate(long in, long out, long diffIn, long diffOut);
    }

    private static final String TAG = "VpnManager";

    public static final List<Listener> stateListeners = new ArrayList<>();
    public static final List<TrafficListener> trafficListeners = new ArrayList<>();

    public static String lastState;
    public static String lastMessage;
    public static int lastResId;
    public static ConnectionState lastVpnState;
    public static Intent lastIntent;

    private static long lastIn;
    private static long lastOut;

    public static synchronized void setState(String state, String message, int resId, ConnectionState connectionState) {
        lastState = state;
        lastMessage = message;
        lastResId = resId;
        lastVpnState = connectionState;
        lastIntent = null;
        // Iterates a copy, so a listener may add or remove listeners during its callback.
        // lastIntent is cleared because this path carries no intent.
        for (Listener listener : new ArrayList<>(stateListeners)) {
            listener.updateState(state, message, resId, connectionState, null);
        }
    }

    public static synchronized void updateTraffic(long in, long out) {
        // Deltas are taken against the previous call's totals. For example, in = 500 and then 800
        // gives diffIn 500 and then 300; the first call's diff equals its totals.
        long diffIn = in - lastIn;
        long diffOut = out - lastOut;
        lastIn = in;
        lastOut = out;
        for (TrafficListener listener : trafficListeners) {
            listener.onTrafficUpdate(in, out, diffIn, diffOut);
        }
    }

    public static boolean isRunning() {
        ConnectionState state = lastVpnState;
        return state != null && state != ConnectionState.DISCONNECTED
                && state != ConnectionState.STOPPED && state != ConnectionState.ERROR;
    }

    public static synchronized boolean isTrafficDisplayEnabled() {
        return !trafficListeners.isEmpty();
    }

    /**
     * Logs only the numeric resource id, not the resolved text.
     */
    public static void logMessage(int resId) {
        Log.i(TAG, String.valueOf(resId));
    }

    public static void logInfo(String message) {
        Log.i(TAG, message);
    }

    public static void logError(int resId) {
        Log.e(TAG, String.valueOf(resId));
    }

    public static void logException(Exception e) {
        Log.e(TAG, e.toString(), e);
    }
}
