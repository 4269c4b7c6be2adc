package callbacks;

import android.content.Intent;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.vpn.ConnectionState;
import app.vpn.VpnManager;

public class StateCallback implements VpnManager.Listener {
    public final OpenVPNClient activity;

    public StateCallback(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }

    @Override
    public void updateState(String event, String detail, int code, final ConnectionState connectionState, Intent intent) {
        activity.handler.post(
                new StateUpdateRunnable(this, connectionState, event)
        );
    }

    @Override
    public void onProfileChanged(String message) {

    }
}
