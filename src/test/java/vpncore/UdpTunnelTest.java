/*
 * Exercises the tunnel core under Robolectric: route arithmetic, the DNS relay over loopback
 * sockets, address and port allocation, traffic accounting, and the UDPService lifecycle with its
 * relay threads. The network tests use real loopback sockets and threads, so they retry or join
 * with timeouts instead of assuming a thread is ready or has ended. The service tests build
 * UDPService and set its fields, such as the notification manager, tun descriptor and relays, by
 * hand before calling the code under test.
 */
package vpncore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import com.belnono.tunnel.service.UDPService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTrafficStats;

import java.io.File;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.vpn.ConnectionState;
import app.vpn.VpnManager;
import data.TrafficHistory;
import monitor.ServiceMonitor;
import traffic.TrafficReader;

@RunWith(RobolectricTestRunner.class)
public class UdpTunnelTest {

    /**
     * Turns routes into their address/prefix text so that lists can be compared as strings.
     */
    private static List<String> names(Iterable<RouteTable.Route> routes) {
        List<String> names = new ArrayList<>();
        for (RouteTable.Route route : routes) {
            names.add(route.toString());
        }
        return names;
    }

    @Test
    public void mergedRoutesCutExcludedNetworksOutOfIncludedOnes() throws Exception {
        RouteTable table = new RouteTable();
        table.entries.add(new RouteTable.Route(new CidrAddress("0.0.0.0", 0, 0), true));
        table.entries.add(new RouteTable.Route(new CidrAddress("10.0.0.0", 8, 0), false));
        table.entries.add(new RouteTable.Route((Inet6Address) InetAddress.getByName("2001:db8::"), 32, true));
        table.entries.add(new RouteTable.Route((Inet6Address) InetAddress.getByName("2001:db8:8000::"), 33, false));
        assertEquals(Arrays.asList("0.0.0.0/5", "8.0.0.0/7", "11.0.0.0/8", "12.0.0.0/6", "16.0.0.0/4",
                "32.0.0.0/3", "64.0.0.0/2", "128.0.0.0/1", "2001:db8:0:0:0:0:0:0/33"), names(table.getMergedRoutes()));
        // getRoutes(false) lists only the excluded entries as given, without merging.
        assertEquals(Arrays.asList("10.0.0.0/8", "2001:db8:8000:0:0:0:0:0/33"), names(table.getRoutes(false)));
    }

    @Test
    public void routesContainOnlyTheirOwnNetworks() {
        RouteTable.Route first = new RouteTable.Route(new CidrAddress("0.0.0.0", 3), true);
        RouteTable.Route inside = new RouteTable.Route(new CidrAddress("10.1.2.3", 16), true);
        assertEquals("10.1.0.0/16", inside.toString());
        assertTrue(first.contains(inside));
        assertFalse(inside.contains(first));
        assertFalse(first.contains(new RouteTable.Route(new CidrAddress("64.0.0.0", 2), true)));
        assertThrows(IllegalArgumentException.class, () -> new CidrAddress("", 32, 0));
        assertThrows(IllegalArgumentException.class, () -> new CidrAddress("1.2.3.256", 32));
    }

    @Test
    public void dnsRelayAnswersQueriesThroughTheFirstServer() throws Exception {
        List<DatagramSocket> protectedSockets = new ArrayList<>();
        // Records each socket the relay asks to protect, so the test can count them.
        VpnService service = new VpnService() {
            @Override
            public boolean protect(DatagramSocket socket) {
                protectedSockets.add(socket);
                return true;
            }
        };
        try (DatagramSocket upstream = new DatagramSocket(0, InetAddress.getLoopbackAddress());
             DatagramSocket client = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            Thread server = new Thread(() -> {
                try {
                    DatagramPacket query = new DatagramPacket(new byte[512], 512);
                    upstream.receive(query);
                    byte[] answer = ("answer to " + new String(query.getData(), 0, query.getLength(), StandardCharsets.UTF_8))
                            .getBytes(StandardCharsets.UTF_8);
                    upstream.send(new DatagramPacket(answer, answer.length, query.getSocketAddress()));
                } catch (IOException ignored) {
                }
            });
            server.start();
            int port = NetworkUtils.findFreePort(40000, 100);
            // The relay listens on a free local port and forwards to the first listed server at
            // the upstream socket's port.
            DnsRelay relay = new DnsRelay(service, new String[]{"127.0.0.1"}, upstream.getLocalPort(), "127.0.0.1", port);
            relay.start();
            byte[] query = "query".getBytes(StandardCharsets.UTF_8);
            DatagramPacket reply = new DatagramPacket(new byte[512], 512);
            client.setSoTimeout(500);
            // The relay thread may not be bound yet, so the query is resent after each 500 ms
            // timeout, with at most 21 sends before the timeout is rethrown.
            for (int i = 0; ; i++) {
                client.send(new DatagramPacket(query, query.length, InetAddress.getLoopbackAddress(), port));
                try {
                    client.receive(reply);
                    break;
                } catch (SocketTimeoutException e) {
                    if (i == 20) {
                        throw e;
                    }
                }
            }
            assertEquals("answer to query", new String(reply.getData(), 0, reply.getLength(), StandardCharsets.UTF_8));
            assertEquals(1, protectedSockets.size());
            // Interrupting is enough to end the relay thread, and the join waits at most 5 s.
            relay.interrupt();
            relay.join(5000);
            assertFalse(relay.isAlive());
        }
    }

