/*
 * Delivers one stored command to one tunnel when run, so the delivery can be queued as a Runnable.
 */
package app.vpn;

public class TunnelCommandTask implements Runnable {

    public final OpenVpnTunnel tunnel;
    public final Tunnel.Command command;

    @Override
    public void run() {
        this.tunnel.handleCommand(this.command);
    }

    public TunnelCommandTask(OpenVpnTunnel tunnel, Tunnel.Command command) {
        this.tunnel = tunnel;
        this.command = command;
    }
}
