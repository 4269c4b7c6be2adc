package app.vpn;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.provider.Settings;

import vpncore.CidrAddress;
import vpncore.RouteTable;
import support.zip.StringDecryptor;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.util.Vector;

public class NetUtils {


    public static Vector<String> getNetworkAddresses(Context context, boolean ipv6Required) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt("", ""));
        Vector<String> addrs = new Vector<>();
        for (Network nw : cm.getAllNetworks()) {
            LinkProperties lp = cm.getLinkProperties(nw);
            NetworkCapabilities caps = cm.getNetworkCapabilities(nw);
            // skip VPN and cellular networks
            if (caps != null && !caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) && !caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                for (LinkAddress laddr : lp.getLinkAddresses()) {
                    if (laddr.getAddress() instanceof Inet4Address && !ipv6Required || laddr.getAddress() instanceof Inet6Address && ipv6Required) {
                        RouteTable.Route r;
                        if (laddr.getAddress() instanceof Inet6Address) {
                            r = new RouteTable.Route((Inet6Address) laddr.getAddress(), laddr.getPrefixLength(), true);
                        } else {
                            r = new RouteTable.Route(new CidrAddress(laddr.getAddress().getHostAddress(), laddr.getPrefixLength()), true);
                        }
                        addrs.add(r.toString());
                    }
                }
            }
        }
        return addrs;
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceHash(Context context) {
        final char[] hexChars = StringDecryptor.decrypt("", "").toCharArray();
        final String deviceId = Settings.Secure.getString(context.getContentResolver(),
                StringDecryptor.decrypt("", ""));
        if (deviceId == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        if (deviceId.length() >= 6) {
            byte[] bytes = deviceId.getBytes();
            for (int i = 0; i <= 6; ++i) {
                if (i != 0) {
                    builder.append(StringDecryptor.decrypt("", ""));
                }
                int v = bytes[i] & 0xff;
                builder.append(hexChars[v >>> 4]);
                builder.append(hexChars[v & 0xf]);
            }
        }
        return builder.toString();
    }

}
