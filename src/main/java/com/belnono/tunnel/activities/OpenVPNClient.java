/*
 * Main screen. Creation installs a crash handler, binds views and turns the config array into
 * server and network lists. It then wires the controls and subscribes to VpnManager state and
 * traffic plus a one-second traffic timer; onDestroy undoes the subscriptions and timer. The
 * connect button toggles: a running tunnel stops both services. Otherwise VPN permission goes
 * through VpnService.prepare, and once granted onActivityResult starts one service chosen by the
 * stored auto-connect flag. The remaining public methods let the listener classes change that
 * flag, lock the controls and show errors.
 */
package com.belnono.tunnel.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.belnono.sksuperking.R;
import com.belnono.tunnel.service.UDPService;
import com.belnono.tunnel.service.VPNService;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import app.vpn.VpnManager;
import callbacks.ConfigBaseActivity;
import callbacks.RadioModeListener;
import callbacks.SpinnerSelectionListener;
import callbacks.StateCallback;
import callbacks.ToggleClickListener;
import callbacks.TrafficCallback;
import callbacks.TrafficTimerTask;
import data.PreferenceStore;
import data.TrafficMonitor;
import support.zip.StringDecryptor;
import ui.adapter.NetworkAdapter;
import ui.adapter.ServerAdapter;

public class OpenVPNClient extends ConfigBaseActivity {

    public final Handler handler = new Handler(Looper.getMainLooper());
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public PreferenceStore prefStore;
    public final List<JSONObject> networks = new ArrayList<>();
    public final ArrayList<String[]> profiles = new ArrayList<>();
    public TextView statusText;
    public TextView timerText;
    public TextView upText;
    public TextView downText;
    public CircularProgressBar progressBar;
    public RadioGroup modeGroup;
    public LinearLayout sslLayout;
    public LinearLayout serverLayout;
    public ToggleButton toggle;
    public Spinner spinner;
    public Button connectButton;
    public boolean flag;
    public StateCallback stateCallback;
    public TrafficCallback trafficCallback;
    public Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The previous default handler is kept and called after the crash screen is launched, so
        // normal crash handling still runs. The trace travels in an extra whose key comes from
        // StringDecryptor.
        final Thread.UncaughtExceptionHandler next = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            StringWriter trace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(trace));
            startActivity(new Intent(this, ExceptionActivity.class)
                    .putExtra(StringDecryptor.decrypt("", ""), trace.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            if (next != null) {
                next.uncaughtException(thread, throwable);
            }
        });
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        prefStore = new PreferenceStore(this);
        statusText = findViewById(R.id.status_text);
        timerText = findViewById(R.id.timer_text);
        upText = findViewById(R.id.up_text);
        downText = findViewById(R.id.down_text);
        progressBar = findViewById(R.id.progress_bar);
        modeGroup = findViewById(R.id.mode_group);
        sslLayout = findViewById(R.id.ssl_layout);
        serverLayout = findViewById(R.id.server_layout);
        toggle = findViewById(R.id.toggle);
        spinner = findViewById(R.id.spinner);
        connectButton = findViewById(R.id.connect_button);

        JSONArray array = loadConfigArray();
        // The null check in the loop condition turns a missing config array into empty lists.
        // optString yields empty text for an absent key.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject network = array.optJSONObject(i);
            networks.add(network);
            profiles.add(new String[]{network.optString(StringDecryptor.decrypt("", "")),
                    network.optString(StringDecryptor.decrypt("", ""))});
        }
        ToggleClickListener toggleListener = new ToggleClickListener(this,
                new ServerAdapter(this, profiles), new NetworkAdapter(this, networks));
        toggle.setOnClickListener(toggleListener);
        // The stored flag sets the toggle, and the listener is run once by hand so its click
        // handling applies to that state at start.
        toggle.setChecked(prefStore.isAutoConnect());
        toggleListener.onClick(toggle);
        spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
        modeGroup.setOnCheckedChangeListener(new RadioModeListener(this));
        connectButton.setOnClickListener(view -> connect());

        stateCallback = new StateCallback(this);
        trafficCallback = new TrafficCallback(this);
        // Locked on the monitor that VpnManager's dispatching methods hold, so adding a listener
        // can't interleave with an update in progress.
        synchronized (VpnManager.class) {
            VpnManager.stateListeners.add(stateCallback);
            VpnManager.trafficListeners.add(trafficCallback);
        }
        timer = new Timer();
        // Fires at once and then every 1000 ms with the shared counter until onDestroy cancels it.
        timer.schedule(new TrafficTimerTask(this, TrafficMonitor.getInstance().counter), 0, 1000);
    }

    @Override
    public void onDestroy() {
        // Removing the callbacks here keeps VpnManager from calling into this destroyed screen.
        timer.cancel();
        synchronized (VpnManager.class) {
            VpnManager.stateListeners.remove(stateCallback);
            VpnManager.trafficListeners.remove(trafficCallback);
        }
        super.onDestroy();
    }

    public void connect() {
        // While a tunnel counts as running, a press stops the services instead of connecting.
        if (VpnManager.isRunning()) {
            resetConnection();
            return;
        }
        // prepare returns null when permission is already granted. In that case the granted path
        // runs directly with RESULT_OK, as after consent on the permission screen.
        Intent prepare = VpnService.prepare(this);
        if (prepare != null) {
            startActivityForResult(prepare, 0);
        } else {
            onActivityResult(0, RESULT_OK, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Auto-connect true starts UDPService, false starts VPNService. Any other result, such
            // as the user declining, starts nothing.
            startService(new Intent(this, prefStore.isAutoConnect() ? UDPService.class : VPNService.class));
        }
    }

    public void resetConnection() {
        stopService(new Intent(this, UDPService.class));
        stopService(new Intent(this, VPNService.class));
    }

    public void setConnectionEnabled(boolean enabled) {
        prefStore.setAutoConnect(enabled);
    }

    public void setButtonsEnabled(boolean enabled) {
        for (int i = 0; i < modeGroup.getChildCount(); i++) {
            modeGroup.getChildAt(i).setEnabled(enabled);
        }
        toggle.setEnabled(enabled);
        spinner.setEnabled(enabled);
        connectButton.setEnabled(enabled);
        // Enabled controls mean idle and the button reads connect. Disabled means a session and it
        // reads disconnect; onConnectedExtra re-enables only the button.
        connectButton.setText(enabled ? R.string.connect : R.string.disconnect);
    }

    public void onConnectedExtra() {
        connectButton.setEnabled(true);
    }

    public void showError(String message) {
        showToast(message);
    }
}
