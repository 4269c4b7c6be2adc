package callbacks;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.vpn.VpnController;
import common.StringDecryptor;

public class TrafficCallback implements VpnController.TrafficListener {
    public final OpenVPNClient activity;

    public TrafficCallback(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }

    @Override
    public void onTrafficUpdate(final long uploaded, final long downloaded, long uploadRate, long downloadRate) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (VpnController.isRunning()) {
                    // The formatter is invoked on a null reference.
                    activity.upText.setText(((StringDecryptor) null).formatBytes(uploaded));
                    activity.downText.setText(((StringDecryptor) null).formatBytes(downloaded));
                }
            }
        });
    }
}
