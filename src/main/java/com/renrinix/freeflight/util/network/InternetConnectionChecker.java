/*
 * Tests internet reachability by opening a TCP connection to one host, first on port 53 and then
 * on port 80, but only when the system reports a connected network. performCheck runs the probes
 * on a new thread and reports through the optional Listener. check() runs the same sequence
 * synchronously and returns the result, so it blocks its caller.
 */
package com.renrinix.freeflight.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class InternetConnectionChecker {

  /** The host probed; the system property internet.probe.host points it elsewhere (tests: this machine). */
  private static final String GOOGLE_PUBLIC_DNS_IP = System.getProperty("internet.probe.host", "8.8.8.8");

  private static final int DNS_PORT = 53;

  private static final int HTTP_PORT = 80;

  /**
   * Milliseconds per connect attempt, so two failed attempts take about 4000 ms. If the host
   * property names a hostname rather than an IP, name resolution in InetSocketAddress falls
   * outside this limit.
   */
  private static final int TIMEOUT = 2000;

  public interface Listener {
    void onCheck(boolean hasInternet);
  }

  @Nullable
  private final Listener mListener;

  public InternetConnectionChecker(@Nullable Listener l) {
    mListener = l;
  }

  /**
   * With no listener the result is discarded. After a probe this runs on the worker thread, not
   * the caller's.
   */
  protected void notifyListener(boolean hasInternet) {
    if (mListener != null) {
      mListener.onCheck(hasInternet);
    }
  }

  public void performCheck(@NonNull final Context context) {
    final ConnectivityManager connectivityManager =
            (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
    if (ConnectivityChecker.isConnected(connectivityManager)) {
      new Thread(() -> {
        boolean hasInternet = canConnectTo(GOOGLE_PUBLIC_DNS_IP, DNS_PORT, TIMEOUT);

        if (!hasInternet) {
          hasInternet = canConnectTo(GOOGLE_PUBLIC_DNS_IP, HTTP_PORT, TIMEOUT);
        }

        final boolean finalHasInternet = hasInternet;
        notifyListener(finalHasInternet);
      }).start();
    } else {
      // With no active network, the listener is called synchronously, before performCheck returns.
      notifyListener(false);
    }
  }

  @WorkerThread
  @SuppressWarnings("unused")
  public boolean check(@NonNull Context context) {
    final ConnectivityManager connectivityManager =
            (ConnectivityManager) (context.getSystemService(Context.CONNECTIVITY_SERVICE));
    boolean hasInternet = false;
    if (ConnectivityChecker.isConnected(connectivityManager)) {
      hasInternet = canConnectTo(GOOGLE_PUBLIC_DNS_IP, DNS_PORT, TIMEOUT);
      if (!hasInternet) {
        hasInternet = canConnectTo(GOOGLE_PUBLIC_DNS_IP, HTTP_PORT, TIMEOUT);
      }
    }
    return hasInternet;
  }

  private boolean canConnectTo(@NonNull String dns, int port, int timeout) {
    Socket socket = null;
    boolean result = false;
    try {
      socket = new Socket();
      InetSocketAddress socketAddress = new InetSocketAddress(dns, port);
      // Refusal, unreachability or timeout (SocketTimeoutException) surface as IOException and
      // leave result false.
      socket.connect(socketAddress, timeout);
      result = true;
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // The socket is closed on success and on failure, since it only tests that a connection can
      // be made.
      if (socket != null) {
        try {
          socket.close();
        } catch (IOException ignored) {
        }
      }
    }
    return result;
  }

}
