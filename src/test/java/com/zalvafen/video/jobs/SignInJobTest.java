package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;

import com.zalvafen.crypto.Encryptor;
import com.zalvafen.video.AKeyRegisterActivity;
import com.zalvafen.video.EmailRegisterActivity;
import com.zalvafen.video.FindPasswordByEmailActivity;
import com.zalvafen.video.FindPasswordByPhoneNumberActivity;
import com.zalvafen.video.LoginAndRegisterActivity;
import com.zalvafen.video.OneKeyRegisterSuccessByMailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.UserRegistFirstActivity;
import com.zalvafen.video.UserRegisterActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Sign-in, one-key and e-mail registration, password reset. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {
    private static final String USER = "{\"uid\":\"u1\",\"nickName\":\"Nick\",\"info\":{\"uid\":\"u1\",\"accountNo\":\"13300000001\"}}";

    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().resetState();
        AppState.getInstance().setToken("token-1");
        AppState.getInstance().setLastRegisterClickTime(0);
    }

    @After
    public void tearDown() {
        AppState.getInstance().resetState();
        fake.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The user signs in with the phone 13300000001 and the password secret1. */
    private static void signInAs13300000001(Activity activity) {
        type(activity, R.id.login_phone_edit, "13300000001");
        type(activity, R.id.login_password_edit, "secret1");
        activity.findViewById(R.id.login_btn).performClick();
    }

    private static String encrypted(String text) {
        return Encryptor.encrypt(text.getBytes());
    }

    @Test
    public void signInWithPhoneAndPasswordRemembersTheUser() throws Exception {
        fake.action("login", "userlogin", USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginAndRegisterActivity.class);
        intent.putExtra("fromUserCenter", "fromUserCenter");
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();

        signInAs13300000001(activity);
        FakeServer.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        FakeServer.Call call = fake.calls("login", "userlogin").get(0);
        assertEquals(encrypted("13300000001"), call.params.get("uname"));
        assertEquals(encrypted("secret1"), call.params.get("upass"));
        assertTrue(AppState.getInstance().isRemembered());
        assertEquals("u1", AppState.getInstance().getSessionKey());
        assertEquals("Nick", AppState.getInstance().getUser().getNickName());
    }

    @Test
    public void signInThatTheServerRefusesShowsAMessageAndStays() throws Exception {
        fake.action("login", "userlogin", "{\"code\":1001,\"msg\":\"wrong password\"}");
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        signInAs13300000001(activity);
        FakeServer.idleUntil(() -> activity.findViewById(R.id.login_btn).isEnabled());

        assertFalse(activity.isFinishing());
        assertFalse(AppState.getInstance().isRemembered());
        assertEquals("wrong password", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRegisterLinkAsksForThePhoneFirst() throws Exception {
        LoginAndRegisterActivity signIn = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        signIn.findViewById(R.id.login_register_tv).performClick();
        Intent first = shadowOf(signIn).getNextStartedActivity();
        assertEquals(UserRegistFirstActivity.class.getName(), first.getComponent().getClassName());

        UserRegistFirstActivity activity = Robolectric.buildActivity(UserRegistFirstActivity.class, first).setup().get();
        type(activity, R.id.register_et_phonenum, "13300000002");
        activity.findViewById(R.id.register_next).performClick();

        Intent second = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserRegisterActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("13300000002", second.getStringExtra("userPhone"));
    }

    @Test
    public void emailRegistrationRegistersThenSignsIn() throws Exception {
        fake.action("user", "userRegister", "{\"isRegister\":0}");
        fake.action("login", "userlogin", USER);
        EmailRegisterActivity activity = Robolectric.buildActivity(EmailRegisterActivity.class).setup().windowFocusChanged(true).get();

        type(activity, R.id.register_email_phonenum, "me@mail.example");
        type(activity, R.id.register_cj_password, "secret1");
        activity.findViewById(R.id.register_email_button).performClick();
        FakeServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        FakeServer.Call register = fake.calls("user", "userRegister").get(0);
        assertEquals(encrypted("me@mail.example"), register.params.get("accountNo"));
        assertEquals(encrypted("secret1"), register.params.get("password"));
        assertEquals(encrypted("secret1"), fake.calls("login", "userlogin").get(0).params.get("upass"));
        assertEquals(OneKeyRegisterSuccessByMailActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppState.getInstance().isRemembered());
    }

    @Test
    public void emailAlreadyRegisteredIsToldAndNotSignedIn() throws Exception {
        fake.action("user", "userRegister", "{\"isRegister\":1}");
        EmailRegisterActivity activity = Robolectric.buildActivity(EmailRegisterActivity.class).setup().windowFocusChanged(true).get();

        type(activity, R.id.register_email_phonenum, "me@mail.example");
        type(activity, R.id.register_cj_password, "secret1");
        activity.findViewById(R.id.register_email_button).performClick();
        FakeServer.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(activity.getString(R.string.user_has_register),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(fake.calls("login", "userlogin").isEmpty());
    }

    @Test
    public void emailRegistrationRejectsAnInvalidAddressWithoutARequest() throws Exception {
        EmailRegisterActivity activity = Robolectric.buildActivity(EmailRegisterActivity.class).setup().windowFocusChanged(true).get();

        type(activity, R.id.register_email_phonenum, "not-an-address");
        type(activity, R.id.register_cj_password, "secret1");
        activity.findViewById(R.id.register_email_button).performClick();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.red_about_miss).getVisibility());
        assertTrue(fake.calls().isEmpty());
    }

    @Test
    public void oneKeyRegistrationSendsTheSmsAndPollsForTheNewAccount() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS);
        fake.path("/smsreg", "{\"code\":0,\"info\":{\"spon\":\"10659\",\"mnc\":3,\"businessCode\":\"ZC\","
                + "\"period\":50,\"repeatTotal\":3}}");
        fake.action("login", "clientLoginByToken", "{\"code\":0,\"info\":{\"uid\":\"u9\"}}");
        // the default SmsManager outlives the test: it keeps an earlier test's SMS (PictureUploadJobTest's sends this same one)
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
        AKeyRegisterActivity activity = Robolectric.buildActivity(AKeyRegisterActivity.class).setup().get();

        activity.findViewById(R.id.register_button).performClick();
        FakeServer.idleUntil(() -> shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams() != null);
        assertEquals("10659", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("ZC,YOUR_APP_ID,3,token-1", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());

        // the radio reports the SMS as sent
        app.sendOrderedBroadcast(new Intent(AKeyRegisterActivity.SMS_SEND_ACTION).setPackage(app.getPackageName()),
                null, null, null, Activity.RESULT_OK, null, null);
        FakeServer.idleUntil(() -> AppState.getInstance().getUser() != null);

        assertEquals("u9", AppState.getInstance().getSessionKey());
        assertTrue(AppState.getInstance().isRemembered());
        assertEquals("token-1", fake.calls("login", "clientLoginByToken").get(0).params.get("token"));
    }

    @Test
    public void oneKeyRegistrationWithoutItsConfigFallsBackToTheRegistrationForm() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS, Manifest.permission.SEND_SMS);
        AKeyRegisterActivity activity = Robolectric.buildActivity(AKeyRegisterActivity.class).setup().get();

        activity.findViewById(R.id.register_button).performClick();
        FakeServer.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertEquals(UserRegistFirstActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.findViewById(R.id.register_button).isEnabled());
    }

    @Test
    public void passwordResetByPhoneSetsTheNewPasswordAndSignsInWithIt() throws Exception {
        fake.action("user", "resetUserPwd", "{\"code\":0}");
        fake.action("login", "userlogin", USER);
        FindPasswordByPhoneNumberActivity activity = Robolectric.buildActivity(FindPasswordByPhoneNumberActivity.class).setup().get();

        type(activity, R.id.edt_phone_number, "13300000001");
        type(activity, R.id.edt_new_password, "newpass1");
        type(activity, R.id.edt_certified_authcode, "4321");
        activity.findViewById(R.id.btn_find_confirm).performClick();
        FakeServer.idleUntil(() -> AppState.getInstance().isRemembered());

        FakeServer.Call reset = fake.calls("user", "resetUserPwd").get(0);
        assertEquals(encrypted("13300000001"), reset.params.get("accountNo"));
        assertEquals(encrypted("newpass1"), reset.params.get("newPassword"));
        assertEquals("4321", reset.params.get("checkNo"));
        assertEquals(encrypted("newpass1"), fake.calls("login", "userlogin").get(0).params.get("upass"));
    }

    @Test
    public void passwordResetRejectsAnIllegalPhoneNumber() throws Exception {
        FindPasswordByPhoneNumberActivity activity = Robolectric.buildActivity(FindPasswordByPhoneNumberActivity.class).setup().get();

        type(activity, R.id.edt_phone_number, "1330000");
        type(activity, R.id.edt_new_password, "newpass1");
        type(activity, R.id.edt_certified_authcode, "4321");
        activity.findViewById(R.id.btn_find_confirm).performClick();

        assertEquals(activity.getString(R.string.input_phone_number_illegal), ShadowToast.getTextOfLatestToast());
        assertTrue(fake.calls().isEmpty());
    }

    @Test
    public void passwordResetByEmailStartsTheResendCountdown() throws Exception {
        fake.action("user", "resetUserPwd", "{\"code\":0,\"msg\":\"ok\"}");
        FindPasswordByEmailActivity activity = Robolectric.buildActivity(FindPasswordByEmailActivity.class).setup().get();

        type(activity, R.id.email_address, "me@mail.example");
        activity.findViewById(R.id.btn_send_email).performClick();
        FakeServer.idleUntil(() -> activity.findViewById(R.id.second_send_time_llyt).getVisibility() == View.VISIBLE);
        // the page does not end its 60 s countdown when it is destroyed: its Timer would tick into the next tests
        ((java.util.Timer) ReflectionHelpers.getField(activity, "countdownTimer")).cancel();

        assertEquals(encrypted("me@mail.example"), fake.calls("user", "resetUserPwd").get(0).params.get("accountNo"));
        assertFalse(activity.findViewById(R.id.btn_send_email).isClickable());
    }

    @Test
    public void passwordResetByEmailForAnUnknownUserSaysSo() throws Exception {
        fake.action("user", "resetUserPwd", "{\"code\":1001,\"msg\":\"no such user\"}");
        FindPasswordByEmailActivity activity = Robolectric.buildActivity(FindPasswordByEmailActivity.class).setup().get();

        type(activity, R.id.email_address, "me@mail.example");
        activity.findViewById(R.id.btn_send_email).performClick();
        FakeServer.idleUntil(() -> ShadowToast.shownToastCount() > 0);

        assertEquals(activity.getString(R.string.user_not_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithPhoneWhoseReplyHasNoUserInfoStillSignsIn() throws Exception {
        fake.action("login", "userlogin", "{\"uid\":\"u2\",\"nickName\":\"Nick\"}");
        LoginAndRegisterActivity activity = Robolectric.buildActivity(LoginAndRegisterActivity.class).setup().get();
        signInAs13300000001(activity);
        FakeServer.idleUntil(activity::isFinishing);

        assertEquals("u2", AppState.getInstance().getSessionKey());
    }

    @Test
    public void aDeviceWithoutATokenRegistersWithoutBeingSentToSignIn() throws Exception {
        AppState.getInstance().setToken("");
        fake.action("user", "userRegister", "{\"isRegister\":0}");
        fake.action("login", "userlogin", USER);
        EmailRegisterActivity activity = Robolectric.buildActivity(EmailRegisterActivity.class).setup().windowFocusChanged(true).get();

        type(activity, R.id.register_email_phonenum, "me@mail.example");
        type(activity, R.id.register_cj_password, "secret1");
        activity.findViewById(R.id.register_email_button).performClick();
        FakeServer.idleUntil(() -> !fake.calls("user", "userRegister").isEmpty());
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next == null || !LoginAndRegisterActivity.class.getName().equals(next.getComponent().getClassName()));
    }
}
