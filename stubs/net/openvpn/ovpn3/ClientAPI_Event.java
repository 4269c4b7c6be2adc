// Stand-in for the OpenVPN 3 core's client API (native, not served): an event that the core reports.
package net.openvpn.ovpn3;

public class ClientAPI_Event {

    private final String name;
    private final String info;
    private final boolean error;

    ClientAPI_Event(String name, String info, boolean error) {
        this.name = name;
        this.info = info;
        this.error = error;
    }

    public String getName() {
        return name;
    }

    public String getInfo() {
        return info;
    }

    public boolean getError() {
        return error;
    }
}
