package callbacks;

import android.os.SystemClock;

import com.belnono.tunnel.activities.OpenVPNClient;
import com.belnono.tunnel.service.UDPService;
import com.belnono.tunnel.service.VPNService;

import java.util.TimerTask;

import app.vpn.VpnManager;
import support.zip.StringDecryptor;
import data.TrafficMonitor;

public class TrafficTimerTask extends TimerTask {
    public final OpenVPNClient activity;
    public final TrafficMonitor.TrafficCounter byteCounter;

    public TrafficTimerTask(OpenVPNClient openVPNClient, TrafficMonitor.TrafficCounter counter) {
        this.activity = openVPNClient;
        this.byteCounter = counter;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (VpnManager.isRunning()) {
                    boolean autoConnect = activity.prefStore.isAutoConnect();
                    int timeInSeconds;
                    if (autoConnect) {
                        timeInSeconds = (int) (SystemClock.elapsedRealtime() - UDPService.startTime) / 1000;
                    } else {
                        timeInSeconds = (int) (SystemClock.elapsedRealtime() - VPNService.startTime) / 1000;
                    }
                    int minutes = (timeInSeconds / 60) % 60;
                    activity.timerText.setText(String.format(
                            StringDecryptor.decrypt(
                                    "",
                                    ""
                            ),
                            timeInSeconds / 3600,
                            minutes,
                            timeInSeconds % 60));

                    if (autoConnect) {
                        long uploaded;
                        synchronized (byteCounter) {
                            uploaded = byteCounter.uploaded;
                        }
                        activity.upText.setText(StringDecryptor.formatFileSize(
                                uploaded));
                        long downloaded;
                        synchronized (byteCounter) {
                            downloaded = byteCounter.downloaded;
                        }
                        activity.downText.setText(StringDecryptor.formatFileSize(
                                downloaded));
                    }
                }
            }
        });
    }
}
