package com.zalvafen.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.zalvafen.auth.PayAuthManager;
import com.zalvafen.video.reporter.ActionReportManager;
import com.zalvafen.video.utils.ActivityStack;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;

import com.google.inject.Key;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.util.RoboContext;

/**
 * The base of the app's screens. It keeps the activity stack, asks for runtime permissions and
 * hands their results to the screen's callback, tells a listener when the network comes back,
 * shows the loading, error and empty views of the screen (through StateViewManager) and holds the
 * screen's pay-authorisation manager.
 */
public class BaseActivity extends FragmentActivity implements RoboContext {
    // The roboguice dialog fragments that the screens show scope their injection to the host.
    private final HashMap<Key<?>, Object> scopedObjects = new HashMap<Key<?>, Object>();

    @Override
    public Map<Key<?>, Object> getScopedObjectMap() {
        return scopedObjects;
    }


    /** Told the permissions a request was answered with (the granted ones). */
    public interface PermissionsResultCallback {
        void onPermissionsResult(int requestCode, String[] permissions);
    }

    /** Told the granted permissions of a request. */
    public interface PermissionCallback {
        void onPermissionResult(int requestCode, String[] permissions);
    }

    /** Told when a permission of the request was refused. */
    public interface PermissionRequestCallback {
        void onPermissionDenied(int requestCode);
    }

    /** Told when the network is connected again. */
    public interface NetworkListener {
        void onNetworkAvailable();
    }

    /** Asks for runtime permissions on behalf of this screen. */
    public class PermissionHelper {

        /** Asks for the permissions; those already granted are answered at once. */
        public void requestPermissions(String[] permissions, int requestCode) {
            List<String> missing = new ArrayList<String>();
            List<String> held = new ArrayList<String>();
            for (String permission : permissions) {
                if (!hasPermission(permission)) {
                    missing.add(permission);
                } else {
                    held.add(permission);
                }
            }
            if (missing.isEmpty()) {
                dispatchPermissionResult(requestCode, permissions, new ArrayList<String>());
            } else {
                heldPermissions.put(requestCode, held);
                ActivityCompat.requestPermissions(BaseActivity.this, missing.toArray(new String[missing.size()]),
                        requestCode);
            }
        }

        public boolean hasPermission(String permission) {
            return ContextCompat.checkSelfPermission(BaseActivity.this, permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /** The pay and play authorisation of this screen; screens register with it from onCreate on. */
    public PayAuthManager activityResultHandler = new PayAuthManager();

    /** Registered by a screen that wants to hear of connectivity changes. */
    protected boolean connectivityRegistered;
    protected final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onNetworkChanged();
            if (networkListener != null && isNetworkConnected()) {
                networkListener.onNetworkAvailable();
            }
        }
    };

    /** Back pressed within this time a second time leaves the app. */
    private static final long EXIT_INTERVAL = 2000;

