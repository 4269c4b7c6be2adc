package callbacks;

import com.belnono.tunnel.activities.OpenVPNClient;

import app.vpn.VpnManager;
import support.zip.StringDecryptor;

public class TrafficCallback implements VpnManager.TrafficListener {
    public final OpenVPNClient activity;

    public TrafficCallback(OpenVPNClient openVPNClient) {
        this.activity = openVPNClient;
    }

    @Override
    public void onTrafficUpdate(final long uploaded, final long downloaded, long uploadRate, long downloadRate) {
        activity.handler.post(new Runnable() {
            @Override
            public void run() {
                if (VpnManager.isRunning()) {
                    activity.upText.setText(StringDecryptor.formatFileSize(uploaded));
                    activity.downText.setText(StringDecryptor.formatFileSize(downloaded));
                }
            }
        });
    }
}
