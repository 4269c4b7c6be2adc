package app.vpn;

import android.content.SharedPreferences;

import config.Profile;
import support.zip.StringDecryptor;

import java.util.Locale;

public final class ProfileRestartTask implements Runnable {

    public final BaseVpnService service;

    @Override
    public final void run() {
        Profile p = service.profile;
        SharedPreferences.Editor edit = StringDecryptor.getPreferences(service).edit();
        edit.putString(Constants.prefKey,
                p.uuid.toString().toLowerCase(Locale.ENGLISH));
        edit.apply();

        String id = service.profile.uuid.toString().toLowerCase(Locale.ENGLISH);
        synchronized (VpnManager.class) {
            for (final VpnManager.Listener listener : VpnManager.stateListeners)
                listener.onProfileChanged(id);
        }

        service.reconnecting = true;
        final Tunnel oldTunnel = service.clientHandler;
        if (oldTunnel != null) {
            ((OpenVpnTunnel) oldTunnel).shutdown(true);
        }
        synchronized (service.lock) {
            if (service.thread != null) {
                service.thread.interrupt();
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ignored) {
                }
            }
        }
        service.reconnecting = false;
        OpenVpnTunnel tunnel = new OpenVpnTunnel(this.service, this.service.profile);
        this.service.clientHandler = tunnel;
        synchronized (this.service.lock) {
            this.service.thread = new Thread(tunnel, StringDecryptor.decrypt("", ""));

            this.service.thread.start();
        }
    }

    public ProfileRestartTask(BaseVpnService baseVpnService) {
        this.service = baseVpnService;
    }

}