    private final PermissionHelper permissionHelper = new PermissionHelper();
    /** The permissions already granted when a request was made, by request code. */
    private final Map<Integer, List<String>> heldPermissions = new HashMap<Integer, List<String>>();
    private PermissionsResultCallback permissionsCallback;
    private PermissionCallback permissionCallback;
    private PermissionRequestCallback requestCallback;
    private NetworkListener networkListener;
    private StateViewManager.ClickCallback viewCallback;
    private View[] contentViews = new View[0];
    private long lastBackPressTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().add(this);
        if (StateViewManager.getInstance().getContext() == null) {
            StateViewManager.getInstance().setContext(getApplicationContext());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen coming back becomes the top one again.
        ActivityStack.getInstance().add(this);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    // ---------------------------------------------------------------- permissions

    public PermissionHelper getPermissionHelper() {
        return permissionHelper;
    }

    public void setPermissionCallback(PermissionsResultCallback callback) {
        this.permissionsCallback = callback;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    public void setRequestCallback(PermissionRequestCallback callback) {
        this.requestCallback = callback;
    }

    /** Runtime permissions are asked for from Android 6 on. */
    public boolean isPermissionCheckNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        List<String> granted = new ArrayList<String>();
        List<String> held = heldPermissions.remove(requestCode);
        if (held != null) {
            granted.addAll(held);
        }
        List<String> denied = new ArrayList<String>();
        for (int i = 0; i < permissions.length; i++) {
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        dispatchPermissionResult(requestCode, granted.toArray(new String[granted.size()]), denied);
    }

    private void dispatchPermissionResult(int requestCode, String[] granted, List<String> denied) {
        if (permissionsCallback != null) {
            permissionsCallback.onPermissionsResult(requestCode, granted);
        }
        if (permissionCallback != null) {
            permissionCallback.onPermissionResult(requestCode, granted);
        }
        if (!denied.isEmpty() && requestCallback != null) {
            requestCallback.onPermissionDenied(requestCode);
        }
    }

    // ---------------------------------------------------------------- state of the screen

    public boolean isActive() {
        return isResumed() && !isFinishing();
    }

    public boolean isActivityResumed() {
        return isResumed();
    }

    /** The key under which this screen's authorisation results are kept. */
    public String getResultKey() {
        return getClass().getName();
    }

    public void setListener(NetworkListener listener) {
        this.networkListener = listener;
    }

    protected boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---------------------------------------------------------------- loading, error and empty views

    /** The views hidden while the loading, error or empty view shows. */
    public void setContentViews(View... views) {
        this.contentViews = views == null ? new View[0] : views;
    }

    /** The handler of taps on the no-network view. */
    public void setViewCallback(StateViewManager.ClickCallback callback) {
        this.viewCallback = callback;
    }

    public void showViews() {
        setContentVisibility(View.VISIBLE);
    }

    public void hideViews() {
        setContentVisibility(View.GONE);
    }

    private void setContentVisibility(int visibility) {
        for (View view : contentViews) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    public void showLoadingView() {
        StateViewManager.getInstance().showLoading(this);
    }

    public void hideLoadingView() {
        StateViewManager.getInstance().hideLoading(this);
    }

    public View showErrorView(String message) {
        hideViews();
        return StateViewManager.getInstance().showError(this, message);
    }

    public void hideErrorView() {
        StateViewManager.getInstance().hideError(this);
    }

    /** Shows the empty view with the message in place of the content. */
    public View findCustomView(String message) {
        hideViews();
        return StateViewManager.getInstance().showEmpty(this, message);
    }

    public void hideEmptyView() {
        StateViewManager.getInstance().hideEmpty(this);
    }

    /** Shows the no-network view; tapping it calls the view callback. */
    public View findViewWithCallback(String message) {
        hideViews();
        return StateViewManager.getInstance().showNoNetwork(this, message, new StateViewManager.ClickCallback() {
            @Override
            public void doClick(View view) {
                if (viewCallback != null) {
                    viewCallback.doClick(view);
                }
            }
        });
    }

    /** Hides the error, empty and no-network views. */
    public void clearViews() {
        hideErrorView();
        hideEmptyView();
        StateViewManager.getInstance().hideNoNetwork(this);
    }

    /** Back to the plain content: every state view hidden, the content shown. */
    public void recycleViews() {
        hideLoadingView();
        clearViews();
        showViews();
    }

    // ---------------------------------------------------------------- navigation

    /** Opens a content index page. */
    public void openComplexPage(String indexUrl) {
        Intent intent = new Intent(this, ComplexActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("clickParam", indexUrl);
        bundle.putString("title", getString(R.string.menu_recommended));
        bundle.putInt("contentType", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** Tells that the account signed in elsewhere, then signs out and opens the sign-in screen. */
    public void showKickOut(String info) {
        new MessageToast(this).showDialog(getString(R.string.dialog_title_error), info, getString(R.string.ok),
                new MessageToast.DialogButtonListener() {
                    @Override
                    public void btnLeftClickListener(View v) {
                        signOutAfterKickOut();
                    }

                    @Override
                    public void btnRightClickListener(View v) {
                    }

                    @Override
                    public void btnNeutralClickListener(View v) {
                    }

                    @Override
                    public void btnCloseClickListener(View v) {
                        signOutAfterKickOut();
                    }
                }, false);
    }

    private void signOutAfterKickOut() {
        AppState.getInstance().setKickOutInfo(null);
        AppState.getInstance().setRemembered(false);
        startActivity(new Intent(this, LoginAndRegisterActivity.class));
    }

    /** Uploads the user's action reports, then closes every screen of the app once the upload is done. */
    public void exitApp() {
        ActionReportManager.getInstance().uploadActionReports(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    ActivityStack.getInstance().exitApp(false);
                }
            }
        });
    }

    /** The first back asks for a second one; a second within two seconds leaves the app. */
    public void exitByDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime > EXIT_INTERVAL) {
            lastBackPressTime = now;
            Toast.makeText(this, R.string.exit_Toast, Toast.LENGTH_SHORT).show();
        } else {
            exitApp();
        }
    }

    // ---------------------------------------------------------------- connectivity and calls

    /** The connectivity broadcast arrived; screens that follow the network override this. */
    protected void onNetworkChanged() {
    }

    protected void unregisterConnectivityReceiver() {
        if (connectivityRegistered) {
            unregisterReceiver(connectivityReceiver);
            connectivityRegistered = false;
        }
    }

    private PhoneStateListener phoneStateListener;

    /** Starts following phone calls: {@link #onCallStateChanged} hears when one starts or ends. */
    protected void registerPhoneStateReceiver() {
        if (phoneStateListener != null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(final int state, String phoneNumber) {
                // The state comes through the main looper, as the system delivers it, so the first
                // one (sent on registering) arrives once the screen has made its views.
                new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.this.onCallStateChanged(state != TelephonyManager.CALL_STATE_IDLE);
                    }
                });
            }
        };
        try {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            // Without the phone-state permission calls are only seen through isInCall().
            phoneStateListener = null;
        }
    }

    protected void unregisterPhoneStateReceiver() {
        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneStateListener = null;
        }
    }

    /** Whether a phone or VoIP call holds the audio now. */
    protected boolean isInCall() {
        AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audio == null) {
            return false;
        }
        int mode = audio.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /** A call started (inCall true) or ended; player screens pause and resume here. */
    protected void onCallStateChanged(boolean inCall) {
    }

    /** Shows the live tip the server sent (e.g. that a followed live show starts). */
    public void onLiveTip(String tip) {
        if (tip != null && tip.length() > 0) {
            Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
        }
    }
}
