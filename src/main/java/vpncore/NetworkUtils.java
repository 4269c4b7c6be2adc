/*
 * Picks resources for a local tunnel. allocateAddress finds a private IPv4 /24 that clashes with
 * no IPv4 address on the device's interfaces. findFreePort probes for a bindable UDP port. Both
 * throw IOException when nothing is free.
 */
package vpncore;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NetworkUtils {

    public static class AddressInfo {
        public String address;
        public String network;
        public String gateway;
        public int prefixLength;
    }

    // A private /24 that no interface of the device uses: .1 for us, .2 for the gateway.
    public static AddressInfo allocateAddress() throws IOException {
        List<InterfaceAddress> used = new ArrayList<>();
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InterfaceAddress ia : ni.getInterfaceAddresses()) {
                if (ia.getAddress() instanceof Inet4Address) {
                    used.add(ia);
                }
            }
        }
        String[] ranges = {"10.0", "172.16", "192.168"};
        for (String range : ranges) {
            for (int i = 0; i < 256; i++) {
                String prefix = range + "." + i;
                long candidate = toLong(InetAddress.getByName(prefix + ".0"));
                boolean free = true;
                for (InterfaceAddress ia : used) {
                    int shorter = Math.min(ia.getNetworkPrefixLength(), 24);
                    long mask = (0xFFFFFFFFL << (32 - shorter)) & 0xFFFFFFFFL;
                    if ((toLong(ia.getAddress()) & mask) == (candidate & mask)) {
                        free = false;
                        break;
                    }
                }
                if (free) {
                    AddressInfo info = new AddressInfo();
                    info.address = prefix + ".1";
                    info.gateway = prefix + ".2";
                    info.network = prefix + ".0";
                    info.prefixLength = 24;
                    return info;
                }
            }
        }
        throw new IOException("no free private network");
    }

    private static long toLong(InetAddress address) {
        long value = 0;
        for (byte b : address.getAddress()) {
            // Builds the big-endian unsigned value. b & 0xFF stops negative bytes from
            // sign-extending, so 192 stays 192 rather than -64.
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    // The first UDP port from first on (at most tries ports) that can be bound on loopback.
    public static int findFreePort(int first, int tries) throws IOException {
        for (int port = first; port < first + tries; port++) {
            // Try-with-resources closes the probe socket before returning, so the port is only
            // known free at that moment.
            try (DatagramSocket socket = new DatagramSocket(port, InetAddress.getLoopbackAddress())) {
                return port;
            } catch (SocketException ignored) {
            }
        }
        throw new IOException("no free port in " + first + "-" + (first + tries - 1));
    }
}
