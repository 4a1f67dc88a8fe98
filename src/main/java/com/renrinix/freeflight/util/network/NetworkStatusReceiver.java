/*
 * On each broadcast it receives, starts an internet reachability check unless one is already
 * pending. The result is published as a local broadcast with action
 * NETWORK_STATUS_CHANGED_NOTIFICATION and a boolean extra under INTERNET_REACHABLE_KEY. The one
 * listener's waiting flag is the shared state between onReceive and the check result.
 */
package com.renrinix.freeflight.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renrinix.freeflight.FF6Application;

public class NetworkStatusReceiver extends BroadcastReceiver {

  public static final String NETWORK_STATUS_CHANGED_NOTIFICATION = "com.renrinix.freeflight4.NetworkStatus.notificationKey";
  public static final String INTERNET_REACHABLE_KEY = "IsInternetReachableIntentKey";

  private static class InternetConnectionCheckListener
          implements InternetConnectionChecker.Listener {

    /**
     * Set in onReceive and cleared in onCheck, which may run on the checker's worker thread.
     */
    private boolean mWaitingResult = false;

    public void markWaiting() {
      mWaitingResult = true;
    }

    @Override
    public void onCheck(boolean hasInternet) {
      final Intent intent = new Intent(NETWORK_STATUS_CHANGED_NOTIFICATION);
      intent.putExtra(INTERNET_REACHABLE_KEY, hasInternet);
      LocalBroadcastManager.getInstance(FF6Application.appContext).sendBroadcast(intent);
      // Cleared only after sending, so broadcasts that arrive while a check is running are
      // dropped, not queued.
      mWaitingResult = false;
    }
  }

  @NonNull
  private final InternetConnectionCheckListener mInternetConnectionCheckListener =
          new InternetConnectionCheckListener();

  @Override
  public void onReceive(final Context context, Intent intent) {
    // Filter in context of waiting response.
    if (!mInternetConnectionCheckListener.mWaitingResult) {
      // Marked before performCheck because, with no network, onCheck runs synchronously and clears
      // the flag. Marking afterwards would leave it stuck true.
      mInternetConnectionCheckListener.markWaiting();
      final InternetConnectionChecker internetConnectionChecker =
              new InternetConnectionChecker(mInternetConnectionCheckListener);
      internetConnectionChecker.performCheck(context);
    }
  }

}
