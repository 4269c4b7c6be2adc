/*
 * Robolectric tests of VPNService's tunnel path. Each test builds the service and registers it as
 * a VpnManager state listener; tearDown removes it so the static list doesn't carry it into later
 * tests. States are checked by polling the static lastVpnState, since the tunnel reports from its
 * own thread. The tests cover a profile start through network loss and revoke, a start with no
 * stored profile, ERROR driving shutdown, and tun building with routes.
 */
package app.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.IpPrefix;
import android.net.VpnService;

import com.belnono.tunnel.service.VPNService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import config.Profile;
import vpncore.CidrAddress;
import vpncore.RouteTable;

@RunWith(RobolectricTestRunner.class)
public class OpenVpnTunnelTest {

    private VPNService service;

    // The connectivity service is a hidden name, so onCreate stops at registering the network callback;
    // what it set up before that (handler thread, callback) is there.
    private VPNService createService() {
        ServiceController<VPNService> controller = Robolectric.buildService(VPNService.class);
        assertThrows(NullPointerException.class, controller::create);
        service = controller.get();
        synchronized (VpnManager.class) {
            VpnManager.stateListeners.add(service);
        }
        return service;
    }

    @After
    public void tearDown() {
        synchronized (VpnManager.class) {
            VpnManager.stateListeners.remove(service);
        }
    }

    private static void awaitState(ConnectionState state) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds, then asserts, so a timeout fails
        // showing the last state seen.
        for (int i = 0; i < 100 && VpnManager.lastVpnState != state; i++) {
            Thread.sleep(50);
        }
        assertEquals(state, VpnManager.lastVpnState);
    }

    private void startTunnel() throws InterruptedException {
        createService();
        service.profile = new Profile();
        new ProfileRestartTask(service).run();
        awaitState(ConnectionState.CONNECTING);
    }

    @Test
    public void profileStartsTunnelWhoseStatesCommandsAndMessagesGoThrough() throws Exception {
        startTunnel();
        OpenVpnTunnel tunnel = (OpenVpnTunnel) service.clientHandler;
        // The foreground notification may appear after CONNECTING is published, so it is polled
        // the same way.
        for (int i = 0; i < 100 && shadowOf(service).getLastForegroundNotification() == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(VPNService.startTime > 0);
        assertEquals("CONNECTING", shadowOf(shadowOf(service).getLastForegroundNotification())
                .getContentText().toString());

        // Losing the network must put the tunnel into WAITING, and regaining it must return it to
        // CONNECTING.
        service.networkCallback.onLost(null);
        awaitState(ConnectionState.WAITING);
        service.networkCallback.onAvailable(null);
        awaitState(ConnectionState.CONNECTING);

        new ClientMessageTask(tunnel, "hello").run();
        // The message plus its newline, 6 bytes, is expected to be all that has gone out.
        assertEquals("hello\n".length(), tunnel.transport_stats().getBytesOut());

        // Saved first, because revoking must clear service.thread, which is asserted below.
        Thread thread = service.thread;
        service.onRevoke();
        thread.join(5000);
        awaitState(ConnectionState.DISCONNECTED);
        assertNull(service.thread);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void startWithoutStoredProfileStopsTheService() {
        createService();
        // The profile file is a hidden name, so the files folder itself: there is no profile to load.
        service.onStartCommand(new Intent(), 0, 1);
        assertNull(service.profile);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void errorStateShutsTheTunnelAndStopsTheService() throws Exception {
        startTunnel();
        Thread thread = service.thread;
        // ERROR reaches the service through its registered listener, which must end the tunnel
        // thread and stop the service.
        VpnManager.setState("ERROR", "", 0, ConnectionState.ERROR);
        thread.join(5000);
        assertNull(service.thread);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tunBuildsWithAddressAndRoutes() {
        createService();
        OpenVpnTunnel tunnel = new OpenVpnTunnel(service, new Profile());
        tunnel.tun_builder_new();
        tunnel.tun_builder_add_address("10.8.0.2", 24, "10.8.0.1", false, false);
        assertEquals(24, service.address.prefixLength);
        // Both routes go into includedRoutes, one flagged excluded. applyRoutes must add the first
        // and exclude the second, in list order.
        service.includedRoutes.entries.add(new RouteTable.Route(new CidrAddress("10.0.0.0", 8), true));
        service.includedRoutes.entries.add(new RouteTable.Route(new CidrAddress("10.1.0.0", 16), false));
        // establish yields no descriptor here, which the tunnel maps to -1.
        assertEquals(-1, tunnel.tun_builder_establish());

        List<String> added = new ArrayList<>();
        // Records each call as text instead of configuring a real interface, so the prefixes
        // applyRoutes passes can be compared.
        VpnService.Builder builder = service.new Builder() {
            @Override
            public VpnService.Builder addRoute(IpPrefix prefix) {
                added.add("+" + prefix);
                return this;
            }

            @Override
            public VpnService.Builder excludeRoute(IpPrefix prefix) {
                added.add("-" + prefix);
                return this;
            }
        };
        service.applyRoutes(builder, service.includedRoutes);
        assertEquals(List.of("+10.0.0.0/8", "-10.1.0.0/16"), added);
    }
}
