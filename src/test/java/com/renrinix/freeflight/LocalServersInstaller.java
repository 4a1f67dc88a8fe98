package com.renrinix.freeflight;

import org.junit.runner.notification.RunListener;

import java.io.IOException;
import java.io.UncheckedIOException;

import localservers.LocalServers;

/**
 * Starts the local stand-ins of the outside web services (stubs/localservers) when the test run
 * (or the start) begins, before any app class reads its base-URL setting.
 */
public final class LocalServersInstaller extends RunListener {
    public LocalServersInstaller() {
        try {
            LocalServers.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
