package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.chinatelecom.account.lib.ui.WebViewActivity;

import com.google.gson.Gson;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.zalvafen.crypto.Encryptor;
import com.zalvafen.video.AccountSafeActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.ModifyHeadimgActivity;
import com.zalvafen.video.ModifyNicknameActivity;
import com.zalvafen.video.ModifyPasswordActivity;
import com.zalvafen.video.MyAccountActivity;
import com.zalvafen.video.MyWatchEpisodesActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.account.LoginSession;
import com.zalvafen.video.beans.MessageBean;
import com.zalvafen.video.beans.UserBean;
import com.zalvafen.video.database.DatabaseHelper;
import com.zalvafen.video.database.MessageDao;
import com.zalvafen.video.fragment.MyAccountFragment;
import com.zalvafen.video.fragment.PhoneBindFragment;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.ui.activity.LoadingActivity;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** User centre and account: the user tab, my account, nickname, head image, password, account safety. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest {
    private static final String USER_INFO = "{\"code\":0,\"uid\":\"u1\",\"accountNo\":\"13300000001\","
            + "\"nickName\":\"Nick\",\"nickname\":\"Nick\"}";

    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().resetState();
        AppState.getInstance().setPlayerListener(null);
        AppState.getInstance().setToken("token-1");
    }

    @After
    public void tearDown() {
        AppState.getInstance().resetState();
        AppState.getInstance().setPlayerListener(null);
        fake.stop();
    }

    private static void settle(Callable<Boolean> condition) throws Exception {
        FakeServer.idleUntil(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.call();
        });
    }

    /** A user signed in with phone and password, as LoginImpl leaves it. */
    private static UserBean signIn(String json) {
        UserBean user = new Gson().fromJson(json, UserBean.class);
        AppState.getInstance().setUser(user);
        AppState.getInstance().setRemembered(true);
        return user;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The app's start, up to the home tabs, then the user tab. */
    private LoadingActivity openUserTab() throws Exception {
        fake.action("login", "tysxInit", "{\"code\":0,\"info\":{\"token\":\"tok-1\"}}");
        FakeServer.grantPermissions();
        PreferencesUtils.saveFirstLogin(RuntimeEnvironment.getApplication(), false);
        LoadingActivity activity = FakeServer.launchApp();
        settle(() -> !fake.calls("login", "tysxInit").isEmpty() && activity.findViewById(R.id.indicator) != null);
        activity.findViewById(R.id.tab_user).performClick();
        settle(() -> activity.findViewById(R.id.usercenter_newlayout_tv_name) != null);
        return activity;
    }

    @Test
    public void userTabShowsTheSignedInUsersNicknameAndUnreadMessages() throws Exception {
        fake.action("user", "queryUserInfo", USER_INFO);
        MessageDao messages = new MessageDao(OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), DatabaseHelper.class));
        for (String type : new String[] {"0", "1", "2", "3"}) {
            messages.deleteByType(type);
        }
        MessageBean orderNews = new MessageBean();
        orderNews.setId(messages.getNextId());
        orderNews.setType(2);
        messages.add(orderNews);
        LoadingActivity activity = openUserTab();
        TextView name = (TextView) activity.findViewById(R.id.usercenter_newlayout_tv_name);
        settle(() -> name.getText().toString().endsWith("Nick"));

        assertEquals(activity.getString(R.string.user_center_nickname) + "Nick", name.getText().toString());
        assertEquals("1", ((TextView) activity.findViewById(R.id.usercenter_text_news_num)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.usercenter_newlayout_tv_login).getVisibility());
        assertTrue(activity.findViewById(R.id.usercenter_newlayout_tv_modify_nickname).isShown());
        assertEquals("tok-1", fake.calls("user", "queryUserInfo").get(0).params.get("token"));

        // the followed series' row carries its name and opens their page under it
        View episodes = activity.findViewById(R.id.usercenter_newlayout_mywatchepisodes);
        ArrayList<View> label = new ArrayList<>();
        episodes.findViewsWithText(label, "我的追剧", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(label.isEmpty());
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        episodes.performClick();
        MyWatchEpisodesActivity page = Robolectric.buildActivity(MyWatchEpisodesActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("我的追剧", ((TextView) page.findViewById(R.id.ty_title_tv)).getText().toString());
    }

    @Test
    public void telecomUsersNameOpensTheTelecomAccountPage() throws Exception {
        fake.action("user", "queryUserInfo", USER_INFO);
        LoginSession session = new LoginSession();
        session.setToken("ct-token");
        AppState.getInstance().setPlayerListener(session);
        LoadingActivity activity = openUserTab();
        settle(() -> activity.findViewById(R.id.usercenter_newlayout_ll_name).isShown());

        activity.findViewById(R.id.usercenter_newlayout_ll_name).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("ct-token", next.getStringExtra("accessToken"));
    }

    @Test
    public void userTabOffersSignInToAGuest() throws Exception {
        LoadingActivity activity = openUserTab();
        settle(() -> activity.findViewById(R.id.usercenter_newlayout_tv_login).isShown());
        activity.findViewById(R.id.usercenter_newlayout_tv_login).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("fromUserCenter", next.getStringExtra("fromUserCenter"));
        // the account actions are a signed-in user's only
        assertFalse(activity.findViewById(R.id.usercenter_newlayout_tv_modify_pwd).isShown());
    }

    @Test
    public void signingOutFromTheUserTabLeavesAGuest() throws Exception {
        fake.action("user", "queryUserInfo", USER_INFO);
        fake.action("login", "userloginout", "{\"code\":0}");
        signIn(USER_INFO);
        LoadingActivity activity = openUserTab();
        settle(() -> activity.findViewById(R.id.usercenter_newlayout_tv_change_phone).isShown());

        // the sign-out ignores a click within two seconds of the last one (another test's)
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        activity.findViewById(R.id.usercenter_newlayout_tv_change_phone).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        settle(() -> !fake.calls("login", "userloginout").isEmpty() && !AppState.getInstance().isRemembered());
    }

    @Test
    public void myAccountShowsTheBoundPhone() throws Exception {
        signIn("{\"uid\":\"u1\",\"phone\":\"13300000001\"}");
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

        assertTrue(activity.getCurrentFragment() instanceof MyAccountFragment);
        assertEquals("13300000001", ((TextView) activity.findViewById(R.id.my_account_phone)).getText().toString());
    }

    @Test
    public void myAccountWithoutAPhoneAsksToBindOne() throws Exception {
        signIn("{\"uid\":\"u1\"}");
        MyAccountActivity activity = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

        assertTrue(activity.getCurrentFragment() instanceof PhoneBindFragment);
    }

    @Test
    public void nicknameChangeIsSavedAndTheUserCentreTold() throws Exception {
        fake.action("user", "modifyNickName", "{\"code\":0}");
        signIn("{\"uid\":\"u1\",\"nickName\":\"Old\"}");
        ModifyNicknameActivity activity = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();
        assertEquals("Old", ((EditText) activity.findViewById(R.id.modify_userid_userid)).getText().toString());

        type(activity, R.id.modify_userid_userid, "NewNick");
        activity.findViewById(R.id.submit_userid).performClick();
        FakeServer.idleUntil(activity::isFinishing);

        assertEquals("NewNick", fake.calls("user", "modifyNickName").get(0).params.get("nickName"));
        assertEquals("NewNick", AppState.getInstance().getUser().getNickName());
        assertEquals(200, shadowOf(activity).getResultCode());
        assertEquals("com.zalvafen.video.user.refresh.user.center",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    @Test
    public void nicknameTooShortIsRefusedWithoutARequest() throws Exception {
        signIn("{\"uid\":\"u1\",\"nickName\":\"Old\"}");
        ModifyNicknameActivity activity = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();

        type(activity, R.id.modify_userid_userid, "abc");
        activity.findViewById(R.id.submit_userid).performClick();

        assertEquals("2-9个汉字或4-16个字母/数字", ShadowToast.getTextOfLatestToast());
        assertTrue(fake.calls().isEmpty());
    }

    @Test
    public void nicknameTheServerRefusesIsNotKept() throws Exception {
        fake.action("user", "modifyNickName", "{\"code\":1,\"msg\":\"taken\"}");
        signIn("{\"uid\":\"u1\",\"nickName\":\"Old\"}");
        ModifyNicknameActivity activity = Robolectric.buildActivity(ModifyNicknameActivity.class).setup().get();

        type(activity, R.id.modify_userid_userid, "NewNick");
        activity.findViewById(R.id.submit_userid).performClick();
        FakeServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("taken[1]", ShadowToast.getTextOfLatestToast());
        assertEquals("Old", AppState.getInstance().getUser().getNickName());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void passwordChangeSendsBothPasswordsAndCloses() throws Exception {
        fake.action("user", "modifyUserPwd", "{\"code\":0}");
        signIn("{\"uid\":\"u1\",\"accountNo\":\"13300000001\"}");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();

        type(activity, R.id.modify_passwd_old_passwd, "oldpass1");
        type(activity, R.id.modify_passwd_new_passwd, "newpass1");
        activity.findViewById(R.id.submit_modify_passwd).performClick();
        FakeServer.idleUntil(activity::isFinishing);

        FakeServer.Call call = fake.calls("user", "modifyUserPwd").get(0);
        assertEquals(Encryptor.encrypt("oldpass1".getBytes()), call.params.get("password"));
        assertEquals(Encryptor.encrypt("newpass1".getBytes()), call.params.get("newPassword"));
        assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongOldPasswordIsToldAndTheScreenStays() throws Exception {
        fake.action("user", "modifyUserPwd", "{\"code\":848,\"msg\":\"wrong\"}");
        signIn("{\"uid\":\"u1\",\"accountNo\":\"13300000001\"}");
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();

        type(activity, R.id.modify_passwd_old_passwd, "oldpass1");
        type(activity, R.id.modify_passwd_new_passwd, "newpass1");
        activity.findViewById(R.id.submit_modify_passwd).performClick();
        FakeServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("原密码输入错误，请重新输入！", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void headImageChoiceIsKept() throws Exception {
        ModifyHeadimgActivity activity = Robolectric.buildActivity(ModifyHeadimgActivity.class).setup().get();

        activity.findViewById(R.id.headimg_3).performClick();

        assertEquals(3, PreferencesUtils.getHeadImg(activity));
        assertEquals(100, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountSafetySignsOutAndOffersSignIn() throws Exception {
        fake.action("login", "userloginout", "{\"code\":0}");
        signIn("{\"uid\":\"u1\",\"nickName\":\"Nick\"}");
        PreferencesUtils.saveHeadImgUrl(RuntimeEnvironment.getApplication(), "http://img.example/h.png");
        AccountSafeActivity activity = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        assertEquals("Nick", ((TextView) activity.findViewById(R.id.usercenter_newlayout_tv_modify_nickname)).getText().toString());

        activity.findViewById(R.id.usercenter_newlayout_tv_change_phone).performClick();
        assertEquals(LoginAndRegisterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        FakeServer.idleUntil(() -> !AppState.getInstance().isRemembered());

        assertEquals("token-1", fake.calls("login", "userloginout").get(0).params.get("token"));
        assertEquals("", PreferencesUtils.getNickname(activity));
    }

    @Test
    public void myAccountRebuiltFromSavedStateShowsOneBindPage() throws Exception {
        signIn("{\"uid\":\"u1\"}");
        org.robolectric.android.controller.ActivityController<MyAccountActivity> controller =
                Robolectric.buildActivity(MyAccountActivity.class).setup();

        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }
}
