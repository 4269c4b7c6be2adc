package vpncore;

import java.net.InetAddress;
import java.net.UnknownHostException;

// An IPv4 address (dotted quad) with a prefix length.
public class CidrAddress {
    public final InetAddress address;
    public final int prefixLength;

    public CidrAddress(String address, int prefixLength) {
        // The -1 limit keeps trailing empty parts, so "1.2.3.4." splits into five and is rejected
        // rather than passing as four.
        String[] parts = address.split("\\.", -1);
        if (parts.length != 4) {
            throw new IllegalArgumentException("not an IPv4 address: " + address);
        }
        byte[] bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            int value;
            try {
                value = Integer.parseInt(parts[i]);
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("not an IPv4 address: " + address);
            }
            if (value < 0 || value > 255) {
                throw new IllegalArgumentException("not an IPv4 address: " + address);
            }
            bytes[i] = (byte) value;
        }
        try {
            // getByAddress with a four-byte array does no lookup and fails only on a wrong length.
            this.address = InetAddress.getByAddress(bytes);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
        this.prefixLength = prefixLength;
    }

    public CidrAddress(String address, int prefixLength, int unused) {
        this(address, prefixLength);
    }
}
