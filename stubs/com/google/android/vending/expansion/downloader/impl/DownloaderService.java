/* Stand-in for the Play APK expansion downloader: no store serves expansion files here. */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The download service, configured by the app's subclass. Before a download it asks the store's
 * licence server for the file's address; that server is not here and its stand-in refuses every
 * check, so a started service reports STATE_FAILED_UNLICENSED to its clients and stops.
 * Clients are linked by their stubs (DownloaderClientMarshaller.CreateStub), in this process.
 */
public abstract class DownloaderService extends Service {

    public static final String ACTION_DOWNLOAD = "downloader.action.DOWNLOAD";

    private static final Map<String, Set<Messenger>> sClients = new HashMap<>();
    private static final Map<String, DownloaderService> sStarted = new HashMap<>();

    private int mState = IDownloaderClient.STATE_IDLE;
    private int mFlags;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DownloaderServiceMarshaller.MSG_SET_DOWNLOAD_FLAGS:
                    mFlags = msg.arg1;
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
                    if (msg.replyTo != null) {
                        clients(DownloaderService.this.getClass().getName()).add(msg.replyTo);
                        send(msg.replyTo, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, null);
                    }
                    break;
                case DownloaderServiceMarshaller.MSG_REQUEST_DOWNLOAD_STATE:
                    reportState();
                    break;
                default:
                    break;
            }
        }
    });

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    public abstract String getAlarmReceiverClassName();

    /** A stub's link to the service of that class: told when the service runs. */
    public static synchronized void connectClient(Class<?> serviceClass, Messenger client) {
        clients(serviceClass.getName()).add(client);
        DownloaderService service = sStarted.get(serviceClass.getName());
        if (service != null) {
            service.sendConnected(client);
        }
    }

    public static synchronized void disconnectClient(Class<?> serviceClass, Messenger client) {
        clients(serviceClass.getName()).remove(client);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        synchronized (DownloaderService.class) {
            sStarted.put(getClass().getName(), this);
            for (Messenger client : clients(getClass().getName())) {
                sendConnected(client);
            }
        }
        mState = IDownloaderClient.STATE_FETCHING_URL;
        reportState();
        mState = askLicenceServer(getPackageName(), getPublicKey(), getSALT())
                ? IDownloaderClient.STATE_FAILED_FETCHING_URL
                : IDownloaderClient.STATE_FAILED_UNLICENSED;
        reportState();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        synchronized (DownloaderService.class) {
            if (sStarted.get(getClass().getName()) == this) {
                sStarted.remove(getClass().getName());
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /** The store's licence server is not here: its stand-in refuses every check. */
    private static boolean askLicenceServer(String packageName, String publicKey, byte[] salt) {
        return false;
    }

    private void sendConnected(Messenger client) {
        Message message = Message.obtain(null, DownloaderClientMarshaller.MSG_ONSERVICECONNECTED);
        message.replyTo = mMessenger;
        deliver(client, message);
    }

    private synchronized void reportState() {
        for (Messenger client : clients(getClass().getName())) {
            send(client, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, null);
        }
    }

    private static void send(Messenger client, int what, int arg, Object obj) {
        deliver(client, Message.obtain(null, what, arg, 0, obj));
    }

    private static void deliver(Messenger client, Message message) {
        try {
            client.send(message);
        } catch (RemoteException e) {
            // the client is gone: nothing to tell
        }
    }

    private static Set<Messenger> clients(String serviceClassName) {
        return sClients.computeIfAbsent(serviceClassName, k -> new LinkedHashSet<>());
    }
}
