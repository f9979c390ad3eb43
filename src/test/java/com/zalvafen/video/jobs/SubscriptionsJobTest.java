package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import android.view.View;

import com.zalvafen.video.MySubscribeActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SubscribeMainPageActivity;
import com.zalvafen.video.SubscriptionActivity;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Subscriptions and self media: SubscriptionActivity's columns and an uploader's page. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionsJobTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("token-1");
        AppState.getInstance().setUser(new Gson().fromJson("{\"uid\":\"u1\",\"phone\":\"13300000000\"}", UserBean.class));
        AppState.getInstance().setRemembered(true);
    }

    @After
    public void tearDown() {
        AppState.getInstance().setRemembered(false);
        AppState.getInstance().setUser(null);
        fake.stop();
    }

    private static String column(String id, String name) {
        return "{\"productId\":\"" + id + "\",\"productName\":\"" + name + "\",\"description\":\"d\"}";
    }

    private SubscriptionActivity openColumns() throws Exception {
        fake.action("subScribe", "getInfoByUID", "{\"code\":0,\"info\":[" + column("p1", "Sports") + "]}");
        fake.action("subScribe", "getList", "{\"code\":0,\"info\":[" + column("p1", "Sports") + "," + column("p2", "News") + "]}");
        final SubscriptionActivity activity = Robolectric.buildActivity(SubscriptionActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SubscriptionActivity.class)).setup().get();
        FakeServer.idleUntil(() -> fake.calls("subScribe", null).size() == 2
                && names(activity, R.id.subscription_recommend_list).size() == 1);
        return activity;
    }

    private static java.util.List<String> names(SubscriptionActivity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.subscription_title)).getText().toString());
        }
        return out;
    }

    /** Taps the action button of the first recommended column and confirms the dialog. */
    private static void subscribeFirstRecommended(SubscriptionActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.subscription_recommend_list);
        list.getAdapter().getView(0, null, list).findViewById(R.id.subscription_action).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void subscribingMovesARecommendedColumnToMine() throws Exception {
        SubscriptionActivity activity = openColumns();
        assertEquals(java.util.Arrays.asList("Sports"), names(activity, R.id.my_subscription_list));
        assertEquals(java.util.Arrays.asList("News"), names(activity, R.id.subscription_recommend_list));

        fake.action("subScribe", "toSubscribe", "{\"code\":0,\"msg\":\"ok\"}");
        subscribeFirstRecommended(activity);
        FakeServer.idleUntil(() -> names(activity, R.id.my_subscription_list).size() == 2);
        assertEquals("p2", fake.calls("subScribe", "toSubscribe").get(0).params.get("projectid"));
        assertEquals(0, names(activity, R.id.subscription_recommend_list).size());
    }

    @Test
    public void subscriptionRefusedByTheServerKeepsTheColumnRecommended() throws Exception {
        SubscriptionActivity activity = openColumns();
        fake.action("subScribe", "toSubscribe", "{\"code\":709001,\"msg\":\"余额不足\"}");
        subscribeFirstRecommended(activity);
        FakeServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("709001:余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Arrays.asList("News"), names(activity, R.id.subscription_recommend_list));
    }

    private SubscribeMainPageActivity openUploader() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeMainPageActivity.class);
        intent.putExtra("title", "Chef Wang");
        intent.putExtra("clickParam", "up123");
        intent.putExtra("cover", "");
        final SubscribeMainPageActivity activity = Robolectric.buildActivity(SubscribeMainPageActivity.class, intent).setup().get();
        FakeServer.idleUntil(() -> activity.findViewById(R.id.img_subscribe).getTag() != null
                && "粉丝：5".equals(((TextView) activity.findViewById(R.id.tv_funs)).getText().toString()));
        return activity;
    }

    @Test
    public void followingAnUploaderFromHisPageCountsTheNewFan() throws Exception {
        fake.action("action", "getFavProgram", "{\"code\":0,\"info\":[{\"state\":0}]}");
        fake.action("action", "getFavProgramCount", "{\"code\":0,\"info\":[{\"count\":5}]}");
        fake.action("action", "addFavProgram", "{\"code\":0}");
        final SubscribeMainPageActivity activity = openUploader();
        assertEquals("Chef Wang", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

        activity.findViewById(R.id.img_subscribe).performClick();
        FakeServer.idleUntil(() -> "粉丝：6".equals(((TextView) activity.findViewById(R.id.tv_funs)).getText().toString()));
        assertEquals("up123", fake.calls("action", "addFavProgram").get(0).params.get("contentId"));
        assertEquals("up123", AppState.getInstance().getVideoList().get(AppState.getInstance().getVideoList().size() - 1).getContentId());
    }

    @Test
    public void signedOutUserCannotFollow() throws Exception {
        fake.action("action", "getFavProgram", "{\"code\":0,\"info\":[{\"state\":0}]}");
        fake.action("action", "getFavProgramCount", "{\"code\":0,\"info\":[{\"count\":5}]}");
        SubscribeMainPageActivity activity = openUploader();
        AppState.getInstance().setRemembered(false);
        activity.findViewById(R.id.img_subscribe).performClick();
        assertEquals("未登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, fake.calls("action", "addFavProgram").size());
    }

    @Test
    public void mySubscriptionsListFollowedUploadersAndUnfollowDropsOne() throws Exception {
        fake.action("action", "getFavProgramList", "{\"code\":0,\"info\":{\"data\":["
                + "{\"contentId\":\"up1\",\"title\":\"Chef Wang\"},{\"contentId\":\"up2\",\"title\":\"Travel Li\"}]}}");
        fake.action("action", "delFavProgram", "{\"code\":0}");
        final MySubscribeActivity activity = Robolectric.buildActivity(MySubscribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySubscribeActivity.class)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.fragment_pulltorefresh_listview)
                .findViewById(android.R.id.list);
        FakeServer.idleUntil(() -> uploaders(list).size() == 2);
        assertEquals(java.util.Arrays.asList("Chef Wang", "Travel Li"), uploaders(list));

        int first = list.getHeaderViewsCount();
        list.getAdapter().getView(first, null, list).findViewById(R.id.img_subscribe).performClick();
        FakeServer.idleUntil(() -> uploaders(list).size() == 1);
        assertEquals("up1", fake.calls("action", "delFavProgram").get(0).params.get("contentIds"));
        assertEquals(java.util.Arrays.asList("Travel Li"), uploaders(list));
    }

    private static java.util.List<String> uploaders(ListView list) {
        java.util.List<String> out = new java.util.ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row == null ? null : (TextView) row.findViewById(R.id.tv_title);
            if (title != null) {
                out.add(title.getText().toString());
            }
        }
        return out;
    }

    @Test
    public void uploaderWhoseIdEndsInLettersOpensHisPage() throws Exception {
        fake.action("action", "getFavProgram", "{\"code\":0,\"info\":[{\"state\":0}]}");
        fake.action("action", "getFavProgramCount", "{\"code\":0,\"info\":[{\"count\":5}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubscribeMainPageActivity.class);
        intent.putExtra("title", "Chef Wang");
        intent.putExtra("clickParam", "chefwang");
        intent.putExtra("cover", "");
        final SubscribeMainPageActivity activity = Robolectric.buildActivity(SubscribeMainPageActivity.class, intent).setup().get();
        FakeServer.idleUntil(() -> "粉丝：5".equals(((TextView) activity.findViewById(R.id.tv_funs)).getText().toString()));
        assertEquals("Chef Wang", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aFollowedUploaderWhoseIdEndsInLettersIsListedWithHisFans() throws Exception {
        fake.action("action", "getFavProgramList", "{\"code\":0,\"info\":{\"data\":["
                + "{\"contentId\":\"chef-wang\",\"title\":\"Chef Wang\",\"funscount\":7}]}}");
        final MySubscribeActivity activity = Robolectric.buildActivity(MySubscribeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MySubscribeActivity.class)).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.fragment_pulltorefresh_listview)
                .findViewById(android.R.id.list);
        FakeServer.idleUntil(() -> uploaders(list).size() == 1);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("粉丝：7", ((TextView) row.findViewById(R.id.tv_funs)).getText().toString());
    }
}
