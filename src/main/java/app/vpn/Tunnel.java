/*
 * Command channel to a running tunnel, with NETWORK_LOST its only command.
 */
package app.vpn;

public interface Tunnel {

    enum Command { NETWORK_LOST }

    void handleCommand(Command command);
}
