package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zalvafen.video.AboutActivity;
import com.zalvafen.video.DownloadDirSettingActivity;
import com.zalvafen.video.FeedbackActivity;
import com.zalvafen.video.HelpActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.SystemPermissionActivity;
import com.zalvafen.video.SystemSettingActivity;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.SlipButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Settings, about, feedback and the permission page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("tok-1");
    }

    @After
    public void tearDown() {
        fake.stop();
        AppState.getInstance().setToken(null);
        AppState.getInstance().setRemembered(false);
    }

    @Test
    public void settingsKeepTheUsersChoicesAndOfferAnUpdate() throws Exception {
        fake.action("update", "updateApp", "{\"code\":0,\"info\":{\"list\":[{\"versionCode\":9,\"version\":\"9.0\","
                + "\"path\":\"http://127.0.0.1:1/app.apk\",\"description\":\"new\"}]}}");
        ActivityController<SystemSettingActivity> controller =
                Robolectric.buildActivity(SystemSettingActivity.class).setup();
        SystemSettingActivity activity = controller.get();
        FakeServer.idleUntil(() -> activity.findViewById(R.id.update_icon).getVisibility() == View.VISIBLE);
        // the check-update row carries its word, to be seen and tapped
        ArrayList<View> word = new ArrayList<>();
        activity.findViewById(R.id.user_center_check_update).findViewsWithText(word, "版本更新", View.FIND_VIEWS_WITH_TEXT);
        assertFalse(word.isEmpty());
        activity.findViewById(R.id.user_center_check_update).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("update").isVisible());

        boolean push = PreferencesUtils.isAcceptPushMsg(activity);
        ((SlipButton) activity.findViewById(R.id.btn_push_msg)).performClick();
        assertEquals(!push, PreferencesUtils.isAcceptPushMsg(activity));
        activity.findViewById(R.id.video_quelity_high).performClick();
        activity.findViewById(R.id.user_center_about_app).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
        assertEquals("2", PreferencesUtils.getVideoDefinition(activity));
    }

    @Test
    public void everySettingsRowScrollsIntoViewWithRoomToTap() {
        SystemSettingActivity activity = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        View window = activity.getWindow().getDecorView();
        for (int id : new int[] {R.id.subscription_setting, R.id.invite_friends, R.id.invite_order, R.id.download_dir,
                R.id.video_quelity_normal, R.id.video_quelity_high, R.id.btn_push_msg, R.id.btn_program_continue_play,
                R.id.btn_flow_warning, R.id.btn_seven_no_warning_update, R.id.btn_program_series,
                R.id.btn_download_package_under_the_wifi, R.id.user_center_feedback, R.id.user_center_help,
                R.id.user_center_check_update, R.id.user_center_law_declara, R.id.user_center_about_app,
                R.id.remote_control, R.id.clean_push_set, R.id.clean_cache}) {
            View row = activity.findViewById(id);
            // as a finger scrolls the page to it
            row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
            int[] at = new int[2];
            row.getLocationInWindow(at);
            assertTrue(row.isShown() && row.getWidth() > 0 && row.getHeight() > 0);
            assertTrue(at[1] >= 0 && at[1] + row.getHeight() <= window.getHeight());
        }
    }

    @Test
    public void aboutShowsTheVersionAndLongPressShowsTheDeviceInfo() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(activity.getString(R.string.about_versionname) + "1.0",
                ((TextView) activity.findViewById(R.id.tv_versionname)).getText().toString());
        activity.findViewById(R.id.iv_logo).performLongClick();
        TextView hidden = (TextView) activity.findViewById(R.id.tv_hidden_info);
        assertEquals(View.VISIBLE, hidden.getVisibility());
        assertTrue(hidden.getText().toString().contains("NET : WIFI"));
    }

    @Test
    public void aSignedInUserSendsFeedback() throws Exception {
        AppState.getInstance().setRemembered(true);
        fake.action("problemBack", "problemBacks", "{\"code\":0,\"msg\":\"ok\"}");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_commit_feedback);
        input.setText("Playback stutters");
        View commit = activity.findViewById(R.id.btn_commit_feedback);
        commit.performClick();
        assertFalse(commit.isEnabled());
        FakeServer.idleUntil(commit::isEnabled);

        assertEquals("Playback stutters", fake.calls("problemBack", "problemBacks").get(0).params.get("comment"));
        assertEquals(activity.getString(R.string.comit_feedback_success), ShadowToast.getTextOfLatestToast());
        assertEquals("", input.getText().toString());
    }

    @Test
    public void feedbackIsRefusedBeforeSignInAndWhenBlank() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_commit_feedback)).setText("text");
        activity.findViewById(R.id.btn_commit_feedback).performClick();
        assertEquals("请先登录客户端!", ShadowToast.getTextOfLatestToast());

        AppState.getInstance().setRemembered(true);
        ((EditText) activity.findViewById(R.id.et_commit_feedback)).setText("   ");
        activity.findViewById(R.id.btn_commit_feedback).performClick();
        assertEquals("请您输入反馈建议！", ShadowToast.getTextOfLatestToast());
        Thread.sleep(200);
        assertTrue(fake.calls("problemBack", null).isEmpty());
    }

    @Test
    public void feedbackThatTheServerRejectsKeepsTheText() throws Exception {
        AppState.getInstance().setRemembered(true);
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.et_commit_feedback);
        input.setText("text");
        View commit = activity.findViewById(R.id.btn_commit_feedback);
        commit.performClick();
        FakeServer.idleUntil(commit::isEnabled);
        assertEquals("提交反馈失败！请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("text", input.getText().toString());
    }

    @Test
    public void permissionPageShowsEachStateAndLinksToPolicyAndSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.SEND_SMS);
        SystemPermissionActivity activity = Robolectric.buildActivity(SystemPermissionActivity.class).setup().get();
        TextView camera = (TextView) activity.findViewById(R.id.tv_permission_camera_state);
        TextView sms = (TextView) activity.findViewById(R.id.tv_permission_sms_state);
        assertEquals(activity.getString(R.string.permission_opened), camera.getText().toString());
        assertEquals(activity.getString(R.string.permission_to_setting), sms.getText().toString());

        sms.performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        TextView policy = (TextView) activity.findViewById(R.id.tv_permission_secret_policy);
        Spanned text = (Spanned) policy.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(policy);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(InteractiveDetailActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/csite/tysx/spage/privacy-policy"));
    }

    @Test
    public void permissionPageRebuiltAfterTheAppWasKilledIsTurnedAnewNotTheApp() {
        // rebuilt from its saved state after the process was killed, then turned
        ActivityController<SystemPermissionActivity> controller = Robolectric.buildActivity(SystemPermissionActivity.class).setup(new Bundle());
        SystemPermissionActivity rebuilt = controller.get();
        controller.recreate();

        assertEquals(null, shadowOf(rebuilt).getNextStartedActivity());
        assertTrue(controller.get().findViewById(R.id.tv_permission_camera_state).isShown());
    }

    @Test
    public void permissionPageTurnedAndClosedGoesBackWithoutRestartingTheApp() {
        ActivityController<SystemPermissionActivity> controller = Robolectric.buildActivity(SystemPermissionActivity.class).setup();
        controller.recreate();
        controller.get().findViewById(R.id.title_back_btn).performClick();
        controller.pause();

        assertTrue(controller.get().isFinishing());
        assertEquals(null, shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void pickingADownloadFolderKeepsTheUsersFileNamedTxt() throws Exception {
        java.io.File base = new java.io.File(RuntimeEnvironment.getApplication().getFilesDir(), "dl-pick/root");
        java.io.File movies = new java.io.File(base, "Movies");
        movies.mkdirs();
        java.io.File usersFile = new java.io.File(movies, "txt");
        java.nio.file.Files.write(usersFile.toPath(), "notes".getBytes());
        PreferencesUtils.saveDownloadPath(RuntimeEnvironment.getApplication(), base.getPath());
        DownloadDirSettingActivity activity = Robolectric.buildActivity(DownloadDirSettingActivity.class).setup().get();
        android.widget.ListView list = (android.widget.ListView) activity.findViewById(R.id.lv_file);
        list.getAdapter().getView(0, null, list).findViewById(R.id.checkBox).performClick();
        assertEquals(movies.getPath(), ((TextView) activity.findViewById(R.id.tv_download_now_dir)).getText().toString());
        assertTrue(usersFile.exists());
    }

    @Test
    public void helpPageIsKeptWhenTheScreenTurns() throws Exception {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_center_help).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        ActivityController<HelpActivity> controller = Robolectric.buildActivity(HelpActivity.class, help).setup();

        // turning the screen makes the page anew, the help page in it
        controller.recreate();
        WebView page = controller.get().findViewById(R.id.help_mywebview);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(controller.get().getString(R.string.help_cjwt)));
    }

    /** A help page closed while its video played full screen: the next help page's video still goes full screen. */
    @Test
    public void helpVideoGoesFullScreenAgainAfterAPageClosedInFullScreen() throws Exception {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_center_help).performClick();
        Intent help = shadowOf(settings).getNextStartedActivity();
        ActivityController<HelpActivity> first = Robolectric.buildActivity(HelpActivity.class, help).setup();
        WebView page = first.get().findViewById(R.id.help_mywebview);
        shadowOf(page).getWebChromeClient().onShowCustomView(new View(first.get()), () -> { });
        first.pause().stop().destroy();

        HelpActivity second = Robolectric.buildActivity(HelpActivity.class, help).setup().get();
        View video = new View(second);
        boolean[] turnedDown = new boolean[1];
        page = second.findViewById(R.id.help_mywebview);
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> turnedDown[0] = true);
        assertFalse(turnedDown[0]);
        assertTrue(video.getParent() == second.findViewById(R.id.help_outside));
    }

    /** Leaving a help video's full screen puts the help page, with its title bar, back in place of the video. */
    @Test
    public void leavingAHelpVideosFullScreenShowsThePageAgain() throws Exception {
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class).setup().get();
        settings.findViewById(R.id.user_center_help).performClick();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        WebView page = help.findViewById(R.id.help_mywebview);
        View video = new View(help);
        shadowOf(page).getWebChromeClient().onShowCustomView(video, () -> { });
        shadowOf(page).getWebChromeClient().onHideCustomView();
        assertNull(video.getParent());
        assertTrue(help.findViewById(R.id.help_mywebview).isShown());
        assertTrue(help.findViewById(R.id.ty_title_tv).isShown());
    }
}
