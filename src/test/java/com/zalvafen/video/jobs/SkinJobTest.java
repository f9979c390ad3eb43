package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zalvafen.video.R;
import com.zalvafen.video.SkinCheckActivity;
import com.zalvafen.video.beans.SkinBean;
import com.zalvafen.video.config.AppConfig;
import com.zalvafen.video.download.DownloadManager;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Skins: a skin named by the server is fetched, its package unpacked and its config kept. */
@RunWith(RobolectricTestRunner.class)
public class SkinJobTest {
    private static final String CONFIG = "{\"button\":{\"data\":[{\"selectItemValue\":\"home_on.png\","
            + "\"itemValue\":\"home_off.png\"}]}}";
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
        ReflectionHelpers.setStaticField(SkinManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        fake.stop();
        AppState.getInstance().setToken(null);
        SkinManager.getInstance(RuntimeEnvironment.getApplication()).deleteSkinDir(AppConfig.skinDirPath + "red");
        new File(AppConfig.skinDirPath + "red.zip").delete();
    }

    private static String skin(String appVersion) {
        return skin(appVersion, "http://127.0.0.1:1");
    }

    private static String skin(String appVersion, String server) {
        return "{\"skin\":{\"appVersion\":\"" + appVersion + "\",\"isOpen\":1,\"config\":\"/skins/red/config\","
                + "\"download\":\"" + server + "/skins/red.zip\",\"skinVersion\":\"2\"}}";
    }

    /**
     * The skin's package. Its entries are stored with a fixed time and a content ("c14") whose
     * check sum is ASCII too, so that the whole package can travel as FakeServer's text.
     */
    private static byte[] skinPackage() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (String name : new String[] {"home_on.png", "home_off.png"}) {
                ZipEntry entry = new ZipEntry(name);
                entry.setMethod(ZipEntry.STORED);
                entry.setTimeLocal(LocalDateTime.of(2000, 1, 1, 0, 0));
                entry.setSize(3);
                entry.setCrc(0x52395f6cL);
                zip.putNextEntry(entry);
                zip.write("c14".getBytes(StandardCharsets.US_ASCII));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void storageGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Storage granted and the skin's package already downloaded into the skin folder. */
    private static void packedSkin() throws Exception {
        storageGranted();
        new File(AppConfig.skinDirPath).mkdirs();
        try (FileOutputStream out = new FileOutputStream(AppConfig.skinDirPath + "red.zip")) {
            out.write(skinPackage());
        }
    }

    private SkinCheckActivity requestSkin(String path) {
        SkinCheckActivity activity = Robolectric.buildActivity(SkinCheckActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_path)).setText(path);
        activity.findViewById(R.id.btn_confirm).performClick();
        return activity;
    }

    @Test
    public void aSkinIsFetchedUnpackedAndItsConfigKept() throws Exception {
        packedSkin();
        fake.path("/index/skin_check/", skin("0.9"));
        fake.path("/index/_skins_red_config/", CONFIG);

        SkinCheckActivity activity = requestSkin("skin/check");
        FakeServer.idleUntil(() -> "解压完成".equals(ShadowToast.getTextOfLatestToast())
                && !android.text.TextUtils.isEmpty(PreferencesUtils.getString(activity, "sp_skin_key_value_lastnew")));

        assertTrue(new File(AppConfig.skinDirPath + "red/home_on.png").exists());
        assertTrue(!new File(AppConfig.skinDirPath + "red.zip").exists());
        SkinBean saved = new Gson().fromJson(PreferencesUtils.getString(activity, "sp_skin_key_value_lastnew"), SkinBean.class);
        assertEquals("http://127.0.0.1:1/skins/red.zip", saved.getPath());
        assertEquals("0.9", saved.getAppVersion());
        SkinManager.getInstance(activity).setSkinBean(saved);
        assertTrue(SkinManager.getInstance(activity).isSkinReady());
    }

    @Test
    public void aSkinNotYetThereIsDownloadedIntoTheSkinFolderAndUnpacked() throws Exception {
        storageGranted();
        // the download queue, as the app's start sets it up
        DownloadManager.getInstance().init();
        fake.path("/skins/red.zip", new String(skinPackage(), StandardCharsets.US_ASCII));
        fake.path("/index/skin_check/", skin("0.9", fake.url()));
        fake.path("/index/_skins_red_config/", CONFIG);

        requestSkin("skin/check");
        FakeServer.idleUntil(() -> "解压完成".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(new File(AppConfig.skinDirPath + "red/home_on.png").exists());
        assertEquals(3, new File(AppConfig.skinDirPath + "red/home_off.png").length());
    }

    @Test
    public void aSkinMadeForThisOrALaterAppVersionIsNotInstalled() throws Exception {
        packedSkin();
        fake.path("/index/skin_check/", skin("1.0"));
        fake.path("/index/_skins_red_config/", CONFIG);
        requestSkin("skin/check");
        FakeServer.idleUntil(() -> fake.calls().stream().anyMatch(c -> c.path.startsWith("/index/_skins_red_config/")));
        assertTrue(!new File(AppConfig.skinDirPath + "red").exists());
    }

    @Test
    public void aFailedRequestIsReported() throws Exception {
        requestSkin("skin/none");
        FakeServer.idleUntil(() -> "请求失败！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
