package app.vpn;

import support.zip.StringDecryptor;

public class ClientMessageTask implements Runnable {

    public final OpenVpnTunnel client;
    public final String message;

    @Override
    public void run() {
        this.client.post_cc_msg(StringDecryptor.decrypt("", "") + this.message + "\n");
    }

    public ClientMessageTask(OpenVpnTunnel client, String message) {
        this.client = client;
        this.message = message;
    }
}
