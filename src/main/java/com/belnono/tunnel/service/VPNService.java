/*
 * Foreground VPN service over BaseVpnService. It records when connecting began and shows each
 * state as an ongoing, low-importance notification. On error it shuts the tunnel down for good and
 * stops it.
 */
package com.belnono.tunnel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.SystemClock;

import com.belnono.sksuperking.R;

import app.vpn.BaseVpnService;
import app.vpn.ConnectionState;
import app.vpn.OpenVpnTunnel;

public class VPNService extends BaseVpnService {

    public static final String CHANNEL_ID = "vpn_state";

    public static long startTime = 0;

    @Override
    public void onConnecting() {
        // elapsedRealtime is monotonic and keeps counting through sleep, so wall-clock changes
        // don't affect it.
        startTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onStateChanged(ConnectionState state, Intent intent) {
        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // Creating an existing channel again only updates it. The fixed id from CHANNEL_ID's hash
        // keeps a single notification that each state replaces.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, this.getClass().getName(), NotificationManager.IMPORTANCE_LOW);
        notificationManager.createNotificationChannel(channel);
        Notification notification = new Notification.Builder(this, CHANNEL_ID).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(state.name()).setOnlyAlertOnce(true).setOngoing(true).setLocalOnly(true).build();
        startForeground(CHANNEL_ID.hashCode(), notification);
    }

    @Override
    public void onError() {
        // shutdown(false) means no replacement follows, so the tunnel's run also stops the
        // service's tunnel once connect returns.
        if (clientHandler != null) {
            ((OpenVpnTunnel) clientHandler).shutdown(false);
        }
        stopTunnel();
    }
}
