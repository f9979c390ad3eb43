package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvafen.video.CouponsActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.InteractiveActivity;
import com.zalvafen.video.VipCouponsActivity;
import com.zalvafen.video.beans.Record;
import com.zalvafen.video.fragment.EmptyVipCouponsFragment;
import com.zalvafen.video.fragment.HaveVipCouponsFragment;
import com.zalvafen.video.fragment.NoCouponsFragment;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Coupons: the user's exchange coupons and VIP coupons, listed, picked and used. */
@RunWith(RobolectricTestRunner.class)
public class CouponsJobTest {
    private static final String TWO_COUPONS = "{\"code\":0,\"info\":{\"records\":["
            + "{\"status\":\"1\",\"start\":\"2016-01-01\",\"end\":\"2016-12-31\",\"fee\":\"1050\",\"code\":\"c1\",\"scope\":\"0\",\"name\":\"Auction coupon\"},"
            + "{\"status\":\"2\",\"start\":\"2015-01-01\",\"end\":\"2015-12-31\",\"fee\":\"500\",\"code\":\"c2\",\"scope\":\"1\",\"name\":\"Old coupon\"}]}}";
    private static final String VIP_COUPON = "{\"code\":0,\"total\":1,\"info\":[{\"status\":1,\"subCount\":\"30\","
            + "\"receiveDate\":\"2016-01-01\",\"endDate\":\"2016-12-31\",\"productId\":\"1000000228\",\"coupnNo\":\"V-77\"}]}";

    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
        AppState.getInstance().setRemembered(true);
        CouponsActivity.hasCheckedCoupons = false;
        fake.action("order", "getBandCoupon", "{\"code\":0}");
    }

    @After
    public void tearDown() {
        AppState.getInstance().setRemembered(false);
        fake.stop();
    }

    private static <T extends Activity> T open(Class<T> type, boolean fromUserCenter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (fromUserCenter) {
            intent.putExtra("isFromUserCenter", true).putExtra("isVip", false);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Fragment shown(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.ll_coupons_root);
    }

    @Test
    public void myCouponsAreListedFromTheUserCentre() throws Exception {
        fake.action("order", "searchCoupon", TWO_COUPONS);
        CouponsActivity activity = open(CouponsActivity.class, true);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        assertEquals("5", fake.calls("order", "getBandCoupon").get(0).params.get("channelNo"));
        assertEquals("tok-1", fake.calls("order", "searchCoupon").get(0).params.get("token"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Auction coupon", ((TextView) row.findViewById(R.id.tv_dhq_type)).getText().toString());
        assertEquals(activity.getString(R.string.dhq_value) + "10.5",
                ((TextView) row.findViewById(R.id.tv_dhq_fee)).getText().toString());
    }

    @Test
    public void noCouponsShowsTheEmptyPage() throws Exception {
        fake.action("order", "searchCoupon", "{\"code\":0,\"info\":{\"records\":[]}}");
        CouponsActivity activity = open(CouponsActivity.class, true);
        FakeServer.idleUntil(() -> shown(activity) instanceof NoCouponsFragment);
    }

    @Test
    public void theAuctionGetsTheUsableCouponPickedAndNotAnExpiredOne() throws Exception {
        fake.action("order", "searchCoupon", TWO_COUPONS);
        CouponsActivity activity = open(CouponsActivity.class, false);
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        int header = list.getHeaderViewsCount();

        list.performItemClick(null, header + 1, 1);
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.dhq_invalid), ShadowToast.getTextOfLatestToast());

        list.performItemClick(null, header, 0);
        assertTrue(activity.isFinishing());
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals("c1", ((Record) shadowOf(activity).getResultIntent().getSerializableExtra("Record")).getCode());
    }

    @Test
    public void aVipCouponIsUsedAndTheListReloaded() throws Exception {
        fake.action("coupon", "queryCoupon", VIP_COUPON).action("coupon", "useCoupon", "{\"code\":0}");
        VipCouponsActivity activity = open(VipCouponsActivity.class, true);
        ListView list = (ListView) shown(activity).getView().findViewById(android.R.id.list);
        FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertTrue(shown(activity) instanceof HaveVipCouponsFragment);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("30天", ((TextView) row.findViewById(R.id.hyq_day_count)).getText().toString());
        row.findViewById(R.id.hyq_function_use).performClick();
        FakeServer.idleUntil(() -> fake.calls("coupon", "queryCoupon").size() == 2);
        assertEquals("V-77", fake.calls("coupon", "useCoupon").get(0).params.get("couponCode"));
        assertEquals(HaveVipCouponsFragment.RESULT_COUPON_USED, shadowOf(activity).getResultCode());
        assertEquals(activity.getString(R.string.hyq_use_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noVipCouponsShowsTheEmptyPage() throws Exception {
        fake.action("coupon", "queryCoupon", "{\"code\":0,\"total\":0,\"info\":[]}");
        VipCouponsActivity activity = open(VipCouponsActivity.class, true);
        FakeServer.idleUntil(() -> shown(activity) instanceof EmptyVipCouponsFragment);
        // 去逛逛 has room to be tapped and opens the events
        View shopping = shown(activity).getView().findViewById(R.id.vip_quan_shopping);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(shopping.getWidth() > 0 && shopping.getHeight() > 0);
        shopping.performClick();
        assertEquals(InteractiveActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedVipCouponListShowsTheError() throws Exception {
        // nothing routed: the server answers 404
        VipCouponsActivity activity = open(VipCouponsActivity.class, true);
        View page = shown(activity).getView();
        String prefix = activity.getString(R.string.error).substring(0, 4);
        FakeServer.idleUntil(() -> page.findViewById(R.id.error_message) != null
                && ((TextView) page.findViewById(R.id.error_message)).getText().toString().startsWith(prefix));
        assertEquals(View.GONE, page.findViewById(R.id.pulltorefreshview_hyq).getVisibility());
    }

    @Test
    public void becomingVipFromTheEmptyVipCouponPageShowsTheDialog() throws Exception {
        fake.action("coupon", "queryCoupon", "{\"code\":0,\"total\":0,\"info\":[]}");
        VipCouponsActivity activity = open(VipCouponsActivity.class, true);
        FakeServer.idleUntil(() -> shown(activity) instanceof EmptyVipCouponsFragment);
        shown(activity).getView().findViewById(R.id.vip_quan_become_vip).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
    }

    @Test
    public void aVipCouponUsedAfterTheSecondPageReloadsFromTheFirstPage() throws Exception {
        fake.action("coupon", "queryCoupon", VIP_COUPON.replace("\"total\":1", "\"total\":2"))
                .action("coupon", "useCoupon", "{\"code\":0}");
        VipCouponsActivity activity = open(VipCouponsActivity.class, true);
        HaveVipCouponsFragment page = (HaveVipCouponsFragment) shown(activity);
        ListView list = (ListView) page.getView().findViewById(android.R.id.list);
        FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        page.onPullUpToRefresh(null);
        FakeServer.idleUntil(() -> list.getAdapter().getCount() == 2);

        list.getAdapter().getView(0, null, list).findViewById(R.id.hyq_function_use).performClick();
        FakeServer.idleUntil(() -> fake.calls("coupon", "queryCoupon").size() == 3);
        assertEquals("1", fake.calls("coupon", "queryCoupon").get(2).params.get("page"));
    }

    @Test
    public void myCouponsAreListedAgainAfterAnotherUserSignsIn() throws Exception {
        fake.action("order", "searchCoupon", TWO_COUPONS);
        AppState.getInstance().setSessionKey("uid-a");
        try {
            CouponsActivity first = open(CouponsActivity.class, true);
            ListView list = (ListView) first.findViewById(android.R.id.list);
            FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
            first.finish();

            // another user signs in and opens his coupons: the check ran once, the list still loads
            AppState.getInstance().setSessionKey("uid-b");
            CouponsActivity second = open(CouponsActivity.class, true);
            ListView again = (ListView) second.findViewById(android.R.id.list);
            FakeServer.idleUntil(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
            assertEquals(2, fake.calls("order", "searchCoupon").size());
        } finally {
            AppState.getInstance().setSessionKey(null);
        }
    }

    @Test
    public void myCouponsThatFailedToLoadAreListedAfterATapOnTheError() throws Exception {
        // nothing routed at first: the server answers 404
        CouponsActivity activity = open(CouponsActivity.class, true);
        View page = shown(activity).getView();
        FakeServer.idleUntil(() -> page.findViewById(R.id.error_message) != null && page.findViewById(R.id.error_message).isShown());

        fake.action("order", "searchCoupon", TWO_COUPONS);
        page.findViewById(R.id.error_message).performClick();
        ListView list = (ListView) page.findViewById(android.R.id.list);
        FakeServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertTrue(list.isShown());
    }
}
