package app.vpn;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.ProxyInfo;
import android.net.VpnService;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.util.Base64;

import com.belnono.sksuperking.R;
import config.Profile;
import vpncore.CidrAddress;
import vpncore.RouteTable;
import support.zip.StringDecryptor;

import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.Vector;

public abstract class BaseVpnService extends VpnService implements VpnManager.Listener, Handler.Callback, IInterface {

    public static final String
        connectAction = StringDecryptor.decrypt("", ""),
        disconnectAction = StringDecryptor.decrypt("", ""),
        localHostMarker = StringDecryptor.decrypt("", ""),
        statusAction = StringDecryptor.decrypt("", ""),
        permissionAction = StringDecryptor.decrypt("", "");
    public final Vector<String> logLines = new Vector<>();
    public final RouteTable includedRoutes = new RouteTable();
    public final RouteTable excludedRoutes = new RouteTable();
    public final Object lock = new Object();
    public Thread thread = null;
    public String remoteHost = null;
    public CidrAddress address = null;
    public int state;
    public ProxyInfo proxyInfo;
    public String currentHost = null;
    public boolean reconnecting = false;
    public ConnectivityManager connectivityManager;
    public ConnectivityManager.NetworkCallback networkCallback;
    public Tunnel clientHandler;
    public HandlerThread handlerThread;
    public Handler handler;
    public Profile profile;
    public final IBinder binder = new ServiceBinder() {};

    abstract public void onStateChanged(ConnectionState vpnstate, Intent intent);

    abstract public void onConnecting();

    abstract public void onError();

    public boolean isLocalAddress(String s) {
        return s != null && (s.startsWith(StringDecryptor.decrypt("", "")) || StringDecryptor.decrypt("", "").equals(s) || localHostMarker.equals(s));
    }

    public void addRoute(String route, boolean exclude) {
        String r[] = route.split(StringDecryptor.decrypt("", ""));
        try {
            this.excludedRoutes.entries.add(new RouteTable.Route((Inet6Address) InetAddress.getAllByName(r[0])[0], Integer.parseInt(r[1]), exclude));
        } catch (UnknownHostException e) {
            VpnManager.logException(e);
        }
    }

    public void sendMessage(String message) {
        if (this.clientHandler != null) {
            byte[] messageBytes = message.getBytes(Charset.forName(StringDecryptor.decrypt("", "")));
            String encoded = Base64.encodeToString(messageBytes, 0);
            OpenVpnTunnel tunnel = (OpenVpnTunnel) this.clientHandler;
            tunnel.handler.post(new ClientMessageTask(tunnel, encoded));
        }
    }

    public final void stopTunnel() {
        synchronized (this.lock) {
            this.thread = null;
        }
        SharedPreferences.Editor editor = StringDecryptor.getPreferences(this).edit();
        editor.putString(Constants.prefKey, null);
        editor.apply();
        if (!this.reconnecting) {
            stopForeground(false);
            stopSelf();
            synchronized (VpnManager.class) {
                VpnManager.stateListeners.remove(this);
            }
        }
    }

    @Override
    public void onProfileChanged(String str) {}

    @Override
    public void onDestroy() {
        synchronized (this.lock) {
            if (this.thread != null) {
                ((OpenVpnTunnel) this.clientHandler).shutdown(true);
            }
        }
        synchronized (VpnManager.class) {
            VpnManager.stateListeners.remove(this);
        }
        if (this.connectivityManager != null) {
            this.connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        handlerThread.quitSafely();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Profile profiles;
        synchronized (VpnManager.class) {
            if (!VpnManager.stateListeners.contains(this)) {
                VpnManager.stateListeners.add(this);
                String lastState = VpnManager.lastState;
                if (lastState != null) {
                    updateState(lastState, VpnManager.lastMessage, VpnManager.lastResId,
                            VpnManager.lastVpnState, VpnManager.lastIntent);
                }
            }
        }
        if (intent != null && connectAction.equals(intent.getAction())) {
            return Service.START_NOT_STICKY;
        }
        if (intent != null && disconnectAction.equals(intent.getAction())) {
            return Service.START_REDELIVER_INTENT;
        }
        try (FileInputStream file = this.openFileInput(StringDecryptor.decrypt("", ""));
             ObjectInputStream oin = new ObjectInputStream(file)) {
            profiles = (Profile) oin.readObject();
            profiles.afterLoad();
        } catch (Exception e) {
            VpnManager.logException(e);
            stopSelf();
            return Service.START_NOT_STICKY;
        }
        this.profile = profiles;
        VpnManager.logMessage(R.string.building_configration);
        VpnManager.setState(StringDecryptor.decrypt("", ""), "", R.string.building_configration, ConnectionState.BUILDING_CONFIG);
        this.onStateChanged(ConnectionState.BUILDING_CONFIG, null);
        this.handler.post(new ProfileRestartTask(this));
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        String action;
        if ((action = intent.getAction()) != null && action.equals(connectAction)) {
            return binder;
        } else {
            return super.onBind(intent);
        }
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }

    @Override
    public void updateState(String state, String message, int resId,
                  ConnectionState vpnstate, Intent intent) {
        if (this.thread == null) {
            return;
        }
        if (vpnstate != ConnectionState.CONNECTING) {
            if (vpnstate == ConnectionState.ERROR) {
                this.onError();
                return;
            }
        } else {
            this.onConnecting();
        }
        this.onStateChanged(vpnstate, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handlerThread = new HandlerThread(StringDecryptor.decrypt("", ""));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        connectivityManager = (ConnectivityManager) getSystemService(StringDecryptor.decrypt("", ""));
        NetworkRequest networkRequest = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build();
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Tunnel tunnel = BaseVpnService.this.clientHandler;
                if (tunnel != null) {
                    ((OpenVpnTunnel) tunnel).resume();
                }
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                Tunnel tunnel = BaseVpnService.this.clientHandler;
                if (tunnel != null) {
                    ((OpenVpnTunnel) tunnel).handler.post(new TunnelCommandTask((OpenVpnTunnel) tunnel, Tunnel.Command.NETWORK_LOST));
                }
            }
        };
        connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
    }

    public final void applyRoutes(VpnService.Builder builder, RouteTable routes) {
        Vector<RouteTable.Route> included = routes.getRoutes(true);
        for (RouteTable.Route ri : included) {
            try {
                builder.addRoute(ri.toIpPrefix());
            } catch (UnknownHostException | IllegalArgumentException e) {
                VpnManager.logInfo(getString(R.string.route_rejected) + ri + " " + e.getLocalizedMessage());
            }
        }
        Vector<RouteTable.Route> excluded = routes.getRoutes(false);
        for (RouteTable.Route re : excluded) {
            try {
                builder.excludeRoute(re.toIpPrefix());
            } catch (UnknownHostException | IllegalArgumentException e) {
                VpnManager.logInfo(getString(R.string.route_rejected) + re + " " + e.getLocalizedMessage());
            }
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        Runnable runnable = message.getCallback();
        if (runnable != null) {
            runnable.run();
            return true;
        } else {
            return false;
        }
    }

    public void addRouteSpec(String route, String tun) {
        this.addRoute(route, this.isLocalAddress(tun));
    }

    @Override
    public void onRevoke() {
        VpnManager.logError(R.string.permission_revoked);
        ((OpenVpnTunnel) this.clientHandler).shutdown(false);
        this.stopTunnel();
    }

}
