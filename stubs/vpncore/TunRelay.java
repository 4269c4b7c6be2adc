// Stand-in for a native tun2socks engine: a plain thread that reads packets from the tun until it is stopped or closed.
package vpncore;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Counts and discards packets read from the tun, relaying nothing; the gateway, SOCKS, UDP and DNS
 * arguments are ignored.
 */
public class TunRelay extends Thread {

    public DnsRelay.Listener listener;
    private final ParcelFileDescriptor tun;
    private final int mtu;
    private long packets;

    public TunRelay(VpnService service, ParcelFileDescriptor tun, int mtu, String gateway, String netmask,
                    String socksServer, String udpRelay, String dnsRelay, boolean ipv4Only) {
        this.tun = tun;
        this.mtu = mtu;
    }

    @Override
    public void run() {
        report("tun relay started");
        byte[] packet = new byte[mtu];
        try {
            FileInputStream in = new FileInputStream(tun.getFileDescriptor());
            while (!isInterrupted() && in.read(packet) >= 0) {
                packets++;
            }
        } catch (IOException e) {
            report("tun relay error: " + e);
        }
        report("tun relay stopped after " + packets + " packets");
    }

    private void report(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }
}
