package com.zalvafen.video.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.DownloadDao;
import com.zalvafen.video.download.Download.DownloadStatus;
import com.zalvafen.video.testing.FakeServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The download queue: one download at a time, pausing, and what the network's return restarts. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
    private FakeServer fake;
    private ServerSocket stalled;
    private Thread accept;
    private final List<Socket> held = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        records().clear();
        DownloadManager.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        if (stalled != null) {
            stalled.close();
        }
        for (Socket socket : held) {
            socket.close();
        }
        fake.stop();
    }

    private static DownloadDao records() {
        return new DownloadDao(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class));
    }

    private static Download video(String contentId, String url) {
        Download download = new Download();
        download.setContentId(contentId);
        download.setTitle("Episode " + contentId);
        download.setType(Download.DownloadType.VIDEO);
        download.setUrl(url);
        return download;
    }

    /** A server that takes connections and never answers: its download holds the queue's slot. */
    private String stalledUrl() throws Exception {
        stalled = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        accept = new Thread(() -> {
            try {
                while (true) {
                    held.add(stalled.accept());
                }
            } catch (Exception closed) {
                // the test is over
            }
        });
        accept.setDaemon(true);
        accept.start();
        return "http://127.0.0.1:" + stalled.getLocalPort() + "/slow.mp4";
    }

    private static DownloadStatus stored(Download download) {
        return DownloadManager.getInstance().queryDownload(download).getStatus();
    }

    @Test
    public void aSecondDownloadWaitsItsTurnAndOncePausedIsNotFetchedUntilResumed() throws Exception {
        DownloadManager manager = DownloadManager.getInstance();
        fake.path("/media/q2.mp4", "0123456789").path("/media/q3.mp4", "abc");
        Download running = video("q1", stalledUrl());
        manager.startDownload(null, running, false, false, false);
        FakeServer.idleUntil(() -> held.size() == 1);

        Download waiting = video("q2", fake.url() + "/media/q2.mp4");
        manager.startDownload(null, waiting, false, false, false);
        assertEquals(DownloadStatus.PENDING, waiting.getStatus());
        assertEquals(DownloadStatus.PENDING, stored(waiting));
        manager.pauseDownload(waiting);
        assertEquals(DownloadStatus.PAUSED, stored(waiting));

        // pausing the running download frees the slot: the next download runs, the paused one does not
        manager.pauseDownload(running);
        assertEquals(DownloadStatus.PAUSED, stored(running));
        stalled.close();
        // the socket still takes connections until the thread blocked in accept() has left it, and
        // HttpURLConnection sends a GET once more when its connection closes: that retry must be refused
        accept.join();
        for (Socket socket : held) {
            socket.close();
        }
        Download next = video("q3", fake.url() + "/media/q3.mp4");
        manager.startDownload(null, next, false, false, false);
        FakeServer.idleUntil(() -> stored(next) == DownloadStatus.COMPLETED);
        assertTrue(fake.calls().stream().noneMatch(call -> call.path.equals("/media/q2.mp4")));
        assertEquals(DownloadStatus.PAUSED, stored(running));
        assertEquals(1, held.size());

        // resuming it fetches it whole
        manager.startDownload(null, video("q2", fake.url() + "/media/q2.mp4"), false, false, false);
        FakeServer.idleUntil(() -> stored(waiting) == DownloadStatus.COMPLETED);
        assertEquals(10, manager.queryDownload(waiting).getBytes());
    }

    @Test
    public void theNetworksReturnRestartsFailedDownloadsButNotPausedOnes() throws Exception {
        fake.path("/media/n1.mp4", "0123").path("/media/n2.mp4", "4567");
        Download failed = video("n1", fake.url() + "/media/n1.mp4");
        failed.setStatus(DownloadStatus.ERROR);
        records().save(failed);
        Download paused = video("n2", fake.url() + "/media/n2.mp4");
        paused.setStatus(DownloadStatus.PAUSED);
        records().save(paused);
        DownloadManager.getInstance().init();

        DownloadManager.getInstance().onNetworkChanged(true);
        FakeServer.idleUntil(() -> stored(failed) == DownloadStatus.COMPLETED);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.download_wifion_alert),
                ShadowToast.getTextOfLatestToast());
        assertEquals(DownloadStatus.PAUSED, stored(paused));
        assertEquals(1, fake.calls().size());
        assertEquals("/media/n1.mp4", fake.calls().get(0).path);
    }
}
