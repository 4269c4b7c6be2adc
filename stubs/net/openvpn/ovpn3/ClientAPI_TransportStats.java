// Stand-in for the OpenVPN 3 core's client API (native, not served): the core's byte counts.
package net.openvpn.ovpn3;

public class ClientAPI_TransportStats {

    private final long bytesIn;
    private final long bytesOut;

    ClientAPI_TransportStats(long bytesIn, long bytesOut) {
        this.bytesIn = bytesIn;
        this.bytesOut = bytesOut;
    }

    public long getBytesIn() {
        return bytesIn;
    }

    public long getBytesOut() {
        return bytesOut;
    }
}
