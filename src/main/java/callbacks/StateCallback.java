package callbacks;

import android.content.Intent;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.vpn.ConnectionState;
import app.vpn.VpnController;

public class StateCallback implements VpnController.StateListener {
    public final OpenVPNClient activity;

    public StateCallback(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }

    @Override
    public void onStateChanged(String event, String detail, int code, final ConnectionState connectionState, Intent intent) {
        activity.handler.post(
                new StateUpdateRunnable(this, connectionState, event)
        );
    }

    @Override
    public void onLogMessage(String message) {

    }
}
