/*
 * Polls every second on its own thread. A relay not yet set just means another wait, and
 * interrupting the thread ends the loop without a report.
 */
package monitor;

import android.content.Context;

import com.belnono.tunnel.service.UDPService;

import vpncore.TunRelay;

// Stops the UDP tunnel once the tun relay that the service started has ended.
public class ServiceMonitor extends Thread {
    public final UDPService service;

    public ServiceMonitor(Context context, UDPService service) {
        this.service = service;
    }

    @Override
    public void run() {
        try {
            while (!isInterrupted()) {
                Thread.sleep(1000);
                TunRelay relay = service.tunnelReader;
                // TERMINATED means the relay's run has returned. stopVpn is then called once and
                // the monitor ends.
                if (relay != null && relay.getState() == Thread.State.TERMINATED) {
                    service.stopVpn();
                    return;
                }
            }
        } catch (InterruptedException ignored) {
        }
    }
}
