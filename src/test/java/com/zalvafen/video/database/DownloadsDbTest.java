package com.zalvafen.video.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.download.Download;
import com.zalvafen.video.download.Download.DownloadStatus;
import com.zalvafen.video.download2.DownloadInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The downloads table (through DBProvider) that the download queue and offline list keep. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsDbTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private DownloadInfo download(String contentId, String name, int status, String path) throws Exception {
        DownloadInfo info = new DownloadInfo();
        info.contentId = contentId;
        info.contentName = name;
        info.status = status;
        info.filePath = path;
        info.totalBytes = 100;
        DownloadsDb.insertDownload(context, info);
        Thread.sleep(2); // rows are stamped with the insert time in milliseconds
        return info;
    }

    private static List<String> ids(List<DownloadInfo> list) {
        List<String> ids = new ArrayList<>();
        for (DownloadInfo info : list) {
            ids.add(info.contentId);
        }
        return ids;
    }

    /**
     * A download is stored once per content id, found and updated by it; an unknown, null or
     * empty id finds nothing and updates nothing.
     */
    @Test
    public void downloadIsStoredOncePerContentIdAndUpdatedByIt() throws Exception {
        DownloadInfo info = download("c1", "Episode 1", 1, "/x/c1.mp4");
        download("c1", "Duplicate", 2, "/x/dup.mp4");

        DownloadInfo stored = DownloadsDb.getDownloadByContentId(context, "c1");
        assertEquals("Episode 1", stored.contentName);
        assertEquals(1, DownloadsDb.getStatusByContentId(context, "c1"));
        assertTrue(DownloadsDb.isDownloaded(context, "c1"));

        info.status = 3;
        info.currentBytes = 100;
        assertEquals(1, DownloadsDb.updateDownload(context, info));
        stored = DownloadsDb.getDownloadByContentId(context, "c1");
        assertEquals(3, stored.status);
        assertEquals(100, stored.currentBytes);
        assertEquals(Arrays.asList(3, -1, -1), DownloadsDb.getStatusesByContentIds(context, Arrays.asList("c1", "zz", null)));

        assertNull(DownloadsDb.getDownloadByContentId(context, "zz"));
        assertEquals(-1, DownloadsDb.getStatusByContentId(context, null));
        assertFalse(DownloadsDb.isDownloaded(context, null));
        info.contentId = "";
        assertEquals(0, DownloadsDb.updateDownload(context, info));
    }

    /** The offline list asks for the downloads of some statuses, newest first; no status: all. */
    @Test
    public void downloadsAreListedByStatusNewestFirst() throws Exception {
        download("a", "A", 3, "/x/a");
        download("b", "B", 1, "/x/b");
        download("c", "C", 3, "/x/c");

        assertEquals(Arrays.asList("c", "a"), ids(DownloadsDb.queryDownloads(context, null, new String[] {"3"})));
        assertEquals(Arrays.asList("c", "b", "a"), ids(DownloadsDb.queryDownloads(context, null, null)));
        assertEquals(Arrays.asList("c", "b", "a"), ids(DownloadsDb.queryDownloads(context, null, new String[] {"1", "3"})));
        assertNull(DownloadsDb.queryDownloads(context, new String[0], null));
    }

    /**
     * Deleting by content ids ("a,b") removes the rows and their files: the finished file, or the
     * "temp" file of an unfinished one. Deleting by status removes only those statuses.
     */
    @Test
    public void deletingRemovesTheRowsAndTheirFiles() throws Exception {
        File dir = context.getFilesDir();
        File done = new File(dir, "done.mp4");
        File partial = new File(dir, "part.mp4temp");
        assertTrue(done.createNewFile());
        assertTrue(partial.createNewFile());
        download("d1", "Done", 3, done.getPath());
        download("d2", "Partial", 1, new File(dir, "part.mp4").getPath());
        download("d3", "Failed", 4, "/x/d3");
        download("d4", "Waiting", 2, "/x/d4");

        assertEquals(2, DownloadsDb.deleteByContentId(context, "d1,d2"));
        assertFalse(done.exists());
        assertFalse(partial.exists());
        assertEquals(-1, DownloadsDb.deleteByContentId(context, ""));

        assertEquals(1, DownloadsDb.deleteByStatus(context, new String[] {"4"}));
        assertEquals(Arrays.asList("d4"), ids(DownloadsDb.queryDownloads(context, null, null)));
        assertEquals(-1, DownloadsDb.deleteByStatus(context, null));
    }

    /** The download manager's table finds a download by a content id with a quote in it, and by status. */
    @Test
    public void downloadManagerFindsADownloadWhateverItsIdHolds() {
        DownloadDao dao = new DownloadDao(OpenHelperManager.getHelper(context, DatabaseHelper.class));
        Download download = new Download();
        download.setContentId("c'1");
        download.setStatus(DownloadStatus.COMPLETED);
        dao.save(download);
        assertEquals(DownloadStatus.COMPLETED, dao.getStatusByContentId("c'1"));
        assertEquals(1, dao.queryByStatus(DownloadStatus.COMPLETED).size());
    }
}
