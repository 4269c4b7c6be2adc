/*
 * Same log forwarding as DnsRelayListener, under a separate type.
 */
package callbacks;

import com.belnono.tunnel.service.UDPService;

public class TunRelayListener extends DnsRelayListener {

    public TunRelayListener(UDPService service) {
        super(service);
    }
}
