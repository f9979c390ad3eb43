package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.LiveInteractActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.LotteryListInfoAcitivity;
import com.zalvafen.video.R;
import com.zalvafen.video.ShakeShakeActivity;
import com.zalvafen.video.adapter.AsyncAdapter;
import com.zalvafen.video.adapter.LotteryListAdapter;
import com.zalvafen.video.beans.Comment_v2;
import com.zalvafen.video.bridge.ProxyBridge;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.CountDownManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Live interaction: lottery, vote, guess and auction on a channel's page; shake. */
@RunWith(RobolectricTestRunner.class)
public class LiveInteractJobTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        LiveJobTest.signedInOnWifi();
        fake.action("user", "tysxServiceAuth", "{\"code\":0,\"info\":{}}");
        // the double-click guard's last click is static: an earlier test's click must not count
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
    }

    @After
    public void tearDown() {
        // the sale's count-down ticks come from one timer for the process, which no page's end stops
        CountDownManager.release();
        fake.stop();
    }

    /** Opens the channel whose current programme carries these interactions. */
    private LiveInteractActivity openChannel(String programmeInfo) {
        fake.action("program", "liveProgramInfo", "{\"code\":0,\"info\":" + programmeInfo + "}");
        return Robolectric.buildActivity(LiveInteractActivity.class, LiveJobTest.channelIntent()).setup().get();
    }

    @Test
    public void lotteryShowsItsPrizesAndWinners() throws Exception {
        fake.action("liveInteractive", "getAllPrizeSet", "{\"code\":0,\"info\":[]}");
        fake.action("liveInteractive", "getWinInfo", "{\"code\":0,\"info\":{\"total\":1,\"dataList\":"
                + "[{\"mobile\":\"13812345678\",\"prizeName\":\"Tablet\"}]}}");
        LiveInteractActivity activity = openChannel("{\"title\":\"Gala\",\"lotteryid\":\"LOT1\",\"lotteryname\":\"Lucky draw\"}");

        ListView[] winners = new ListView[1];
        FakeServer.idleUntil(() -> (winners[0] = activity.findViewById(R.id.lotteryListView)) != null
                && winners[0].getAdapter() != null && winners[0].getAdapter().getCount() > 0);
        View row = winners[0].getAdapter().getView(0, null, winners[0]);
        assertEquals("138XXXX678", ((TextView) row.findViewById(R.id.textviewNum)).getText().toString());
        assertEquals("Tablet", ((TextView) row.findViewById(R.id.textviewprice)).getText().toString());
        assertEquals("LOT1", fake.calls("liveInteractive", "getWinInfo").get(0).params.get("activityId"));
        assertEquals("LOT1", fake.calls("liveInteractive", "getAllPrizeSet").get(0).params.get("activityId"));
    }

    @Test
    public void lotteryDrawListsItsPrizesAndDraws() throws Exception {
        String prize = "{\"prizeid\":1,\"level\":\"First prize\",\"name\":\"Tablet\",\"prizeToken\":\"p1\",\"nowCount\":1}";
        fake.action("liveInteractive", "getAllPrizeSet", "{\"code\":0,\"info\":[" + prize + "]}");
        fake.action("liveInteractive", "getActivityInfo", "{\"code\":0,\"info\":{\"atype\":1,\"startTime\":\""
                + at(-600000) + "\",\"endTime\":\"" + at(600000) + "\"}}");
        fake.action("liveInteractive", "getLotteryResult", "{\"code\":0,\"info\":[" + prize + "]}");
        LiveInteractActivity activity = openChannel("{\"title\":\"Gala\",\"lotteryid\":\"LOT1\",\"lotteryname\":\"Lucky draw\"}");

        // the draw tab shows its prizes, the time left and a button with room to be tapped
        Button draw = waitFor(activity, R.id.lottery_action_btn);
        FakeServer.idleUntil(() -> draw.isEnabled() && draw.isShown() && draw.getHeight() > 0);
        ListView prizes = activity.findViewById(R.id.lottery_prize_list);
        assertEquals("First prize：Tablet", ((TextView) prizes.getAdapter().getView(0, null, prizes)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.lottery_countdown_tv)).getText().toString().matches("(10:00|09:\\d\\d)"));

        draw.performClick();
        FakeServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("First prize：Tablet\n", ShadowToast.getTextOfLatestToast());
        assertEquals("LOT1", fake.calls("liveInteractive", "getLotteryResult").get(0).params.get("activityId"));
    }

    /** The winners list's rows: each level's name, then its numbers three a row. */
    private static String winnerRows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof LotteryListAdapter.LotteryRow) {
                rows.add(((LotteryListAdapter.LotteryRow) row).isTag ? ((LotteryListAdapter.LotteryRow) row).title
                        : ((LotteryListAdapter.LotteryRow) row).numbers.toString());
            }
        }
        return rows.toString();
    }

    @Test
    public void winnerListPagesItsOwnActivity() throws Exception {
        fake.path("/index/_clt4_4G_ak4G_hd_4ghd12_index.json/", "{\"tabs\":[{\"name\":\"活动\",\"data\":[{\"title\":\"Gala\","
                + "\"clickType\":3,\"clickParam\":\"/clt4/gala.json\"}]}]}");
        fake.path("/index/_clt4_gala.json/", "{\"data\":[{\"title\":\"Gala\",\"activityId\":\"LOT1\",\"winpath\":\"/clt4/win.json\"}]}");
        fake.path("/index/_clt4_win.json/", "{\"winners\":[{\"level\":\"First prize\",\"data\":[{\"winner\":\"13812345678\",\"prize\":\"Tablet\"}]},"
                + "{\"level\":\"Second prize\",\"data\":[{\"winner\":\"13900001111\",\"prize\":\"Headphones\"}]}]}");
        fake.action("liveInteractive", "getLotteryList", "{\"code\":0,\"msg\":\"OK\",\"info\":{\"total\":3,\"dataList\":"
                + "[{\"levelName\":\"Second prize\",\"mobile\":\"13900002222\",\"prizeName\":\"Headphones\"}]}}");
        // the interactive list (as the empty VIP coupons page opens it) and its event, whose 中奖名单 opens its winners
        InteractiveDetailActivity event = PictureUploadJobTest.openFirstEvent();
        FakeServer.idleUntil(() -> event.findViewById(R.id.event_winner_lists) != null);
        event.findViewById(R.id.event_winner_lists).performClick();
        LotteryListInfoAcitivity winners = Robolectric.buildActivity(LotteryListInfoAcitivity.class,
                shadowOf(event).getNextStartedActivity()).setup().get();
        ListView list = winners.findViewById(R.id.lottery_list);
        FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        // each level lists its own winners
        assertEquals("[First prize, [13812345678], Second prize, [13900001111]]", winnerRows(list));

        // the user scrolls to the end of the list: the next page is the same activity's, listed under its level
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener"))
                .onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        FakeServer.idleUntil(() -> winnerRows(list).contains("13900002222"));
        assertEquals("LOT1", fake.calls("liveInteractive", "getLotteryList").get(0).params.get("activityId"));
        assertEquals("[First prize, [13812345678], Second prize, [13900001111, 13900002222]]", winnerRows(list));
    }

    private static final String VOTE = "{\"title\":\"Match\",\"activityid\":\"ACT1\",\"activityname\":\"Vote\"}";
    private static final String QUESTION = "{\"code\":0,\"info\":[{\"title\":\"Goal of the night?\",\"type\":5,"
            + "\"answers\":[{\"id\":1,\"questionID\":7,\"name\":\"Header\",\"count\":\"3\"},"
            + "{\"id\":2,\"questionID\":7,\"name\":\"Volley\",\"count\":\"5\"}]}]}";

    private Button voteFor(LiveInteractActivity activity, String answer) throws Exception {
        List<Button> found = new ArrayList<>();
        FakeServer.idleUntil(() -> {
            found.clear();
            collectButtons(activity.findViewById(R.id.vote_nor_view), answer, found);
            return !found.isEmpty();
        });
        found.get(0).performClick();
        return found.get(0);
    }

    @Test
    public void voteSendsTheChosenAnswerAndShowsTheCounts() throws Exception {
        fake.action("liveInteractive", "userVote", "{\"code\":0,\"msg\":\"ok\"}");
        fake.action("liveInteractive", "getActivityVoteInfo", QUESTION);
        LiveInteractActivity activity = openChannel(VOTE);

        voteFor(activity, "Volley");

        FakeServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.vote_normal_success), ShadowToast.getTextOfLatestToast());
        FakeServer.Call vote = fake.calls("liveInteractive", "userVote").get(0);
        assertEquals("ACT1", vote.params.get("activityid"));
        assertEquals("{\"vote\":[{\"anwserID\":2,\"questionID\":7}]}", vote.params.get("voteinfo"));
        List<Button> counted = new ArrayList<>();
        collectButtons(activity.findViewById(R.id.vote_nor_view), "Volley 5", counted);
        assertFalse(counted.get(0).isEnabled());
    }

    /** A chat's comment as the service lists it and hands it back once sent. */
    private static String chatComment(String id, String text) {
        return "{\"id\":\"" + id + "\",\"comment\":\"" + text + "\",\"userName\":\"Ann\",\"RName\":\"Match\","
                + "\"sort\":9999,\"level\":1,\"createTime\":\"" + at(0) + "\"}";
    }

    /** The comments a chat's list holds, top first. */
    private static List<String> chatRows(ListView chat) {
        List<String> rows = new ArrayList<>();
        for (int i = chat.getHeaderViewsCount(); chat.getAdapter() != null && i < chat.getAdapter().getCount(); i++) {
            rows.add(((Comment_v2) chat.getAdapter().getItem(i)).getComment());
        }
        return rows;
    }

    @Test
    public void chatTabSendsAComment() throws Exception {
        fake.action("comment", "getCommentList_v2", "{\"code\":0,\"commentList\":{\"total\":1,\"data\":["
                + chatComment("1", "Kick-off!") + "]}}");
        fake.action("comment", "addComment_v2", "{\"code\":0,\"msg\":\"ok\",\"info\":" + chatComment("2", "Great match") + "}");
        LiveInteractActivity activity = openChannel("{\"title\":\"Match\",\"lmessageid\":\"MSG1\",\"messagename\":\"Chat\"}");

        Button send = waitFor(activity, R.id.comment_sender_btn);
        // the field and its button share the input row under the list (they stood outside it, at no width)
        EditText input = activity.findViewById(R.id.comment_input_et);
        FakeServer.idleUntil(() -> send.getWidth() > 0 && input.getWidth() > 0);
        // the chat lists its first page
        ListView chat = ((PullToRefreshListView) activity.findViewById(R.id.fragment_pulltorefresh_listview)).getRefreshableView();
        FakeServer.idleUntil(() -> chatRows(chat).equals(Arrays.asList("Kick-off!")));
        input.setText("Great match");
        send.performClick();

        FakeServer.idleUntil(() -> !fake.calls("comment", "addComment_v2").isEmpty());
        assertEquals("Great match", fake.calls("comment", "addComment_v2").get(0).params.get("comment"));
        assertEquals("MSG1", fake.calls("comment", "addComment_v2").get(0).params.get("rid"));
        // the comment sent is listed above the earlier one, in a list with room for more than its header row (a
        // field as tall as the one under it)
        FakeServer.idleUntil(() -> chatRows(chat).equals(Arrays.asList("Great match", "Kick-off!")));
        assertTrue(input.getHeight() > 0 && chat.getHeight() > input.getHeight());
        // the menu above gives 分享 and 收藏 room to be tapped: each of its six buttons a sixth of the row (as wide as
        // their words, they ran past a 320dp row; the test measures a word a pixel a letter, so it sees no overflow)
        View menu = activity.findViewById(R.id.rg_live_menu);
        for (int id : new int[] {R.id.rbtn_menu_share, R.id.rbtn_menu_favour}) {
            View button = activity.findViewById(id);
            assertTrue(button.isShown() && button.getHeight() > 0 && button.getWidth() >= menu.getWidth() / 6);
        }
    }

    @Test
    public void refusedVoteTellsWhyAndCanBeRetried() throws Exception {
        fake.action("liveInteractive", "userVote", "{\"code\":2,\"msg\":\"already voted\"}");
        fake.action("liveInteractive", "getActivityVoteInfo", QUESTION);
        LiveInteractActivity activity = openChannel(VOTE);

        Button volley = voteFor(activity, "Volley");

        FakeServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("already voted", ShadowToast.getTextOfLatestToast());
        assertTrue(volley.isEnabled());
    }

    @Test
    public void voteThatFailsToLoadOffersARetry() throws Exception {
        LiveInteractActivity activity = openChannel(VOTE);
        ViewPager pager = activity.findViewById(R.id.live_interact_tab_viewPager);
        View[] votePage = new View[1];
        FakeServer.idleUntil(() -> (votePage[0] = ((AsyncAdapter) pager.getAdapter()).viewCache.get(0)) != null
                && votePage[0].findViewById(R.id.refresh_bt) != null);
        assertTrue(((TextView) votePage[0].findViewById(R.id.ErrInfo)).getText().length() > 0);

        fake.action("liveInteractive", "getActivityVoteInfo", QUESTION);
        votePage[0].findViewById(R.id.refresh_bt).performClick();
        voteFor(activity, "Header");
        FakeServer.idleUntil(() -> fake.calls("liveInteractive", "userVote").size() == 1);
    }

    @Test
    public void rulesTabShowsTheActivityRules() throws Exception {
        fake.action("liveInteractive", "getActivityIntroduce", "{\"code\":0,\"info\":{\"introduce\":\"One vote a user\"}}");
        LiveInteractActivity activity = openChannel(VOTE);

        TextView[] rules = new TextView[1];
        FakeServer.idleUntil(() -> (rules[0] = activity.findViewById(R.id.ruleTextView)) != null);
        assertEquals("One vote a user", rules[0].getText().toString());
    }

    private static String at(long offsetMillis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + offsetMillis));
    }

    /** A channel selling a commodity through a running activity of this type (3 guess, 2 auction). */
    private LiveInteractActivity openSale(int type) {
        return openSale(type, 19900);
    }

    /** The same, the commodity priced at this many fen. */
    private LiveInteractActivity openSale(int type, int price) {
        String times = "\"startTime\":\"" + at(-600000) + "\",\"endTime\":\"" + at(600000) + "\"";
        // the earlier winners, which the sale shows while the user is not signed in
        fake.path("/index/_clt4_4G_2015xzym_zsbxfshhdzz_index.json/", "{\"label\":{\"name\":\"Earlier winners\"},"
                + "\"data\":[{\"title\":\"Ann\",\"description\":\"Won a kettle\"}]}");
        fake.action("liveActivity", "queryActivityInfo", "{\"code\":0,\"info\":[{\"activityId\":\"S1\",\"type\":" + type
                + ",\"playType\":1,\"name\":\"Kettle sale\",\"serverTime\":\"" + at(0) + "\"," + times
                + ",\"ext\":{\"preTime\":\"" + at(-900000) + "\",\"stepSize\":100,\"frequency\":60,"
                + "\"commodityInfo\":{\"id\":55,\"name\":\"Kettle\",\"price\":" + price + ",\"marketprice\":25900,\"count\":3}}}]}");
        return openChannel("{\"title\":\"Shop\",\"activityVersion\":2,\"activityInfo\":[{\"activityId\":\"S1\",\"type\":"
                + type + "," + times + "}]}");
    }

    @Test
    public void guessSendsThePriceInFen() throws Exception {
        fake.action("liveActivity", "auctionForPrice", "{\"code\":0,\"msg\":\"ok\"}");
        LiveInteractActivity activity = openSale(3);
        EditText price = waitFor(activity, R.id.et_input_prise);
        // the price field and its button have room on the panel (the records and the panel's other rows took it all)
        View submit = activity.findViewById(R.id.btn_guess_price_submit);
        FakeServer.idleUntil(() -> price.getHeight() > 0);
        assertTrue(submit.getHeight() > 0 && submit.getBottom() <= ((View) submit.getParent()).getHeight());

        price.setText("12.5");
        activity.findViewById(R.id.btn_guess_price_submit).performClick();

        FakeServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("auctionClosed") != null);
        FakeServer.Call guess = fake.calls("liveActivity", "auctionForPrice").get(0);
        assertEquals("1250", guess.params.get("auctionFee"));
        assertEquals("55", guess.params.get("commodityId"));
        assertEquals("S1", guess.params.get("activityId"));
        // the guess is shown back in the field with its cents
        assertEquals(activity.getString(R.string.my_price, "12.50"), price.getText().toString());
    }

    @Test
    public void fixedPriceShowsItsFen() throws Exception {
        LiveInteractActivity activity = openSale(10, 1999);
        TextView fixed = waitFor(activity, R.id.tv_fixed_price);
        FakeServer.idleUntil(() -> fixed.isShown() && fixed.getText().length() > 0);
        assertEquals("一口价:19.99元", fixed.getText().toString());
        // the price and its buy button have room on the panel (they lay below the records, at no height)
        View buy = activity.findViewById(R.id.btn_guess_price_submit);
        FakeServer.idleUntil(() -> fixed.getHeight() > 0);
        assertTrue(buy.getHeight() > 0 && buy.getBottom() <= ((View) buy.getParent()).getHeight());
    }

    @Test
    public void praiseButtonHasRoomToBeTapped() throws Exception {
        LiveInteractActivity activity = openSale(4);
        View praise = waitFor(activity, R.id.praise);

        // below the user's records, which took the whole panel
        FakeServer.idleUntil(() -> praise.isShown() && praise.getHeight() > 0);
        assertTrue(praise.getHeight() >= 40 * praise.getResources().getDisplayMetrics().density);
    }

    /** A praise game (type 4) of activity P1, under way until endTime. */
    private static String praiseGame(String endTime) {
        return "{\"code\":0,\"info\":[{\"activityId\":\"P1\",\"type\":4,\"playType\":1,\"name\":\"Cheers\","
                + "\"serverTime\":\"" + at(0) + "\",\"startTime\":\"" + at(-600000) + "\",\"endTime\":\"" + endTime + "\","
                + "\"ext\":{\"preTime\":\"" + at(-900000) + "\",\"commodityInfo\":{\"id\":57,\"name\":\"Scarf\"}}}]}";
    }

    @Test
    public void praiseCountIsSentWhenItsCountdownEnds() throws Exception {
        String end = at(6000);
        fake.action("liveActivity", "queryActivityInfo", praiseGame(end));
        fake.action("liveActivity", "auctionForPrice", "{\"code\":0,\"msg\":\"ok\"}");
        LiveInteractActivity activity = openChannel("{\"title\":\"Cheers\",\"activityVersion\":2,\"activityInfo\":"
                + "[{\"activityId\":\"P1\",\"type\":4,\"startTime\":\"" + at(-600000) + "\",\"endTime\":\"" + end + "\"}]}");
        View praise = waitFor(activity, R.id.praise);
        FakeServer.idleUntil(() -> praise.isShown());

        // the countdown shows the minutes and seconds left
        String shown = "";
        for (int id : new int[] {R.id.tv_auciton_product_count_time_one, R.id.tv_auciton_product_count_time_two,
                R.id.tv_auciton_product_count_time_three, R.id.tv_auciton_product_count_time_four}) {
            shown += ((TextView) activity.findViewById(id)).getText();
        }
        assertTrue(shown, shown.matches("000[1-6]"));
        praise.performClick();
        praise.performClick();
        praise.performClick();
        // the game that follows, which the panel loads once this one ends
        fake.action("liveActivity", "queryActivityInfo", praiseGame(at(600000)));

        FakeServer.idleUntil(() -> !fake.calls("liveActivity", "auctionForPrice").isEmpty()
                && fake.calls("liveActivity", "queryActivityInfo").size() > 1);
        FakeServer.Call sent = fake.calls("liveActivity", "auctionForPrice").get(0);
        assertEquals("3", sent.params.get("praiseCount"));
        assertEquals("P1", sent.params.get("activityId"));
        assertEquals("P1", fake.calls("liveActivity", "queryActivityInfo").get(1).params.get("activityIds"));
    }

    @Test
    public void emptyGuessIsRefused() throws Exception {
        LiveInteractActivity activity = openSale(3);
        EditText price = waitFor(activity, R.id.et_input_prise);

        activity.findViewById(R.id.btn_guess_price_submit).performClick();

        assertEquals(activity.getString(R.string.illegal_input_price), price.getText().toString());
        FakeServer.idleUntil(() -> true);
        assertTrue(fake.calls("liveActivity", "auctionForPrice").isEmpty());
    }

    @Test
    public void auctionBidSpendsTheCoupon() throws Exception {
        fake.action("order", "searchCoupon", "{\"code\":0,\"info\":{\"records\":[{\"status\":\"1\",\"code\":\"C1\","
                + "\"fee\":\"500\",\"start\":\"" + at(0) + "\",\"end\":\"" + at(0) + "\"}]}}");
        fake.action("liveActivity", "auction", "{\"code\":0,\"msg\":\"ok\"}");
        LiveInteractActivity activity = openSale(2);
        Button buy = waitFor(activity, R.id.btn_auciton_product_buy);
        android.view.View auction = buy;
        while (!(auction instanceof com.zalvafen.video.fragment.view.AuctionView)) {
            auction = (android.view.View) auction.getParent();
        }
        final Object view = auction;
        // the coupon list reaches the view after the reply is parsed, not when the request is sent
        FakeServer.idleUntil(() -> !((java.util.List<?>) ReflectionHelpers.getField(view, "couponRecords")).isEmpty());
        // the buy button has room on the panel (it stood under all of the panel's rows, at no height)
        FakeServer.idleUntil(() -> buy.isShown() && buy.getHeight() > 0);

        buy.performClick();
        FakeServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("auctionDialog") != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("auctionDialog");
        confirm.getDialog().findViewById(R.id.dialog_auction_secondBtn).performClick();

        FakeServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("bidSuccess") != null);
        FakeServer.Call bid = fake.calls("liveActivity", "auction").get(0);
        assertEquals("S1", bid.params.get("activityId"));
        assertEquals("C1", bid.params.get("couponCode"));
        assertEquals("55", bid.params.get("commodityId"));
    }

    @Test
    public void auctionWithoutCouponOnlyHints() throws Exception {
        LiveInteractActivity activity = openSale(2);
        Button buy = waitFor(activity, R.id.btn_auciton_product_buy);

        buy.performClick();

        assertEquals(activity.getString(R.string.no_coupon_ticket), ShadowToast.getTextOfLatestToast());
        assertTrue(fake.calls("liveActivity", "auction").isEmpty());
    }

    @Test
    public void auctionShowsTheUsersRecords() throws Exception {
        fake.action("liveActivity", "queryUserAction", "{\"code\":0,\"info\":{\"total\":1,\"data\":[{\"createTime\":\""
                + at(0) + "\",\"ext\":\"{\\\"type\\\":\\\"2\\\",\\\"activityId\\\":\\\"S1\\\",\\\"status\\\":1}\"}]}}");
        LiveInteractActivity activity = openSale(2);

        View[] panel = new View[1];
        // the reply ends either in the record list or in the record panel's error message
        FakeServer.idleUntil(() -> activity.findViewById(R.id.interact_list) != null
                && (((TextView) (panel[0] = (View) activity.findViewById(R.id.interact_list).getParent())
                        .findViewById(R.id.empty_message)).getText().toString().contains("错误码")
                || ((ListView) panel[0].findViewById(android.R.id.list)).getAdapter() != null));
        List<String> texts = new ArrayList<>();
        collectTexts(panel[0], texts);
        assertFalse(texts.toString(), texts.stream().anyMatch(text -> text.contains("错误码")));
        ListView records = panel[0].findViewById(android.R.id.list);
        assertEquals(1, records.getAdapter().getCount() - records.getHeaderViewsCount() - records.getFooterViewsCount());
        assertTrue(panel[0].findViewById(R.id.interact_list).getVisibility() == View.VISIBLE);

        // the window shows again, as after another screen: the signed-in user keeps her records
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        ShadowLooper.idleMainLooper();
        assertFalse(activity.findViewById(R.id.userNotLogin_linLyt).isShown());
        assertTrue(panel[0].isShown());
    }

    @Test
    public void signedOutUserIsOfferedSignInOnTheSale() throws Exception {
        LiveInteractActivity activity = openSale(2);
        waitFor(activity, R.id.btn_auciton_product_buy);
        AppState.getInstance().setRemembered(false);

        // the window shows again, as after another screen: the sale checks the sign-in
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        TextView[] winners = new TextView[1];
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            winners[0] = activity.findViewById(R.id.auciton_num_tv);
            return winners[0] != null && winners[0].isShown();
        });
        assertEquals("Earlier winners", winners[0].getText().toString());
        activity.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void auctionMenuOpensTheRules() throws Exception {
        LiveInteractActivity activity = openSale(2);
        FakeServer.idleUntil(() -> activity.findViewById(R.id.rg_live_auction_normal_menu).getVisibility() == View.VISIBLE);
        View rules = activity.findViewById(R.id.rbtn_menu_rule);
        assertTrue(rules.isShown());

        rules.performClick();

        FakeServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("mActivityRules") != null);
    }

    @Test
    public void gameWhoseTimeIsOverShowsAsAuction() throws Exception {
        LiveInteractActivity activity = openChannel("{\"title\":\"Shop\",\"activityVersion\":2,\"activityInfo\":"
                + "[{\"activityId\":\"G1\",\"type\":9,\"startTime\":\"" + at(-1200000) + "\",\"endTime\":\""
                + at(-600000) + "\"}]}");

        FakeServer.idleUntil(() -> activity.findViewById(R.id.rg_live_auction_normal_menu).getVisibility() == View.VISIBLE
                || activity.findViewById(R.id.rg_live_auction_game_menu).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rg_live_auction_game_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rg_live_auction_normal_menu).getVisibility());
    }

    @Test
    public void shakeIsToldToThePageThatAskedForIt() throws Exception {
        ShakeShakeActivity activity = Robolectric.buildActivity(ShakeShakeActivity.class).setup().get();
        ShadowWebView page = shadowOf(ShakeShakeActivity.webView);
        ((ProxyBridge<?>) page.getJavascriptInterface("mAndroid"))
                .invokeJsApi("set_shake_state", "{\"callback\":\"shook\",\"state\":1}");
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[] {25f, 9.8f, 0f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:shook('{\"state\":0,\"msg\":\"摇一摇\"}')", page.getLastLoadedUrl());

        ((ProxyBridge<?>) page.getJavascriptInterface("mAndroid")).invokeJsApi("set_shake_state", "{\"state\":3}");
        assertTrue(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    private <V extends View> V waitFor(LiveInteractActivity activity, int id) throws Exception {
        FakeServer.idleUntil(() -> activity.findViewById(id) != null);
        return (V) activity.findViewById(id);
    }

    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void collectButtons(View view, String text, List<Button> out) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            out.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectButtons(((ViewGroup) view).getChildAt(i), text, out);
            }
        }
    }

    @Test
    public void voteAnsweredWithoutACodeIsNotTakenForASuccess() throws Exception {
        fake.action("liveInteractive", "userVote", "{\"msg\":\"busy\"}");
        fake.action("liveInteractive", "getActivityVoteInfo", QUESTION);
        LiveInteractActivity activity = openChannel(VOTE);

        Button volley = voteFor(activity, "Volley");

        // the answer gave no code, so the vote did not count: the user can vote again
        FakeServer.idleUntil(() -> {
            volley.performClick();
            return fake.calls("liveInteractive", "userVote").size() >= 2;
        });
        assertFalse(activity.getString(R.string.vote_normal_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(volley.isEnabled());
    }

    @Test
    public void guessSubmittedAgainAfterItWasSentIsRefused() throws Exception {
        fake.action("liveActivity", "auctionForPrice", "{\"code\":0,\"msg\":\"ok\"}");
        LiveInteractActivity activity = openSale(3);
        EditText price = waitFor(activity, R.id.et_input_prise);
        View submit = activity.findViewById(R.id.btn_guess_price_submit);
        price.setText("12.5");
        submit.performClick();
        FakeServer.idleUntil(() -> activity.getString(R.string.my_price, "12.50").equals(price.getText().toString()));

        // the field shows the guess sent, which is no price: the second submit is refused (it crashed the page)
        submit.performClick();

        assertEquals(activity.getString(R.string.illegal_input_price), price.getText().toString());
        assertTrue(submit.isEnabled());
        FakeServer.idleUntil(() -> true);
        assertEquals(1, fake.calls("liveActivity", "auctionForPrice").size());
    }

    @Test
    public void bidRefusedWithoutAMessageCanBeMadeAgain() throws Exception {
        fake.action("order", "searchCoupon", "{\"code\":0,\"info\":{\"records\":[{\"status\":\"1\",\"code\":\"C1\","
                + "\"fee\":\"500\",\"start\":\"" + at(0) + "\",\"end\":\"" + at(0) + "\"}]}}");
        fake.action("liveActivity", "auction", "{\"code\":3}");
        LiveInteractActivity activity = openSale(2);
        Button buy = waitFor(activity, R.id.btn_auciton_product_buy);
        View auction = buy;
        while (!(auction instanceof com.zalvafen.video.fragment.view.AuctionView)) {
            auction = (View) auction.getParent();
        }
        final Object view = auction;
        FakeServer.idleUntil(() -> !((List<?>) ReflectionHelpers.getField(view, "couponRecords")).isEmpty());
        FakeServer.idleUntil(() -> buy.isShown() && buy.getHeight() > 0);

        buy.performClick();
        FakeServer.idleUntil(() -> activity.getSupportFragmentManager().findFragmentByTag("auctionDialog") != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("auctionDialog");
        confirm.getDialog().findViewById(R.id.dialog_auction_secondBtn).performClick();

        // the refusal gives the buy button back (it stayed disabled)
        FakeServer.idleUntil(() -> !fake.calls("liveActivity", "auction").isEmpty());
        FakeServer.idleUntil(() -> buy.isEnabled());
    }

    @Test
    public void lotteryDrawWhoseReplyCannotBeReadSaysSo() throws Exception {
        String prize = "{\"prizeid\":1,\"level\":\"First prize\",\"name\":\"Tablet\",\"prizeToken\":\"p1\",\"nowCount\":1}";
        fake.action("liveInteractive", "getAllPrizeSet", "{\"code\":0,\"info\":[" + prize + "]}");
        fake.action("liveInteractive", "getActivityInfo", "{\"code\":0,\"info\":{\"atype\":1,\"startTime\":\""
                + at(-600000) + "\",\"endTime\":\"" + at(600000) + "\"}}");
        // the draw's reply is not JSON
        fake.action("liveInteractive", "getLotteryResult", "<html>busy</html>");
        LiveInteractActivity activity = openChannel("{\"title\":\"Gala\",\"lotteryid\":\"LOT1\",\"lotteryname\":\"Lucky draw\"}");

        Button draw = waitFor(activity, R.id.lottery_action_btn);
        FakeServer.idleUntil(() -> draw.isEnabled() && draw.isShown() && draw.getHeight() > 0);
        draw.performClick();
        FakeServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(activity.getString(R.string.getData_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stockGuessAnsweredEmptyCanBeSentAgain() throws Exception {
        // the guess gets an empty answer: the user is told it failed and may send it again
        fake.action("liveActivity", "auctionForPrice", "");
        String times = "\"startTime\":\"" + at(-600000) + "\",\"endTime\":\"" + at(600000) + "\"";
        fake.action("liveActivity", "queryActivityInfo", "{\"code\":0,\"info\":[{\"activityId\":\"K1\",\"type\":8,"
                + "\"playType\":1,\"name\":\"Index guess\",\"serverTime\":\"" + at(0) + "\"," + times
                + ",\"ext\":{\"preTime\":\"" + at(-900000) + "\",\"commitStartTime\":\"" + at(-300000)
                + "\",\"commitEndTime\":\"" + at(300000) + "\",\"commodityInfo\":{\"id\":56,\"name\":\"Index\","
                + "\"indextype\":\"SSE\",\"stockcode\":\"000001\"}}}]}");
        LiveInteractActivity activity = openChannel("{\"title\":\"Markets\",\"activityVersion\":2,\"activityInfo\":"
                + "[{\"activityId\":\"K1\",\"type\":8," + times + "}]}");
        EditText index = waitFor(activity, R.id.Index_edit);
        Button commit = activity.findViewById(R.id.commite_btn);
        FakeServer.idleUntil(() -> index.isEnabled() && commit.isEnabled());

        index.setText("3200");
        commit.performClick();

        FakeServer.idleUntil(() -> activity.getString(R.string.guessFailed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("3200", fake.calls("liveActivity", "auctionForPrice").get(0).params.get("guessInfo"));
        assertTrue(index.isEnabled());
        assertTrue(commit.isEnabled());
    }

    @Test
    public void closedAuctionSendsTheBidTypedOnTheKeyboard() throws Exception {
        fake.action("liveActivity", "auctionForPrice", "{\"code\":0,\"msg\":\"ok\"}");
        LiveInteractActivity activity = openSale(1);
        TextView shown = waitFor(activity, R.id.btn_input_prise);
        View panel = activity.findViewById(R.id.auction_layout);

        // the keyboard opens over the panel, the user types a bid and closes the keyboard
        panel.layout(0, 0, 480, 1000);
        panel.layout(0, 0, 480, 600);
        ((EditText) activity.findViewById(R.id.comment_input_et)).setText("25");
        panel.layout(0, 0, 480, 1000);
        activity.findViewById(R.id.btn_guess_price_submit).performClick();

        FakeServer.idleUntil(() -> !fake.calls("liveActivity", "auctionForPrice").isEmpty());
        assertEquals("2500", fake.calls("liveActivity", "auctionForPrice").get(0).params.get("auctionFee"));
        assertEquals(activity.getString(R.string.auction_close_price, "25"), shown.getText().toString());
    }
}
