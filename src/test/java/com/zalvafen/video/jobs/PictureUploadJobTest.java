package com.zalvafen.video.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galtanor.PictureGetActivity;
import com.galtanor.ProgressActivity;
import com.zalvafen.request2.Base64;
import com.zalvafen.thirdpart.view.pulltorefresh.PullToRefreshListView;
import com.zalvafen.video.ApplyActivity;
import com.zalvafen.video.InteractiveActivity;
import com.zalvafen.video.InteractiveDetailActivity;
import com.zalvafen.video.ModifyCropNewActivity;
import com.zalvafen.video.R;
import com.zalvafen.video.fragment.update.UserCenterFragment;
import com.zalvafen.video.service.SmsRegistrant;
import com.zalvafen.video.testing.FakeServer;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.PreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** Picture upload: the movie-book picture (PictureGetActivity, ProgressActivity), the head image (ModifyCropNewActivity) and an event's photos (ApplyActivity). */
@RunWith(RobolectricTestRunner.class)
public class PictureUploadJobTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private FakeServer fake;

    @Before
    public void setUp() throws Exception {
        fake = FakeServer.start();
        AppState.getInstance().setToken("token-1");
        ProgressActivity.is_upload_over = false;
    }

    @After
    public void tearDown() {
        PictureGetActivity.bitmap = null;
        fake.stop();
        // the event's test ends signed in (the one-key registration keeps the user)
        AppState.getInstance().setRemembered(false);
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** The picture screen as the movie book opens it, with the picture the picture step has left. */
    private ActivityController<PictureGetActivity> openPictureScreen() {
        PictureGetActivity.bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureGetActivity.class)
                .putExtra("tuid", "tu1").putExtra("user_id", "u1")
                .putExtra("template_id", "t7").putExtra("template_name", "New Year");
        return Robolectric.buildActivity(PictureGetActivity.class, intent).setup();
    }

    /** Goes on from the picture to the words, fills them in and finishes. */
    private static void fillInWords(PictureGetActivity activity, String name, String words) {
        touch(activity.findViewById(R.id.linearlayout_1).findViewById(R.id.textView2), MotionEvent.ACTION_UP);
        View wordsPage = activity.findViewById(R.id.linearlayout_2);
        ((EditText) wordsPage.findViewById(R.id.editText1)).setText(name);
        ((EditText) wordsPage.findViewById(R.id.editText2)).setText(words);
        touch(wordsPage.findViewById(R.id.textView3), MotionEvent.ACTION_DOWN);
    }

    @Test
    public void moviePictureIsUploadedWithItsWordsAndTheScreenCloses() throws Exception {
        fake.path("/partner/video-create", "{\"code\":2000}");
        ActivityController<PictureGetActivity> controller = openPictureScreen();
        PictureGetActivity activity = controller.get();
        fillInWords(activity, "Mum", "Happy new year");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<ProgressActivity> progress = Robolectric.buildActivity(ProgressActivity.class, next).setup();
        FakeServer.idleUntil(progress.get()::isFinishing);
        progress.pause().stop().destroy();

        FakeServer.Call call = fake.calls().get(0);
        assertEquals("POST", call.method);
        assertEquals("/partner/video-create", call.path);
        assertEquals("u1", call.params.get("uid"));
        assertEquals("t7", call.params.get("tid"));
        assertEquals("Mum", call.params.get("name"));
        assertEquals("Happy new year", call.params.get("title"));
        assertEquals("tu1", call.params.get("tuid"));
        assertFalse(call.body.isEmpty());

        // back on the picture screen: the work is made
        controller.pause().resume();
        assertTrue(activity.isFinishing());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra("result", -1));
    }

    @Test
    public void failedMoviePictureUploadSaysSo() throws Exception {
        PictureGetActivity activity = openPictureScreen().get();
        fillInWords(activity, "Mum", "Happy new year");

        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        FakeServer.idleUntil(progress::isFinishing);

        assertEquals(progress.getString(R.string.net_error_upload_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(ProgressActivity.is_upload_over);
    }

    @Test
    public void moviePictureWithoutANameIsNotUploaded() throws Exception {
        PictureGetActivity activity = openPictureScreen().get();
        fillInWords(activity, "", "Happy new year");

        assertEquals(activity.getString(R.string.input_name_null), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theWordsPageShowsItsFinishButton() throws Exception {
        PictureGetActivity activity = openPictureScreen().get();
        touch(activity.findViewById(R.id.linearlayout_1).findViewById(R.id.textView2), MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idle();

        View wordsPage = activity.findViewById(R.id.linearlayout_2);
        View finish = wordsPage.findViewById(R.id.textView3);
        assertTrue(finish.getBottom() <= wordsPage.findViewById(R.id.linearlayout_down).getHeight());
    }

    @Test
    public void theChosenPictureStaysWhenTheScreenTurns() throws Exception {
        ActivityController<PictureGetActivity> controller = openPictureScreen();
        controller.recreate();
        fillInWords(controller.get(), "Mum", "Happy new year");

        assertEquals(ProgressActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pictureScreenWithoutItsTemplateCloses() throws Exception {
        PictureGetActivity activity = Robolectric.buildActivity(PictureGetActivity.class).setup().get();

        assertEquals(activity.getString(R.string.pass_data_error), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("result", -1));
    }

    /** The crop screen as the user centre opens it after the camera took the photo. */
    private ModifyCropNewActivity openHeadImageCrop() throws Exception {
        File photo = new File(folder.getRoot(), "face.jpg");
        ImageIO.write(new BufferedImage(200, 150, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyCropNewActivity.class)
                .putExtra(UserCenterFragment.HEAD_IMAGE_TYPE_KEY, UserCenterFragment.REQUEST_CODE_TAKE_PHOTO)
                .putExtra(UserCenterFragment.HEAD_IMAGE_PATH_KEY, photo.getAbsolutePath());
        return Robolectric.buildActivity(ModifyCropNewActivity.class, intent).setup().get();
    }

    @Test
    public void headImageIsUploadedAndHandedBack() throws Exception {
        fake.action("user", "uploadAvatar", "{\"code\":0}");
        ModifyCropNewActivity activity = openHeadImageCrop();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_headimg_result).getVisibility());

        activity.findViewById(R.id.bt_headimg_submit).performClick();
        FakeServer.idleUntil(activity::isFinishing);

        FakeServer.Call call = fake.calls("user", "uploadAvatar").get(0);
        assertEquals("face.jpg", call.params.get("recept"));
        assertEquals("token-1", call.params.get("token"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        byte[] image = shadowOf(activity).getResultIntent().getByteArrayExtra(UserCenterFragment.HEAD_ICON_BYTE_ARRAY_KEY);
        assertEquals(Base64.encodeLines(image), call.params.get("log"));
    }

    @Test
    public void failedHeadImageUploadKeepsTheOldImage() throws Exception {
        ModifyCropNewActivity activity = openHeadImageCrop();

        activity.findViewById(R.id.bt_headimg_submit).performClick();
        FakeServer.idleUntil(activity::isFinishing);

        assertEquals("修改头像失败", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    /** The interactive list (as the empty VIP coupons page opens it) and the page of its first event. */
    static InteractiveDetailActivity openFirstEvent() throws Exception {
        InteractiveActivity interactive = Robolectric.buildActivity(InteractiveActivity.class).setup().get();
        FakeServer.idleUntil(() -> interactive.findViewById(R.id.telecomListView) != null
                && ((PullToRefreshListView) interactive.findViewById(R.id.telecomListView)).getRefreshableView().getChildCount() > 0);
        ListView events = ((PullToRefreshListView) interactive.findViewById(R.id.telecomListView)).getRefreshableView();
        events.getChildAt(events.getHeaderViewsCount()).performClick();
        return Robolectric.buildActivity(InteractiveDetailActivity.class,
                shadowOf(interactive).getNextStartedActivity()).setup().get();
    }

    @Test
    public void anEventsPhotoUploadIsHandedTheEventAndTheSignedInUser() throws Exception {
        // signed in (as sign-in keeps the user), and the upload app installed
        PreferencesUtils.saveUserId(RuntimeEnvironment.getApplication(), "u-42");
        PreferencesUtils.saveNickname(RuntimeEnvironment.getApplication(), "Lily");
        PackageInfo upload = new PackageInfo();
        upload.packageName = "com.zalvafen.upload";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(upload);
        // the interactive list (as the empty VIP coupons page opens it) and the page of its event open for sign-up
        fake.path("/index/_clt4_4G_ak4G_hd_4ghd12_index.json/", "{\"tabs\":[{\"name\":\"活动\",\"data\":[{\"title\":\"Talent show\","
                + "\"clickType\":3,\"clickParam\":\"/clt4/talent.json\"}]}]}");
        fake.path("/index/_clt4_talent.json/", "{\"data\":[{\"title\":\"Talent show\",\"activityId\":\"805\",\"isSign\":1}]}");
        InteractiveDetailActivity page = openFirstEvent();
        FakeServer.idleUntil(() -> page.findViewById(R.id.event_apply) != null);
        // the background one-key registration (LoadingActivity starts it a while after the start) ends
        // while the page shows; its message to the page does not reach a web page's bridge, as there is none
        fake.path("/smsreg", "{\"code\":0,\"info\":{\"spon\":\"10659\",\"mnc\":3,\"businessCode\":\"ZC\",\"period\":50,\"repeatTotal\":3}}");
        fake.action("login", "clientLoginByToken", "{\"code\":0,\"info\":{\"uid\":\"u-42\"}}");
        SmsRegistrant.getInstance(RuntimeEnvironment.getApplication()).stopRegistration();
        SmsRegistrant.getInstance(RuntimeEnvironment.getApplication()).startRegistration();
        FakeServer.idleUntil(() -> "u-42".equals(AppState.getInstance().getSessionKey()));
        shadowOf(Looper.getMainLooper()).idle();
        View apply = page.findViewById(R.id.event_apply);
        assertTrue(apply.isShown());
        apply.performClick();

        ApplyActivity form = Robolectric.buildActivity(ApplyActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
        View photo = form.findViewById(R.id.tv_commit_photo);
        assertTrue(photo.isShown());
        photo.performClick();
        Intent uploadScreen = shadowOf(form).getNextStartedActivity();
        assertEquals("com.zalvafen.upload.MainActivity", uploadScreen.getComponent().getClassName());
        assertEquals(805, uploadScreen.getIntExtra("activityID", 0));
        assertEquals("u-42", uploadScreen.getStringExtra("authID"));
        assertEquals("Lily", uploadScreen.getStringExtra("nickName"));
    }
}
