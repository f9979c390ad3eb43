package com.zalvafen.video.notification;

/**
 * The notification of a client-update download; it is shown and updated by the shared
 * {@link DownloadNotifier}.
 */
public class DownloadNotification {
    private final DownloadNotifier notifier = DownloadNotifier.getInstance();
}
