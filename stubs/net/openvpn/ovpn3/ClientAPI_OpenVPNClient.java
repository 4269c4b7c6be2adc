// Stand-in for the OpenVPN 3 core's client API (native, not served): the client whose callbacks a subclass overrides; with no server it reports events and waits until stopped.
package net.openvpn.ovpn3;

import java.nio.charset.StandardCharsets;

/**
 * Reports CONNECTING, blocks connect() until stop(), then reports DISCONNECTED; unlike the OpenVPN
 * 3 core, this stub opens no tunnel, never calls the tun_builder or socket_protect callbacks, and
 * bytesIn stays zero.
 */
public abstract class ClientAPI_OpenVPNClient {

    private final Object lock = new Object();
    private boolean stopped;
    private boolean paused;
    private long bytesIn;
    private long bytesOut;

    public abstract void event(ClientAPI_Event event);

    public abstract void log(ClientAPI_LogInfo info);

    public abstract boolean tun_builder_new();

    public abstract boolean tun_builder_add_address(String address, int prefixLength, String gateway, boolean ipv6, boolean net30);

    public abstract boolean tun_builder_add_route(String address, int prefixLength, int metric, boolean ipv6);

    public abstract int tun_builder_establish();

    public abstract boolean socket_protect(int socket);

    public ClientAPI_Status connect() {
        event(new ClientAPI_Event("CONNECTING", "", false));
        synchronized (lock) {
            while (!stopped) {
                try {
                    lock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }
        event(new ClientAPI_Event("DISCONNECTED", "", false));
        return new ClientAPI_Status(false, "");
    }

    public void stop() {
        synchronized (lock) {
            stopped = true;
            lock.notifyAll();
        }
    }

    public void pause(String reason) {
        synchronized (lock) {
            paused = true;
        }
        event(new ClientAPI_Event("PAUSE", reason, false));
    }

    public void resume() {
        synchronized (lock) {
            if (!paused) {
                return;
            }
            paused = false;
        }
        event(new ClientAPI_Event("RESUME", "", false));
    }

    public void post_cc_msg(String msg) {
        synchronized (lock) {
            bytesOut += msg.getBytes(StandardCharsets.UTF_8).length;
        }
        log(new ClientAPI_LogInfo(msg));
    }

    public ClientAPI_TransportStats transport_stats() {
        synchronized (lock) {
            return new ClientAPI_TransportStats(bytesIn, bytesOut);
        }
    }
}
