/* Stand-in for the Play APK expansion downloader: no store serves expansion files here. */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/** Sends the client's requests to the download service through its messenger. */
public final class DownloaderServiceMarshaller {

    public static final int MSG_REQUEST_DOWNLOAD_STATE = 1;
    public static final int MSG_SET_DOWNLOAD_FLAGS = 2;
    public static final int MSG_REQUEST_CLIENT_UPDATE = 3;

    private DownloaderServiceMarshaller() {
    }

    public static IDownloaderService CreateProxy(final Messenger serviceMessenger) {
        return new IDownloaderService() {
            @Override
            public void setDownloadFlags(int flags) {
                send(Message.obtain(null, MSG_SET_DOWNLOAD_FLAGS, flags, 0));
            }

            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message message = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                message.replyTo = clientMessenger;
                send(message);
            }

            @Override
            public void requestDownloadStatus() {
                send(Message.obtain(null, MSG_REQUEST_DOWNLOAD_STATE));
            }

            private void send(Message message) {
                try {
                    serviceMessenger.send(message);
                } catch (RemoteException e) {
                    // the service is gone: nothing to tell
                }
            }
        };
    }
}
