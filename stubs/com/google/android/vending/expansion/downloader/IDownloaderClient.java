/* Stand-in for the Play APK expansion downloader: no store serves expansion files here. */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/** What the download service reports to the screen that follows it. */
public interface IDownloaderClient {
    int STATE_IDLE = 1;
    int STATE_FETCHING_URL = 2;
    int STATE_CONNECTING = 3;
    int STATE_DOWNLOADING = 4;
    int STATE_COMPLETED = 5;
    int STATE_FAILED_UNLICENSED = 6;
    int STATE_FAILED_FETCHING_URL = 7;
    int STATE_FAILED_SDCARD_FULL = 8;
    int STATE_FAILED_CANCELED = 9;
    int STATE_FAILED = 10;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
