/*
 * Drives the main VPN screen under Robolectric through its full setup and checks how user actions,
 * connection-state events and server replies reach preferences, views, toasts and started or
 * stopped services. Each test builds a fresh activity, and state changes travel through
 * VpnManager's static listeners, so the main looper is idled before views are read. The static
 * last state and the default uncaught-exception handler are reset around every test so that
 * nothing carries over between tests. The tunnel choice follows the auto-connect flag: on starts
 * UDPService and off starts VPNService.
 */
package com.belnono.tunnel.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belnono.sksuperking.R;
import com.belnono.tunnel.service.UDPService;
import com.belnono.tunnel.service.VPNService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.util.Collections;

import app.vpn.ConnectionState;
import app.vpn.VpnManager;
import callbacks.ConnectionResponseHandler;
import callbacks.ErrorHandler;
import callbacks.TrafficTimerTask;
import data.TrafficMonitor;
import support.zip.StringDecryptor;
import ui.adapter.NetworkAdapter;
import ui.adapter.ServerAdapter;

@RunWith(RobolectricTestRunner.class)
public class OpenVPNClientTest {

    // The preference keys and extras are hidden texts: they read as this.
    private static final String HIDDEN = StringDecryptor.decrypt("", "");

    private ActivityController<OpenVPNClient> controller;
    private OpenVPNClient activity;

