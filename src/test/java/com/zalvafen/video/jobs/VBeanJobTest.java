package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.video.DepositActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.VBeanActivity;
import com.zalvafen.video.VBeanCustomActivity;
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

import java.util.Map;

/** V-beans: the user picks a pack (or a number of beans) in the user centre and pays for it. */
@RunWith(RobolectricTestRunner.class)
public class VBeanJobTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
        fake.action("user", "weixinPay", "{\"code\":0,\"msg\":\"ok\"}");
    }

    @After
    public void tearDown() {
        fake.stop();
    }

    private static <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void packIsPaidByWeChatForItsPrice() throws Exception {
        VBeanActivity activity = start(VBeanActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VBeanActivity.class));
        // the pack says what it gives and costs
        android.view.ViewGroup pack = (android.view.ViewGroup) activity.findViewById(R.id.activity_vbean_1000bean);
        assertEquals("1000V豆（10元）", ((TextView) pack.getChildAt(0)).getText().toString());
        pack.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DepositActivity.class.getName(), next.getComponent().getClassName());

        DepositActivity deposit = start(DepositActivity.class, next);
        assertEquals("您将充值1000V豆，本次需支付10.0元", ((TextView) deposit.findViewById(R.id.userNotic_tv)).getText().toString());
        assertEquals(deposit.getString(R.string.rmbPrice, "10.0"),
                ((TextView) deposit.findViewById(R.id.payMoney_tv)).getText().toString());
        deposit.findViewById(R.id.payOrderNow_btn).performClick();
        FakeServer.idleUntil(() -> !fake.calls("user", "weixinPay").isEmpty());
        Map<String, String> order = fake.calls("user", "weixinPay").get(0).params;
        assertEquals("1000", order.get("amount"));
        assertEquals("tok-1", order.get("token"));
        // WeChat is not installed here: the user is told so instead of paying
        FakeServer.idleUntil(() -> deposit.getString(R.string.share_weixin_toast).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void customBeansArePricedAtAHundredAYuan() {
        VBeanCustomActivity custom = start(VBeanCustomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VBeanCustomActivity.class));
        ((EditText) custom.findViewById(R.id.activity_vbean_custom_inputBeans)).setText("150");
        assertEquals("1.5", ((TextView) custom.findViewById(R.id.activity_vbean_custom_paymoney)).getText().toString());
        custom.findViewById(R.id.activity_vbean_custom_recharge).performClick();
        Intent next = shadowOf(custom).getNextStartedActivity();
        assertEquals("150", next.getStringExtra(DepositActivity.KEY_V_BEAN_ACCOUNT));
        assertEquals("1.5", next.getStringExtra(DepositActivity.KEY_PAY_MONEY_ACCOUNT));
    }

    @Test
    public void noBeansEnteredOpensNoPayment() {
        VBeanCustomActivity custom = start(VBeanCustomActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VBeanCustomActivity.class));
        custom.findViewById(R.id.activity_vbean_custom_recharge).performClick();
        assertNull(shadowOf(custom).getNextStartedActivity());
        assertEquals(custom.getString(R.string.vbean_custom_novbeans), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aZeroAmountIsRefused() {
        DepositActivity deposit = start(DepositActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DepositActivity.class)
                        .putExtra(DepositActivity.KEY_V_BEAN_ACCOUNT, "0")
                        .putExtra(DepositActivity.KEY_PAY_MONEY_ACCOUNT, "0"));
        deposit.findViewById(R.id.payOrderNow_btn).performClick();
        assertEquals("支付金额错误", ShadowToast.getTextOfLatestToast());
        assertTrue(fake.calls().isEmpty());
    }
}
