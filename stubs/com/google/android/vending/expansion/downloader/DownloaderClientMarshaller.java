/* Stand-in for the Play APK expansion downloader: no store serves expansion files here. */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/** Starts the download service when an expansion file is missing, and carries its reports to the client. */
public final class DownloaderClientMarshaller {

    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    public static final int MSG_ONDOWNLOADPROGRESS = 11;
    public static final int MSG_ONSERVICECONNECTED = 12;

    private DownloaderClientMarshaller() {
    }

    /**
     * A stub whose messenger hands the service's messages to the client; connected, it is linked
     * to the download service of that class in this process (told when the service runs).
     */
    public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_ONDOWNLOADSTATE_CHANGED:
                        client.onDownloadStateChanged(msg.arg1);
                        break;
                    case MSG_ONDOWNLOADPROGRESS:
                        client.onDownloadProgress((DownloadProgressInfo) msg.obj);
                        break;
                    case MSG_ONSERVICECONNECTED:
                        client.onServiceConnected(msg.replyTo);
                        break;
                    default:
                        break;
                }
            }
        });
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context context) {
                // The context is ignored and the stub is linked within this process, unlike the
                // library, which binds to the service through the context.
                DownloaderService.connectClient(downloaderService, messenger);
            }

            @Override
            public void disconnect(Context context) {
                DownloaderService.disconnectClient(downloaderService, messenger);
            }
        };
    }

    public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // The notification intent is ignored in this stub, whereas the library hands it to the
        // service it starts.
        return startService(context, serviceClass);
    }

    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        // The notification intent is ignored here as well.
        return startService(context, serviceClass);
    }

    private static int startService(Context context, Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        if (new java.io.File(Helpers.getSaveFilePath(context),
                Helpers.getExpansionAPKFileName(context, true, versionCode)).exists()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass).setAction(DownloaderService.ACTION_DOWNLOAD));
        return DOWNLOAD_REQUIRED;
    }
}
