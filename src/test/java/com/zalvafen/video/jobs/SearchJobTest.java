package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.video.R;
import com.zalvafen.video.SearchActivity;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.SearchHistoryDao;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Search: SearchActivity's text and voice input, hot words, category filters and results. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    private static final String RESULTS = "{\"info\":{\"total\":2,\"data\":[{\"ct\":\"1\",\"v\":"
            + "{\"title\":\"天龙八部\",\"contentId\":\"c1\",\"contentMode\":1}},{\"ct\":\"1\",\"v\":"
            + "{\"title\":\"天龙八部2\",\"contentId\":\"c2\",\"contentMode\":1}}]}}";
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        // a fresh process: no click of an earlier test counts as the first of a double click
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        // the device signed in at the splash: its token goes with the requests
        AppState.getInstance().saveToken("tok-1");
        fake.path("/index/_clt4_xtysxkhd_zjb_ssrc_index.json/", "{\"data\":[{\"keyword\":\"庆余年\"},{\"keyword\":\"狂飙\"}]}");
        fake.path("/index/_ak4G_2015xz_xss_index.json/", "{\"categorys\":[{\"categoryType\":1,\"data\":"
                + "[{\"title\":\"电影\",\"clickParam\":\"&categoryId=1\"}]}]}");
    }

    @After
    public void tearDown() {
        fake.stop();
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Opened as the home screen's search button opens it. */
    private static SearchActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    private List<FakeServer.Call> searches() {
        return fake.calls("program", "keywordSearchPoint_new");
    }

    @Test
    public void typedKeywordShowsResultsOfEachCategory() throws Exception {
        fake.action("program", "keywordSearchPoint_new", RESULTS);
        SearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_search_input)).setText("天龙八部");
        activity.findViewById(R.id.tv_search).performClick();

        View root = activity.getWindow().getDecorView();
        FakeServer.settle(() -> texts(root).contains("全部") && texts(root).contains("电影") && searches().size() == 2);
        FakeServer.settle(() -> texts(root).stream().filter("天龙八部"::equals).count() > 1);
        // every result has its row
        assertTrue(texts(root).contains("天龙八部2"));
        FakeServer.Call all = searches().stream().filter(c -> "0".equals(c.params.get("categoryId"))).findFirst().get();
        assertEquals("天龙八部", all.params.get("keyword"));
        assertEquals("'1,2'", all.params.get("contentMode"));
        assertTrue(searches().stream().anyMatch(c -> "1".equals(c.params.get("categoryId"))));
        // the keyword is kept in the search history
        SearchHistoryDao history = new SearchHistoryDao(OpenHelperManager.getHelper(activity, DatabaseHelper.class));
        assertTrue(history.queryAll().stream().anyMatch(h -> "天龙八部".equals(h.getContext())));
        // tapping a category tab shows its results
        ArrayList<View> tab = new ArrayList<>();
        activity.findViewById(R.id.indicator).findViewsWithText(tab, "电影", View.FIND_VIEWS_WITH_TEXT);
        tab.get(0).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void emptyInputSearchesTheFirstHotWord() throws Exception {
        fake.action("program", "keywordSearchPoint_new", RESULTS);
        SearchActivity activity = open();
        EditText input = (EditText) activity.findViewById(R.id.et_search_input);
        FakeServer.settle(() -> "庆余年".contentEquals(input.getHint() == null ? "" : input.getHint()));
        activity.findViewById(R.id.tv_search).performClick();
        FakeServer.settle(() -> !searches().isEmpty());
        assertEquals("庆余年", searches().get(0).params.get("keyword"));
    }

    @Test
    public void typingShowsSuggestions() throws Exception {
        fake.action("program", "getAssociatesWord", "{\"info\":[{\"name\":\"天龙八部\",\"cid\":\"c1\"}]}");
        SearchActivity activity = open();
        EditText input = (EditText) activity.findViewById(R.id.et_search_input);
        input.requestFocus();
        input.setText("天龙");
        FakeServer.settle(() -> !fake.calls("program", "getAssociatesWord").isEmpty());
        assertEquals("天龙", fake.calls("program", "getAssociatesWord").get(0).params.get("word"));
        FakeServer.settle(() -> texts(activity.getWindow().getDecorView()).contains("天龙八部"));
    }

    @Test
    public void voiceInputFillsTheKeyword() throws Exception {
        SearchActivity activity = open();
        activity.findViewById(R.id.btn_search_voice).performClick();
        Intent speech = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, speech.getAction());
        ArrayList<String> heard = new ArrayList<>();
        heard.add("天龙八部");
        shadowOf(activity).receiveResult(speech, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        EditText input = (EditText) activity.findViewById(R.id.et_search_input);
        FakeServer.settle(() -> "天龙八部".equals(input.getText().toString()));
    }

    @Test
    public void noResultsShowsTheEmptyPage() throws Exception {
        fake.action("program", "keywordSearchPoint_new", "{\"info\":{\"total\":0,\"data\":[]}}");
        SearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_search_input)).setText("无此片");
        activity.findViewById(R.id.tv_search).performClick();
        FakeServer.settle(() -> activity.findViewById(R.id.search_nodata) != null
                && activity.findViewById(R.id.search_nodata).isShown());
    }

    @Test
    public void aDebugKeywordIsSearchedWhileTheDebugSwitchIsOff() throws Exception {
        fake.action("program", "keywordSearchPoint_new", RESULTS);
        SearchActivity activity = open();
        ((EditText) activity.findViewById(R.id.et_search_input)).setText("TYSXBACKDOOR");
        activity.findViewById(R.id.tv_search).performClick();
        FakeServer.settle(() -> !searches().isEmpty());
        assertEquals("TYSXBACKDOOR", searches().get(0).params.get("keyword"));
        assertTrue(shadowOf(activity).getNextStartedActivity() == null);
    }

    @Test
    public void areaSearchShowsTheResultsOfItsKeyword() throws Exception {
        fake.action("program", "keywordSearchPoint_new", RESULTS);
        // as AreacodeSearchFragment opens it for a content source of 1
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        intent.putExtra("isFromAreacodeSearchFragment", true);
        intent.putExtra("keyword", "天龙八部");
        intent.putExtra("contentType", 1);
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        FakeServer.settle(() -> texts(root).contains("天龙八部2"));
        assertEquals("天龙八部", searches().get(0).params.get("keyword"));
    }

    @Test
    public void aLateEpisodeOfALongSeriesOpensThatEpisode() throws Exception {
        StringBuilder episodes = new StringBuilder();
        for (int n = 12; n >= 1; n--) {
            episodes.append(n < 12 ? "," : "").append("{\"contentId\":\"e").append(n).append("\",\"seriesId\":").append(n).append("}");
        }
        fake.action("program", "programSearch", "{\"code\":0,\"info\":{\"total\":12,\"data\":[" + episodes + "]}}");
        SearchActivity activity = open();
        com.zalvafen.video.adapter.SearchEpisodeAdapter strip = new com.zalvafen.video.adapter.SearchEpisodeAdapter(activity);
        strip.setEpisodes(12, 12, "s1");
        // the strip's last cell is episode 12
        strip.getView(9, null, new android.widget.FrameLayout(activity)).performClick();
        FakeServer.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        android.os.Bundle detail = shadowOf(activity).getNextStartedActivity().getExtras();
        assertEquals("e12", detail.getString("contentId"));
        ArrayList<com.zalvafen.video.beans.VideoDetailItem> list = detail.getParcelableArrayList("episodes");
        assertEquals("12", list.get(detail.getInt("indexid")).getShowNum());
    }
}
