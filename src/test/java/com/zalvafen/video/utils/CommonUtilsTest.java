package com.zalvafen.video.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.support.fun.Tools.TyTools;
import com.zalvafen.video.testing.FakeServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The rules of CommonUtils that the update, web page, live TV, sign-in and download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        AppState.getInstance().setToken(null);
        new File(context.getFilesDir(), "IDS.txt").delete();
    }

    private static String hoursFromNow(int hours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + hours * 3600000L));
    }

    /** UpdateTask offers the server's version only when it is newer than the installed "1.0". */
    @Test
    public void serverVersionIsNewerByNumericParts() {
        assertTrue(CommonUtils.isNewerVersion(context, "1.1"));
        assertTrue(CommonUtils.isNewerVersion(context, "2.0"));
        assertTrue(CommonUtils.isNewerVersion(context, "1.10"));
        assertFalse(CommonUtils.isNewerVersion(context, "1.0"));
        assertFalse(CommonUtils.isNewerVersion(context, "0.9"));
        assertFalse(CommonUtils.isNewerVersion(context, "1.x"));
    }

    /**
     * A web page (H5 activity, interaction page) opens with the account's token, the app id, the
     * time and its init key, the network type and the channel id, each URL-encoded; "&" joins them
     * to a URL that already has a query.
     */
    @Test
    public void signedWebUrlCarriesTokenTimeKeyNetworkAndChannel() throws Exception {
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        try (FileWriter ids = new FileWriter(new File(context.getFilesDir(), "IDS.txt"))) {
            ids.write("channelID:ch9\n");
        }
        AppState.getInstance().setToken("tok en&1");

        String url = CommonUtils.buildSignedUrl(context, "http://h5.example/page.html?x=1");
        assertTrue(url, url.startsWith("http://h5.example/page.html?x=1&appid="));
        Uri uri = Uri.parse(url);
        assertEquals("tok en&1", uri.getQueryParameter("token"));
        assertEquals("1.0", uri.getQueryParameter("version"));
        assertEquals("WIFI", uri.getQueryParameter("NetType"));
        assertEquals("ch9", uri.getQueryParameter("channelid"));
        String time = uri.getQueryParameter("time");
        assertEquals(TyTools.getIk(context, time), uri.getQueryParameter("tyk"));

        AppState.getInstance().setToken(null);
        String signedOut = CommonUtils.buildSignedUrl(context, "http://h5.example/page.html");
        assertTrue(signedOut, signedOut.startsWith("http://h5.example/page.html?appid="));
        assertTrue(signedOut, signedOut.contains("&token=null&"));
        assertEquals("", CommonUtils.buildSignedUrl(context, null));
    }

    /**
     * A shared page link loses the sharer's token and key and gains the client id once; the full
     * form also adds the app id, the params-only form does not.
     */
    @Test
    public void sharedUrlDropsTokenAndKeyAndAddsMissingIds() {
        String shared = CommonUtils.appendBaseParams(context, "http://h5.example/a?x=1&token=abc&tyk=k1&y=2", false);
        Uri uri = Uri.parse(shared);
        assertEquals(null, uri.getQueryParameter("token"));
        assertEquals(null, uri.getQueryParameter("tyk"));
        assertEquals("1", uri.getQueryParameter("x"));
        assertEquals("2", uri.getQueryParameter("y"));
        assertEquals(1, uri.getQueryParameters("fromclt").size());
        assertEquals(1, uri.getQueryParameters("appid").size());

        String paramsOnly = CommonUtils.appendBaseParams(context, "http://h5.example/a?fromclt=f1", true);
        assertEquals(1, Uri.parse(paramsOnly).getQueryParameters("fromclt").size());
        assertEquals(null, Uri.parse(paramsOnly).getQueryParameter("appid"));

        String web = CommonUtils.appendWebParams(context, "http://h5.example/b");
        assertEquals(1, Uri.parse(web).getQueryParameters("fromclt").size());
        assertEquals("", CommonUtils.appendWebParams(context, null));
    }

    /**
     * The live lists mark a program as upcoming (2), replay (0) or live (1) by its times; the
     * replay check answers not started (5), ended (2) or unknown/running (3).
     */
    @Test
    public void programStatusFollowsItsStartAndEndTimes() {
        assertEquals(2, CommonUtils.getLiveStatus(hoursFromNow(1), hoursFromNow(2)));
        assertEquals(0, CommonUtils.getLiveStatus(hoursFromNow(-2), hoursFromNow(-1)));
        assertEquals(1, CommonUtils.getLiveStatus(hoursFromNow(-1), hoursFromNow(1)));
        assertEquals(5, CommonUtils.getLiveStatus("", ""));

        assertEquals(5, CommonUtils.getReplayStatus(hoursFromNow(1), hoursFromNow(2)));
        assertEquals(2, CommonUtils.getReplayStatus(hoursFromNow(-2), hoursFromNow(-1)));
        assertEquals(3, CommonUtils.getReplayStatus(hoursFromNow(-1), hoursFromNow(1)));
        assertEquals(3, CommonUtils.getReplayStatus(hoursFromNow(-2), null));
    }

    /** Sign-in and phone binding read the four-character code out of the SMS by the server's mask. */
    @Test
    public void smsCodeIsReadThroughTheServersMask() {
        String mask = "您的验证码是xxxx，请勿泄露";
        assertEquals("a1B2", CommonUtils.extractByMask(" 您的验证码是a1B2，请勿泄露 ", mask));
        assertEquals("", CommonUtils.extractByMask("您的验证码是a1B2。", mask));
        assertEquals("", CommonUtils.extractByMask("您的验证码是a1B2，请勿泄露", ""));
        assertEquals("", CommonUtils.extractByMask(null, mask));
    }

    /** Download and cache sizes are shown in the largest unit below the size. */
    @Test
    public void fileSizeIsShownInTheLargestUnitBelowIt() {
        assertEquals("1023.00B", CommonUtils.formatFileSize(1023));
        assertEquals("1.00K", CommonUtils.formatFileSize(1024));
        assertEquals("1.50M", CommonUtils.formatFileSize(1572864));
        assertEquals("1024.00M", CommonUtils.formatFileSize(1024L * 1024 * 1024 - 1));
        assertEquals("2.00G", CommonUtils.formatFileSize(2L * 1024 * 1024 * 1024));
    }

    /**
     * Buttons guarded by isDoubleClick ignore a click within two seconds of the last accepted
     * one; a rejected click does not restart the window.
     */
    @Test
    public void clickWithinTwoSecondsOfTheLastAcceptedOneIsRejected() {
        long accepted = System.currentTimeMillis() - 1500;
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", accepted);
        assertTrue(CommonUtils.isDoubleClick());
        assertEquals(accepted, ReflectionHelpers.<Long>getStaticField(CommonUtils.class, "lastClickTime").longValue());

        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", System.currentTimeMillis() - 2001);
        assertFalse(CommonUtils.isDoubleClick());
        assertTrue(ReflectionHelpers.<Long>getStaticField(CommonUtils.class, "lastClickTime") > accepted + 1000);

        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", System.currentTimeMillis() - 300);
        assertTrue(CommonUtils.isRepeatedClick(500));
        assertFalse(CommonUtils.isRepeatedClick(200));
    }
}