    @Before
    public void setUp() {
        // The activity installs its own default handler during setup, as the crash test shows;
        // clearing it first means the handler that test calls comes from this activity and not
        // from an earlier one.
        Thread.setDefaultUncaughtExceptionHandler(null);
        controller = Robolectric.buildActivity(OpenVPNClient.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.destroy();
        Thread.setDefaultUncaughtExceptionHandler(null);
        // lastVpnState is static and outlives the activity; clearing it keeps a state reached in
        // one test out of the next.
        VpnManager.lastVpnState = null;
    }

    private void setState(String event, ConnectionState state) {
        // Idling runs any work the listeners posted to the main looper, so the views are current
        // when the caller reads them.
        VpnManager.setState(event, "", 0, state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void opensWithControlsAndDisconnectedStatus() {
        assertEquals(activity.getString(R.string.disconnected), activity.statusText.getText().toString());
        assertEquals(activity.getColor(R.color.belnono_start_bg), activity.statusText.getCurrentTextColor());
        assertTrue(activity.connectButton.isEnabled());
        assertTrue(activity.spinner.getAdapter() instanceof NetworkAdapter);
        // Membership in this shared list is what lets setState reach this screen.
        assertTrue(VpnManager.stateListeners.contains(activity.stateCallback));
        // The config file is a hidden name, so the files folder itself: no config, empty lists.
        assertNull(activity.loadConfigJson());
        assertNull(activity.loadConfigArray());
        assertTrue(activity.networks.isEmpty());
    }

    @Test
    public void modeStoresIndexAndShowsSslPanelOnlyForSsl() {
        // Checking a radio button fires the group's listener, which stores the mode index (SSL
        // websocket 1, direct 0) and shows the SSL panel only for index 1.
        activity.modeGroup.check(R.id.ssl_websocket_btn);
        assertEquals(1, activity.prefs.getInt(HIDDEN, -1));
        assertEquals(View.VISIBLE, activity.sslLayout.getVisibility());
        activity.modeGroup.check(R.id.direct_btn);
        assertEquals(0, activity.prefs.getInt(HIDDEN, -1));
        assertEquals(View.GONE, activity.sslLayout.getVisibility());
    }

    @Test
    public void serverChoiceStoresItAndShowsPanelForSecond() {
        // Each profile is a name and an info text. The listener is called directly with a null
        // view, which it handles; it stores the chosen name and shows the server panel only for
        // position 1.
        activity.profiles.add(new String[]{"alpha", ""});
        activity.profiles.add(new String[]{"beta", "fast"});
        AdapterView.OnItemSelectedListener listener = activity.spinner.getOnItemSelectedListener();
        listener.onItemSelected(activity.spinner, null, 1, 1);
        assertEquals("beta", StringDecryptor.getPreferences(activity).getString(HIDDEN, null));
        assertEquals(View.VISIBLE, activity.serverLayout.getVisibility());
        listener.onItemSelected(activity.spinner, null, 0, 0);
        assertEquals("alpha", StringDecryptor.getPreferences(activity).getString(HIDDEN, null));
        assertEquals(View.GONE, activity.serverLayout.getVisibility());
    }

    @Test
    public void toggleSwapsListsRestoresSelectionAndStoresAutoConnect() throws Exception {
        activity.profiles.add(new String[]{"alpha", ""});
        activity.profiles.add(new String[]{"beta", "fast"});
        // The index 1 stored before the click is what the toggle restores as the spinner selection
        // after it swaps adapters.
        activity.prefsEditor.putInt(HIDDEN, 1).apply();
        activity.toggle.performClick();
        assertTrue(activity.prefStore.isAutoConnect());
        assertTrue(activity.spinner.getAdapter() instanceof ServerAdapter);
        assertEquals(1, activity.spinner.getSelectedItemPosition());
        // A server row shows the profile's info text, and a row whose info is empty hides the info
        // view.
        View server = activity.spinner.getAdapter().getView(1, null, activity.spinner);
        assertEquals("beta", text(server, R.id.name));
        assertEquals("fast", text(server, R.id.info));
        View plain = activity.spinner.getAdapter().getView(0, null, activity.spinner);
        assertEquals(View.GONE, plain.findViewById(R.id.info).getVisibility());

        activity.toggle.performClick();
        assertFalse(activity.prefStore.isAutoConnect());
        assertTrue(activity.spinner.getAdapter() instanceof NetworkAdapter);

        // A network row takes its name from the JSON entry; for the entry labelled Data the row
        // shows the info view and an icon built from ic_data.
        JSONObject network = new JSONObject().put(HIDDEN, "Data");
        View row = new NetworkAdapter(activity, Collections.singletonList(network)).getView(0, null, activity.spinner);
        assertEquals("Data", text(row, R.id.name));
        assertEquals(View.VISIBLE, row.findViewById(R.id.info).getVisibility());
        ImageView icon = row.findViewById(R.id.icon);
        assertEquals(R.drawable.ic_data, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void connectStartsTunnelOfModeAndResetStopsIt() {
        activity.prefStore.setAutoConnect(true);
        // With auto-connect on, the first click only asks for VPN permission. No service starts
        // until the permission result comes back as RESULT_OK, and then UDPService starts.
        activity.connectButton.performClick();
        Intent permission = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertNull(shadowOf(activity).getNextStartedService());
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        assertEquals(UDPService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // A null prepare result means permission is already granted, so the click starts a service
        // at once; with auto-connect off, that service is VPNService.
        ShadowVpnService.setPrepareResult(null);
        activity.prefStore.setAutoConnect(false);
        activity.connectButton.performClick();
        assertEquals(VPNService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

        // Reset stops both tunnel services, UDPService first.
        activity.resetConnection();
        assertEquals(UDPService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(VPNService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void statesReachTheScreen() {
        // Each state sets a fixed progress: waiting 30, connecting 55, connected 100 and
        // disconnected 0. The progress bar sets values without animating, so exact equality holds
        // right after idling. The button is disabled while waiting and enabled again once
        // connected.
        setState("WAIT", ConnectionState.WAITING);
        assertEquals(activity.getString(R.string.wait), activity.statusText.getText().toString());
        assertEquals(30f, activity.progressBar.getProgress(), 0f);
        assertFalse(activity.connectButton.isEnabled());

        setState("CONNECTING", ConnectionState.CONNECTING);
        assertEquals(activity.getString(R.string.connecting), activity.statusText.getText().toString());
        assertEquals(55f, activity.progressBar.getProgress(), 0f);

        setState("CONNECTED", ConnectionState.CONNECTED);
        assertEquals(activity.getString(R.string.connected), activity.statusText.getText().toString());
        assertEquals(activity.getColor(R.color.belnono_stop_bg), activity.statusText.getCurrentTextColor());
        assertEquals(100f, activity.progressBar.getProgress(), 0f);
        assertTrue(activity.connectButton.isEnabled());
        // Clicking while connected disconnects instead of connecting, stopping UDPService and then
        // VPNService.
        activity.connectButton.performClick();
        assertEquals(UDPService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(VPNService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        setState("DISCONNECTED", ConnectionState.DISCONNECTED);
        assertEquals(activity.getString(R.string.disconnected), activity.statusText.getText().toString());
        assertEquals(activity.getColor(R.color.belnono_start_bg), activity.statusText.getCurrentTextColor());
        assertEquals(0f, activity.progressBar.getProgress(), 0f);
        // Disconnecting also re-enables the spinner, so another network or server can be picked.
        assertTrue(activity.spinner.isEnabled());

        // The event that resets the connection is a hidden name.
        setState(HIDDEN, ConnectionState.STOPPED);
        assertEquals(UDPService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void connectedCheckRequestFailureReachesShowError() throws Exception {
        // Credentials are stored before CONNECTED, and the check request then runs off the main
        // thread. The loop below polls up to 200 times at 50 ms, about 10 s, idling the main
        // looper each round so the error toast can be posted, and it stops as soon as any toast
        // exists.
        activity.prefStore.editor.putString("username", "user").putString("password", "secret").apply();
        setState("CONNECTED", ConnectionState.CONNECTED);
        // The request's address is a hidden format, so the request fails and its error is shown.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Bad URL"));
    }

    @Test
    public void checkAnswersResetOrShowError() {
        ConnectionResponseHandler handler = new ConnectionResponseHandler(activity);
        // A non-empty message in the reply is shown as a toast and leaves the tunnel running. An
        // empty one resets the connection instead, which shows up as UDPService being stopped.
        handler.onResponse("{\"\":\"denied\"}");
        assertEquals("denied", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStoppedService());
        handler.onResponse("{\"\":\"\"}");
        assertEquals(UDPService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        // A request error shows its own message as a toast.
        new ErrorHandler(activity).onErrorResponse(new VolleyError("timeout"));
        assertEquals("timeout", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trafficAndTimeShowOnlyWhileRunning() {
        // With no connecting or connected state yet, a traffic update leaves the upload text
        // alone, so the dash survives.
        activity.upText.setText("-");
        VpnManager.updateTraffic(2048, 4096);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("-", activity.upText.getText().toString());

        // The size and time formats are hidden texts, so they format as empty texts.
        setState("CONNECTING", ConnectionState.CONNECTING);
        VpnManager.updateTraffic(4096, 8192);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", activity.upText.getText().toString());

        activity.timerText.setText("-");
        activity.downText.setText("-");
        // The timer task always refreshes the timer text but writes the download text only while
        // auto-connect is on, as the two runs show.
        new TrafficTimerTask(activity, TrafficMonitor.getInstance().counter).run();
        assertEquals("", activity.timerText.getText().toString());
        assertEquals("-", activity.downText.getText().toString());
        activity.prefStore.setAutoConnect(true);
        new TrafficTimerTask(activity, TrafficMonitor.getInstance().counter).run();
        assertEquals("", activity.downText.getText().toString());
    }

    @Test
    public void uncaughtExceptionOpensCrashScreenWithTrace() {
        // Calling the handler directly raises a crash without ending the test thread; the handler
        // starts the crash screen with the stack trace as an extra.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent crash = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExceptionActivity.class.getName(), crash.getComponent().getClassName());
        String trace = crash.getStringExtra(HIDDEN);
        assertTrue(trace.contains("boom"));

        // The crash screen shows the trace it was started with in its first text view.
        ExceptionActivity screen = Robolectric.buildActivity(ExceptionActivity.class, crash).setup().get();
        assertEquals(trace, findText(screen.findViewById(android.R.id.content)));
    }

    /**
     * Searches depth-first and returns the text of the first TextView, even when it is empty, or
     * null when the tree holds no TextView.
     */
    private static String findText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newerVersionComparesPartByPart() {
        // Parts are compared left to right. An extra part makes the longer version newer, so 1.2.1
        // beats 1.2, and equal versions are not newer.
        assertTrue(activity.isNewerVersion("2.0", "1.9"));
        assertTrue(activity.isNewerVersion("1.2.1", "1.2"));
        assertFalse(activity.isNewerVersion("1.2", "1.2"));
        assertFalse(activity.isNewerVersion("1.2", "1.3"));
    }
}
