/*
 * Runs a blocking receive loop on a UDP socket bound in run(). Each query is relayed on this same
 * thread, so a slow upstream holds up the next query for up to the 5 s timeout. Stopping goes
 * through the overridden interrupt, which closes the socket so the blocked receive throws. That
 * exception goes unreported because the interrupt flag is already set.
 */
package vpncore;

import android.net.VpnService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

// Forwards each DNS query it gets at address:port to the first server and sends the reply back.
public class DnsRelay extends Thread {

    public interface Listener {
        void onMessage(String message);
    }

    public Listener listener;
    private final VpnService service;
    private final String[] servers;
    private final int serverPort;
    private final String address;
    private final int port;
    /**
     * Volatile because run creates it while interrupt may read it from another thread.
     */
    private volatile DatagramSocket socket;

    public DnsRelay(VpnService service, String[] servers, int serverPort, String address, int port) {
        this.service = service;
        this.servers = servers;
        this.serverPort = serverPort;
        this.address = address;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            socket = new DatagramSocket(port, InetAddress.getByName(address));
            report("DNS relay started on " + address + ":" + port);
            while (!isInterrupted()) {
                // A fresh 4096-byte buffer per query; longer datagrams are truncated to that size.
                byte[] buffer = new byte[4096];
                DatagramPacket query = new DatagramPacket(buffer, buffer.length);
                socket.receive(query);
                forward(query);
            }
        } catch (IOException e) {
            if (!isInterrupted()) {
                report("DNS relay error: " + e);
            }
        } finally {
            if (socket != null) {
                socket.close();
            }
            report("DNS relay stopped");
        }
    }

    private void forward(DatagramPacket query) {
        try (DatagramSocket out = new DatagramSocket()) {
            // Protecting the upstream socket sends the query out through the real network instead
            // of back into the VPN.
            service.protect(out);
            out.setSoTimeout(5000);
            out.send(new DatagramPacket(query.getData(), query.getLength(), InetAddress.getByName(servers[0]), serverPort));
            byte[] buffer = new byte[4096];
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            out.receive(reply);
            // The reply goes back through the listening socket to the sender's address, with only
            // the received length.
            socket.send(new DatagramPacket(buffer, reply.getLength(), query.getSocketAddress()));
        } catch (IOException e) {
            report("DNS query failed: " + e);
        }
    }

    private void report(String message) {
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    @Override
    public void interrupt() {
        super.interrupt();
        if (socket != null) {
            socket.close();
        }
    }
}
