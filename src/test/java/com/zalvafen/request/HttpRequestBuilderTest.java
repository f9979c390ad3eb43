package com.zalvafen.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.util.Pair;

import com.support.fun.Tools.TyTools;
import com.zalvafen.video.config.ServerConfig;
import com.zalvafen.video.config.VersionConstants;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The URLs HttpRequestBuilder makes: the signed service requests and the static index pages. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestBuilderTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final HttpRequestBuilder builder = HttpRequestBuilder.getInstance();

    @Before
    public void setUp() throws Exception {
        FakeServer.network(ConnectivityManager.TYPE_WIFI);
        try (FileWriter ids = new FileWriter(new File(context.getFilesDir(), "IDS.txt"))) {
            ids.write("channelID:ch9\n");
        }
    }

    @After
    public void tearDown() {
        AppState.getInstance().setToken(null);
        PreferencesUtils.saveToken(context, "");
        context.getSharedPreferences("USER_INFO", 0).edit().clear().commit();
        new File(context.getFilesDir(), "IDS.txt").delete();
    }

    /**
     * A service request carries its parameters sorted by name without blank values, the
     * channel id, network type, init key and versions, then the time and a sign made over
     * exactly the pairs before it.
     */
    @Test
    public void serviceRequestIsSortedSignedAndFreeOfBlankValues() throws Exception {
        AppState.getInstance().setToken("tok-1");
        String url = builder.buildFavouriteListUrl(context, "1", "", null, null);
        assertTrue(url, url.startsWith(ServerConfig.getInstance().getInternetUrl() + "?"));

        Uri uri = Uri.parse(url);
        List<String> names = new ArrayList<>(uri.getQueryParameterNames());
        assertEquals("sign", names.get(names.size() - 1));
        assertEquals("time", names.get(names.size() - 2));
        List<String> signed = names.subList(0, names.size() - 2);
        List<String> sorted = new ArrayList<>(signed);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, signed);
        assertFalse(signed.contains("otherAttrs"));
        assertEquals("tok-1", uri.getQueryParameter("token"));
        assertEquals("1", uri.getQueryParameter("pno"));
        assertEquals("20", uri.getQueryParameter("psize"));
        assertEquals("ch9", uri.getQueryParameter("channelID"));
        assertEquals("WIFI", uri.getQueryParameter("NetType"));
        assertEquals(VersionConstants.appVersionCode, uri.getQueryParameter("bzv"));

        String time = uri.getQueryParameter("time");
        assertEquals(TyTools.getIk(context, time), uri.getQueryParameter("initKey"));
        List<Pair<String, String>> pairs = new ArrayList<>();
        for (String name : signed) {
            pairs.add(new Pair<>(name, uri.getQueryParameter(name)));
        }
        assertEquals(TyTools.getSn(pairs, time), uri.getQueryParameter("sign"));
    }

    /**
     * A request that needs a token is not built while signed out, unless a token was stored at
     * the last sign-in; requests that need none (mobilelogin_v2, appExtInfo) are built anyway.
     */
    @Test
    public void tokenRequestIsBuiltOnlyWithATokenInMemoryOrStored() throws Exception {
        assertEquals("", builder.buildFavouriteListUrl(context, "1", "1", "20", null));
        assertEquals("", builder.buildUpdateAppRequest());
        assertTrue(builder.buildAppExtInfoRequest().contains("f=appExtInfo"));

        PreferencesUtils.saveToken(context, "stored-tok");
        String url = builder.buildFavouriteListUrl(context, "1", "1", "20", null);
        assertEquals("stored-tok", Uri.parse(url).getQueryParameter("token"));
    }

    /**
     * Only the "mobilelogin_v2" login is signed with a login key; the other logins take the
     * ordinary signing.
     */
    @Test
    public void onlyTheV2LoginCarriesALoginKey() {
        Uri v2 = Uri.parse(builder.buildLoginRequest(context, "mobilelogin_v2"));
        assertEquals("login", v2.getQueryParameter("ac"));
        assertNotNull(v2.getQueryParameter("loginKey"));
        assertNotNull(v2.getQueryParameter("sign"));

        Uri plain = Uri.parse(builder.buildLoginRequest(context, "mobilelogin"));
        assertNull(plain.getQueryParameter("loginKey"));
        assertNotNull(plain.getQueryParameter("sign"));
    }

    /**
     * A static index page is addressed by its path ("/" as "_"), the first part of its recommend
     * id ("0" without one) or, in the v4 form, the channel and user group; Volley keeps its reply
     * under the path, the key the pages read their cached copy back by.
     */
    @Test
    public void indexPageUrlIsMadeFromPathRecommendIdOrChannelAndGroup() {
        String host = ServerConfig.getInstance().getCpmsHost();
        String bzv = "/115020310221.htm?bzv=" + VersionConstants.appVersionCode;
        Map<String, String> params = new LinkedHashMap<>();
        params.put("path", "home/tv");
        params.put("recommendid", "12&34");
        String url = builder.buildIndexPageUrl(params, false);
        assertEquals(host + "/index/home_tv/12" + bzv, url);
        assertEquals("home_tv", new ApiRequest<String>(null).createRequest(url).getCacheKey());

        params.put("recommendid", null);
        assertEquals(host + "/index/home_tv/0" + bzv, builder.buildIndexPageUrl(params, false));

        context.getSharedPreferences("USER_INFO", 0).edit().putInt("USER_GROUP", 3).commit();
        String v4 = builder.buildIndexPageUrl(params, true);
        assertEquals(host + "/index/v4/home_tv/ch9/3" + bzv, v4);
        assertEquals("home_tv", new ApiRequest<String>(null).createRequest(v4).getCacheKey());
    }
}