    @Test
    public void allocatedNetworkIsFreeAndPortsInUseAreSkipped() throws Exception {
        NetworkUtils.AddressInfo info = NetworkUtils.allocateAddress();
        // Dropping the last character of the network address, which ends in 0, leaves the shared
        // /24 prefix. The address ends in .1 and the gateway in .2, and no local interface has an
        // address with that prefix.
        String prefix = info.network.substring(0, info.network.length() - 1);
        assertEquals(24, info.prefixLength);
        assertEquals(prefix + "0", info.network);
        assertEquals(prefix + "1", info.address);
        assertEquals(prefix + "2", info.gateway);
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InterfaceAddress address : ni.getInterfaceAddresses()) {
                assertFalse(address.getAddress().getHostAddress().startsWith(prefix));
            }
        }
        int port = NetworkUtils.findFreePort(41000, 100);
        try (DatagramSocket taken = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
            // With one candidate and that port taken, the search fails with IOException; with 100
            // candidates it moves past the taken port.
            assertThrows(IOException.class, () -> NetworkUtils.findFreePort(port, 1));
            assertNotEquals(port, NetworkUtils.findFreePort(port, 100));
        }
    }

    @Test
    public void statsAddTrafficDeltasToCounterAndHistory() {
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        TrafficHistory.init();
        // The first readDelta sets the baseline at 1000 sent and 2400 received. Raising the totals
        // to 1500 and 3600 makes the next delta 500 up and 1200 down.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(2400);
        TrafficReader.readDelta();
        ShadowTrafficStats.setTotalTxBytes(1500);
        ShadowTrafficStats.setTotalRxBytes(3600);
        long uploaded = service.counter.uploaded;
        long downloaded = service.counter.downloaded;
        // updateStats adds that delta to the service counter and appends it as the newest history
        // entry, leaving the history at WINDOW entries.
        service.updateStats();
        assertEquals(uploaded + 500, service.counter.uploaded);
        assertEquals(downloaded + 1200, service.counter.downloaded);
        assertEquals(TrafficHistory.WINDOW, TrafficHistory.uploads.size());
        assertEquals(Long.valueOf(500), TrafficHistory.uploads.get(TrafficHistory.WINDOW - 1));
        assertEquals(Long.valueOf(1200), TrafficHistory.downloads.get(TrafficHistory.WINDOW - 1));
        // The update moved the baseline, so an immediate second read gives zero for both values.
        assertEquals(Arrays.asList(0L, 0L), TrafficReader.readDelta());
    }

    @Test
    public void monitorStopsServiceOnceTheTunRelayHasEnded() throws Exception {
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        service.notificationManager = service.getSystemService(NotificationManager.class);
        // A finite file opened read-only is used as the tun descriptor, so the relay reaches its
        // end and stops by itself.
        File tun = File.createTempFile("tun", ".bin");
        Files.write(tun.toPath(), new byte[4000]);
        service.tunFd = ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_ONLY);
        service.tunnelReader = new TunRelay(service, service.tunFd, 1500, "", "", "", "", "", true);
        service.tunnelReader.start();
        // The monitor sees that the relay has ended, publishes STOPPED and stops the service
        // itself; the join allows up to 10 s.
        ServiceMonitor monitor = new ServiceMonitor(service, service);
        monitor.start();
        monitor.join(10000);
        assertFalse(monitor.isAlive());
        assertEquals(ConnectionState.STOPPED, VpnManager.lastVpnState);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void restartClosesThePreviousTunnelAndStopEndsTheStatsLoop() throws Exception {
        UDPService service = Robolectric.buildService(UDPService.class).create().get();
        service.notificationManager = service.getSystemService(NotificationManager.class);
        service.onStartCommand(new Intent(), 0, 1);
        ParcelFileDescriptor tun = ParcelFileDescriptor.open(File.createTempFile("tun", ".bin"), ParcelFileDescriptor.MODE_READ_ONLY);
        service.tunFd = tun;
        DnsRelay relay = new DnsRelay(service, new String[]{"127.0.0.1"}, 53, "127.0.0.1", NetworkUtils.findFreePort(42000, 100));
        service.dnsServer = relay;
        relay.start();
        // A second start tears down the tunnel that was set up before it: the relay thread ends
        // and the old tun descriptor is closed.
        service.onStartCommand(new Intent(), 0, 2);
        relay.join(5000);
        assertFalse(relay.isAlive());
        assertFalse(tun.getFileDescriptor().valid());

        // stopVpn ends the stats loop, so the thread captured beforehand finishes within the 5 s
        // join.
        Thread loop = service.loopThread;
        service.stopVpn();
        loop.join(5000);
        assertFalse(loop.isAlive());
    }
}
