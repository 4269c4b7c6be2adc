/*
 * Sends each message a DnsRelay reports to the log of the UDP service it was built with.
 */
package callbacks;

import com.belnono.tunnel.service.UDPService;

import vpncore.DnsRelay;

public class DnsRelayListener implements DnsRelay.Listener {
    public final UDPService service;

    public DnsRelayListener(UDPService service) {
        this.service = service;
    }

    @Override
    public void onMessage(String message) {
        service.log(message);
    }
}
