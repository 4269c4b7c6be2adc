package app.vpn;

// BaseVpnService.updateState reads ordinal 0 as connecting and 5 as an error: keep the order.
public enum ConnectionState {
    /**
     * Add new states after STARTED so CONNECTING keeps ordinal 0 and ERROR keeps 5.
     */
    CONNECTING, WAITING, CONNECTED, DISCONNECTED, STOPPED, ERROR, BUILDING_CONFIG, STARTED
}
