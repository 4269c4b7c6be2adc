// Stand-in for the OpenVPN 3 core's client API (native, not served): a log line that the core reports.
package net.openvpn.ovpn3;

public class ClientAPI_LogInfo {

    private final String text;

    ClientAPI_LogInfo(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
