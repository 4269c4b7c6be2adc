/*
 * Keeps routes in one list, each flagged included or excluded. Every network is held as an
 * unsigned BigInteger with its host bits cleared. getMergedRoutes carves excluded space out by
 * recursive halving, and the TreeSet sorts the result IPv4 first, then by address, then by prefix
 * length.
 */
package vpncore;

import android.net.IpPrefix;

import java.math.BigInteger;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TreeSet;
import java.util.Vector;

// Networks to route through the tunnel (included) or around it (excluded).
public class RouteTable {
    public final Vector<Route> entries = new Vector<>();

    public Vector<Route> getRoutes(boolean included) {
        Vector<Route> result = new Vector<>();
        for (Route route : entries) {
            if (route.included == included) {
                result.add(route);
            }
        }
        return result;
    }

    // The included networks with every excluded network cut out of them, as whole prefixes.
    public TreeSet<Route> getMergedRoutes() {
        Vector<Route> excluded = getRoutes(false);
        TreeSet<Route> result = new TreeSet<>();
        for (Route route : getRoutes(true)) {
            cut(route, excluded, result);
        }
        return result;
    }

    private static void cut(Route route, Vector<Route> excluded, TreeSet<Route> result) {
        // An excluded network covering the route, including an equal one, drops the route. One
        // lying strictly inside only forces a split, and unrelated ones are ignored.
        boolean overlaps = false;
        for (Route ex : excluded) {
            if (ex.contains(route)) {
                return;
            }
            if (route.contains(ex)) {
                overlaps = true;
            }
        }
        if (!overlaps) {
            result.add(route);
            return;
        }
        int bits = route.v6 ? 128 : 32;
        BigInteger upper = route.network.setBit(bits - route.prefixLength - 1);
        cut(new Route(route.network, route.prefixLength + 1, route.v6, true), excluded, result);
        cut(new Route(upper, route.prefixLength + 1, route.v6, true), excluded, result);
    }

    public static class Route implements Comparable<Route> {
        public final int prefixLength;
        public final boolean included;
        private final boolean v6;
        private final BigInteger network;

        public Route(CidrAddress address, boolean included) {
            this(new BigInteger(1, address.address.getAddress()), address.prefixLength, false, included);
        }

        public Route(Inet6Address address, int prefixLength, boolean included) {
            this(new BigInteger(1, address.getAddress()), prefixLength, true, included);
        }

        private Route(BigInteger address, int prefixLength, boolean v6, boolean included) {
            int bits = v6 ? 128 : 32;
            BigInteger hostMask = BigInteger.ONE.shiftLeft(bits - prefixLength).subtract(BigInteger.ONE);
            this.network = address.andNot(hostMask);
            this.prefixLength = prefixLength;
            this.v6 = v6;
            this.included = included;
        }

        public InetAddress getAddress() {
            try {
                return toInetAddress();
            } catch (UnknownHostException e) {
                throw new IllegalStateException(e);
            }
        }

        // True when the other network lies wholly inside this one.
        public boolean contains(Route other) {
            if (v6 != other.v6 || other.prefixLength < prefixLength) {
                return false;
            }
            int bits = v6 ? 128 : 32;
            // Compares only the top prefixLength bits of both networks; IPv4 never contains IPv6.
            return other.network.shiftRight(bits - prefixLength).equals(network.shiftRight(bits - prefixLength));
        }

        public IpPrefix toIpPrefix() throws UnknownHostException {
            return new IpPrefix(toInetAddress(), prefixLength);
        }

        private InetAddress toInetAddress() throws UnknownHostException {
            byte[] raw = network.toByteArray();
            byte[] bytes = new byte[v6 ? 16 : 4];
            int n = Math.min(raw.length, bytes.length);
            System.arraycopy(raw, raw.length - n, bytes, bytes.length - n, n);
            return InetAddress.getByAddress(bytes);
        }

        @Override
        public int compareTo(Route other) {
            if (v6 != other.v6) {
                // For equal networks the shorter prefix sorts first, so the TreeSet keeps both.
                return v6 ? 1 : -1;
            }
            int c = network.compareTo(other.network);
            return c != 0 ? c : Integer.compare(prefixLength, other.prefixLength);
        }

        @Override
        public String toString() {
            return getAddress().getHostAddress() + "/" + prefixLength;
        }
    }
}
