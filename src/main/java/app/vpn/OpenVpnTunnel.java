/*
 * Bridges the OpenVPN 3 client core to the Android VPN service. run() drives the blocking
 * connect(), while the core calls back into event, log and the tun_builder methods. Those
 * callbacks must come in the order tun_builder_new, then add_address and add_route, then
 * establish: builder exists only after tun_builder_new, and routes use the tunAddress that
 * add_address sets. Events become ConnectionState values published through VpnManager. Byte counts
 * are reported on CONNECTED and again when connect() returns.
 */
package app.vpn;

import android.net.VpnService;
import android.os.Handler;
import android.os.ParcelFileDescriptor;

import com.belnono.sksuperking.R;
import config.Profile;
import vpncore.CidrAddress;

import net.openvpn.ovpn3.ClientAPI_Event;
import net.openvpn.ovpn3.ClientAPI_LogInfo;
import net.openvpn.ovpn3.ClientAPI_OpenVPNClient;
import net.openvpn.ovpn3.ClientAPI_Status;
import net.openvpn.ovpn3.ClientAPI_TransportStats;

import java.net.InetAddress;
import java.net.UnknownHostException;

// One OpenVPN connection of the service, run on its own thread; the core calls back here.
public class OpenVpnTunnel extends ClientAPI_OpenVPNClient implements Runnable, Tunnel {

    public final BaseVpnService service;
    public final Profile profile;
    public final Handler handler;
    public VpnService.Builder builder;
    public String tunAddress;
    /**
     * Volatile because shutdown writes it on another thread and run reads it after connect()
     * returns. True means another tunnel takes over, so run leaves the service's tunnel alone.
     */
    public volatile boolean replace;

    public OpenVpnTunnel(BaseVpnService service, Profile profile) {
        this.service = service;
        this.profile = profile;
        this.handler = service.handler;
    }

    public void shutdown(boolean replace) {
        this.replace = replace;
        stop();
    }

    @Override
    public void handleCommand(Command command) {
        if (command == Command.NETWORK_LOST) {
            pause(command.name());
        }
    }

    @Override
    public void run() {
        // Blocks this thread until the session ends or stop() is called.
        ClientAPI_Status status = connect();
        if (status.getError()) {
            VpnManager.logInfo(status.getMessage());
        }
        reportTraffic();
        if (!replace) {
            service.stopTunnel();
        }
    }

    private void reportTraffic() {
        ClientAPI_TransportStats stats = transport_stats();
        VpnManager.updateTraffic(stats.getBytesIn(), stats.getBytesOut());
    }

    @Override
    public void event(ClientAPI_Event event) {
        String name = event.getName();
        ConnectionState state;
        // An error event is ERROR whatever its name. Otherwise any name not listed below counts as
        // CONNECTING.
        if (event.getError()) {
            state = ConnectionState.ERROR;
        } else {
            switch (name) {
                case "CONNECTED":
                    state = ConnectionState.CONNECTED;
                    break;
                case "DISCONNECTED":
                    state = ConnectionState.DISCONNECTED;
                    break;
                case "WAIT":
                case "PAUSE":
                    state = ConnectionState.WAITING;
                    break;
                default:
                    state = ConnectionState.CONNECTING;
            }
        }
        if (state == ConnectionState.CONNECTED) {
            reportTraffic();
        }
        VpnManager.setState(name, event.getInfo(), R.string.app_name, state);
    }

    @Override
    public void log(ClientAPI_LogInfo info) {
        VpnManager.logInfo(info.getText());
    }

    @Override
    public boolean tun_builder_new() {
        builder = service.new Builder();
        return true;
    }

    @Override
    public boolean tun_builder_add_address(String address, int prefixLength, String gateway, boolean ipv6, boolean net30) {
        // CidrAddress accepts only dotted IPv4, so an IPv6 address throws IllegalArgumentException
        // here before the builder sees it.
        service.address = new CidrAddress(address, prefixLength);
        tunAddress = address;
        try {
            builder.addAddress(InetAddress.getByName(address), prefixLength);
        } catch (UnknownHostException e) {
            VpnManager.logException(e);
            return false;
        }
        return true;
    }

    @Override
    public boolean tun_builder_add_route(String address, int prefixLength, int metric, boolean ipv6) {
        // Routes are not added to the builder here. They are handed to the service as
        // "address/prefix" text with the tun address, and establish applies them.
        service.addRouteSpec(address + "/" + prefixLength, tunAddress);
        return true;
    }

    @Override
    public int tun_builder_establish() {
        // Both route tables must be applied before establish. A null descriptor becomes -1;
        // otherwise the raw fd is detached, so the core owns closing it.
        service.applyRoutes(builder, service.includedRoutes);
        service.applyRoutes(builder, service.excludedRoutes);
        ParcelFileDescriptor fd = builder.establish();
        return fd == null ? -1 : fd.detachFd();
    }

    @Override
    public boolean socket_protect(int socket) {
        return service.protect(socket);
    }
}
