package com.belnono.tunnel.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.util.Log;

import com.belnono.sksuperking.R;
import com.belnono.tunnel.activities.OpenVPNClient;

import callbacks.DnsRelayListener;
import callbacks.TunRelayListener;

import data.PreferenceStore;
import data.TrafficHistory;
import data.TrafficMonitor;

import monitor.ServiceMonitor;

import app.vpn.ConnectionState;
import app.vpn.VpnManager;

import support.zip.StringDecryptor;

import traffic.TrafficReader;

import vpncore.CidrAddress;
import vpncore.DnsRelay;
import vpncore.NetworkUtils;
import vpncore.RouteTable;
import vpncore.TunRelay;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

public class UDPService extends VpnService {

    public static final String CHANNEL_ID = StringDecryptor.decrypt("", "");

    public ParcelFileDescriptor tunFd;

    public TunRelay tunnelReader;
    public DnsRelay dnsServer;
    public NetworkUtils.AddressInfo ipInfo;
    public RouteTable routes;

    public Thread workerThread;
    public static long startTime = 0;

    public ServiceMonitor monitorThread;

    public Thread loopThread;

    public TrafficMonitor.TrafficCounter counter;

    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;

    public void updateStats() {
        try {
            List<Long> delta = TrafficReader.readDelta();
            Long sent = delta.get(0);
            Long received = delta.get(1);
            counter.addUpload(sent);
            counter.addDownload(received);
            recordTraffic(sent, received);
            if (notificationBuilder != null && VpnManager.isTrafficDisplayEnabled()) {
                long uploaded;
                synchronized (counter) {
                    uploaded = counter.uploaded;
                }
                long downloaded;
                synchronized (counter) {
                    downloaded = counter.downloaded;
                }
                notificationBuilder.setContentText(String.format(StringDecryptor.decrypt("", ""), StringDecryptor.formatFileSize(uploaded), StringDecryptor.formatFileSize(downloaded)));
                notificationManager.notify(CHANNEL_ID.hashCode(), notificationBuilder.build());
            }
        }
        catch (Exception ignored) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.notificationManager = (NotificationManager) getSystemService(StringDecryptor.decrypt("", ""));
        TrafficMonitor trafficMonitor = TrafficMonitor.getInstance();
        TrafficMonitor.TrafficCounter current;
        synchronized (trafficMonitor) {
            current = trafficMonitor.counter;
        }
        this.counter = current;
        routes = new RouteTable();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) return START_STICKY;
        VpnManager.setState(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), R.string.app_name, ConnectionState.STARTED);
        UDPService.startTime = SystemClock.elapsedRealtime();
        if (loopThread != null) {
            loopThread.interrupt();
        }
        loopThread = new Thread(new StatsLoop(startId));
        loopThread.start();
        if (!TrafficHistory.initialized) {
            TrafficHistory.init();
        }
        this.notificationBuilder = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name)).setContentText(StringDecryptor.decrypt("", "")).setOnlyAlertOnce(true).setOngoing(true).setLocalOnly(true).setCategory(StringDecryptor.decrypt("", "")).setUsesChronometer(true);

        Intent notIntent = new Intent(this, OpenVPNClient.class);
        notIntent.addCategory(StringDecryptor.decrypt("", ""));
        notIntent.setAction(StringDecryptor.decrypt("", ""));
        notIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int intentFlags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            intentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        intentFlags |= PendingIntent.FLAG_CANCEL_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notIntent, intentFlags);
        this.notificationBuilder.setContentIntent(pendingIntent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, this.getClass().getName(), NotificationManager.IMPORTANCE_LOW);
            this.notificationManager.createNotificationChannel(channel);
            this.notificationBuilder.setChannelId(CHANNEL_ID);
        }

        startForeground(CHANNEL_ID.hashCode(), this.notificationBuilder.build());


        if (this.monitorThread != null) {
            this.monitorThread.interrupt();
        }
        if (tunnelReader != null) {
            tunnelReader.interrupt();
            tunnelReader = null;
        }
        if (dnsServer != null) {
            dnsServer.interrupt();
            dnsServer = null;
        }
        if (tunFd != null) {
            try {
                tunFd.close();
            }
            catch (IOException ignored) {
            }
        }
        this.monitorThread = new ServiceMonitor(this, this);
        this.monitorThread.start();
        if (this.workerThread != null) {
            this.workerThread.interrupt();
        }
        Runnable worker = new Runnable() {

            @Override
            public void run() {
                final UDPService service = UDPService.this;
                final Locale originalLocale = Locale.getDefault();
                try {
                    final String[] dns = new String[]{StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")};
                    String hostname = new PreferenceStore(service).getServerHost();
                    String ipv4 = hostname;
                    try {
                        Inet4Address ipv4Address = null;
                        for (final InetAddress address : InetAddress.getAllByName(hostname)) {
                            if (address instanceof Inet4Address) {
                                ipv4Address = (Inet4Address) address;
                                break;
                            }
                        }
                        ipv4 = ipv4Address.getHostAddress();
                    }
                    catch (UnknownHostException ignore) {
                    }
                    final String[] thisHosts = new String[]{ipv4, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "")};
                    StringBuilder ipsString = new StringBuilder(StringDecryptor.decrypt("", ""));
                    StringBuilder remoteString = new StringBuilder(StringDecryptor.decrypt("", ""));
                    service.ipInfo = NetworkUtils.allocateAddress();
                    for (String host : thisHosts) {
                        service.routes.entries.add(new RouteTable.Route(new CidrAddress(host, 32, 0), false));
                    }
                    Locale.setDefault(new Locale(StringDecryptor.decrypt("", "")));
                    final Builder builder = service.new Builder().addAddress(service.ipInfo.address, service.ipInfo.prefixLength);
                    service.routes.entries.add(new RouteTable.Route(new CidrAddress(StringDecryptor.decrypt("", ""), 0, 0), true));
                    service.routes.entries.add(new RouteTable.Route(new CidrAddress(StringDecryptor.decrypt("", ""), 8, 0), false));
                    service.routes.entries.add(new RouteTable.Route(new CidrAddress(service.ipInfo.network, service.ipInfo.prefixLength, 0), false));
                    for (final String dnsServer : dns) {
                        try {
                            service.routes.entries.add(new RouteTable.Route(new CidrAddress(dnsServer, 32, 0), true));
                        }
                        catch (IllegalArgumentException ignored) {
                        }
                    }
                    builder.setMtu(1500);
                    for (RouteTable.Route ipv : service.routes.getRoutes(true)) {
                        ipsString.append(String.format(StringDecryptor.decrypt("", ""), ipv.getAddress(), ipv.prefixLength));
                        ipsString.append(StringDecryptor.decrypt("", ""));
                    }
                    ipsString.deleteCharAt(ipsString.lastIndexOf(StringDecryptor.decrypt("", "")));
                    for (RouteTable.Route ipv : service.routes.getRoutes(false)) {
                        remoteString.append(String.format(StringDecryptor.decrypt("", ""), ipv.getAddress(), ipv.prefixLength));
                        remoteString.append(StringDecryptor.decrypt("", ""));
                    }
                    remoteString.deleteCharAt(remoteString.lastIndexOf(StringDecryptor.decrypt("", "")));
                    service.log(ipsString.toString());
                    service.log(remoteString.toString());
                    RouteTable.Route GATEWAY = new RouteTable.Route(new CidrAddress(StringDecryptor.decrypt("", ""), 3, 0), true);
                    for (RouteTable.Route route : service.routes.getMergedRoutes()) {
                        try {
                            if (GATEWAY.contains(route)) {
                                service.log(StringDecryptor.decrypt("", "") + route.toString());
                                continue;
                            }
                            builder.addRoute(route.getAddress(), route.prefixLength);
                        }
                        catch (IllegalArgumentException ia) {
                            service.log(StringDecryptor.decrypt("", "") + route + " " + ia.getLocalizedMessage());
                        }
                    }
                    service.tunFd = builder.setSession(service.getString(R.string.app_name)).establish();
                    if (service.tunFd == null) {
                        service.log(StringDecryptor.decrypt("", ""));
                    }
                    else {
                        final int relayPort = NetworkUtils.findFreePort(8091, 10);
                        final String relayServer = String.format(StringDecryptor.decrypt("", ""), service.ipInfo.address, relayPort);
                        service.dnsServer = new DnsRelay(service, dns, 53, service.ipInfo.address, relayPort);
                        service.dnsServer.listener = new DnsRelayListener(service);
                        service.dnsServer.start();
                        service.tunnelReader = new TunRelay(service, service.tunFd, 1500, service.ipInfo.gateway, StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), relayServer, true);
                        service.tunnelReader.listener = new TunRelayListener(service);
                        service.tunnelReader.start();
                        service.log(StringDecryptor.decrypt("", ""));
                        service.routes.entries.clear();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    service.log(StringDecryptor.decrypt("", "") + e);
                }
                finally {
                    Locale.setDefault(originalLocale);
                }

            }
        };
        this.workerThread = new Thread(worker, StringDecryptor.decrypt("", ""));
        this.workerThread.start();
        return START_STICKY;
    }

    public final void log(String message) {
        Log.d(StringDecryptor.decrypt("", ""), message);
    }

    public void stopVpn() {
        VpnManager.setState(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), R.string.app_name, ConnectionState.STOPPED);
        if (monitorThread != null) {
            monitorThread.interrupt();
        }
        monitorThread = null;

        if (workerThread != null) {
            workerThread.interrupt();
            workerThread = null;
        }
        if (tunnelReader != null && tunnelReader.isAlive()) {
            tunnelReader.interrupt();
        }
        tunnelReader = null;
        if (dnsServer != null && dnsServer.isAlive()) {
            dnsServer.interrupt();
        }
        dnsServer = null;
        if (tunFd != null) {
            try {
                log(StringDecryptor.decrypt("", ""));
                tunFd.close();
            }
            catch (IOException ignored) {
            }
        }
        notificationManager.cancelAll();
        notificationBuilder = null;
        if (loopThread != null) {
            loopThread.interrupt();
        }
        stopForeground(true);
        stopSelf();
    }

    public class StatsLoop implements Runnable {
        public StatsLoop(int startId) {
        }

        @Override
        public void run() {
            synchronized (this) {
                while (!loopThread.getName().equals(StringDecryptor.decrypt("", ""))) {
                    updateStats();
                    try {
                        wait(1000);
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    public final void recordTraffic(Long vUp, Long vDown) {
        try {
            if (TrafficHistory.initialized) {
                TrafficHistory.uploads.remove(0);
                TrafficHistory.downloads.remove(0);
                TrafficHistory.uploads.add(vUp);
                TrafficHistory.downloads.add(vDown);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
    }

    @Override
    public void onDestroy() {
        stopVpn();
        super.onDestroy();
    }
}
