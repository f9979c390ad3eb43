/*
 * Lets the user get, share and redeem invitation codes. The user's own code is kept in inviteCode;
 * it is read from preferences at start or returned by a query sent from the product button. Every
 * click rebuilds the share text from that code, and the share actions show a hint when there is no
 * code yet. A friend's code typed into the second field is submitted through the same account API.
 * At start a cover URL is loaded from a recommend-area index; it appears as a QR image in a
 * full-screen popup that the close button or the back key dismisses.
 */
package com.zalvafen.video;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.request.RequestCallback;
import com.zalvafen.request.SuccessCallback;
import com.zalvafen.net.accountbook.AccountBookApiImpl;
import com.zalvafen.video.beans.InvitationCodeBean;
import com.zalvafen.video.beans.RecommendArea;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.share.WeChatShare;
import com.zalvafen.video.share.YixinShareHandler;
import com.zalvafen.video.utils.AppState;
import com.zalvafen.video.utils.CommonUtils;
import com.zalvafen.video.utils.ListUtils;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.video.utils.ShareHelper;
import com.zalvafen.video.utils.StateViewManager;
import com.zalvafen.view.MessageToast;
import com.zalvafen.view.MyImageView;

import java.util.HashMap;
import java.util.Map;

public class InteractiveGoldAreaActivity extends BaseActivity implements OnClickListener {

    private Context context;

    /**
     * Type code sent with the invitation-code query from the product button.
     */
    private final static String PRODUCT_TYPE_CODE = "1";

    /**
     * Null until it is restored from preferences or returned by the query; the formatted share
     * text, the copy action and the share actions all depend on it.
     */
    private String inviteCode;

    private EditText myInviteInput;
    private EditText friendInviteInput;

    private Button submitButton;
    private Button productButton;

    private Button inviteMessageButton;
    private ImageView xinlangShareIcon;
    private ImageView weixinShareIcon;
    private ImageView yixinShareIcon;
    private Button goGoldAreaButton;
    private Button ruleButton;
    private Button faceToFaceButton;
    private Button shareInviteNumButton;

    private PopupWindow popupWindow;
    private MyImageView qrCodeImage;
    private Button closeButton;
    private View popupView;

    /**
     * Set asynchronously by the recommend-area response; stays null until that request returns,
     * and also when the first item has no cover.
     */
    private String qrCodeUrl;

    private ApiRequest<RecommendArea> areaRequest;
    private ApiRequest<InvitationCodeBean> invitationCodeRequest;
    private ApiRequest<Response> responseRequest;

    private AccountBookApiImpl inviteApi = new AccountBookApiImpl();;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.interactive_new_layout);
        context = this;

        // initViews must come first because restoreInviteCode writes into myInviteInput; the popup
        // is built last and is only read when the user taps.
        initViews();
        restoreInviteCode();
        loadRecommendArea();
        initPopup();
    }

    private void restoreInviteCode() {
        // An empty or missing stored code leaves inviteCode null, so the share actions show the
        // hint toast until a code is obtained.
        if (!TextUtils.isEmpty(PreferencesUtils.getInviteCode(context))) {
            inviteCode = PreferencesUtils.getInviteCode(context);
            myInviteInput.setText(inviteCode);
        }
    }

    private void loadRecommendArea() {
        // Only a success callback is supplied, so a failed request leaves qrCodeUrl unchanged.
        areaRequest = new ApiRequest(new SuccessCallback<RecommendArea>() {
            @Override
            public void responseSuccess(RecommendArea response) {
                onAreaLoaded(response);
            }

            public void onAreaLoaded(RecommendArea area) {
                if (area != null) {
                    // Only the first item's cover is used as the QR image address.
                    if (!ListUtils.isEmpty(area.getData())) {
                        if (area.getData().size() == 0) {
                        }
                        else {
                            if(area.getData().get(0).getCover() != null) {
                                qrCodeUrl = area.getData().get(0).getCover();
                            }
                        }
                    }
                }
            }
        });

        // The index path is passed as a parameter and HttpRequestBuilder turns it into a full URL;
        // the TypeToken tells the request which type to parse the body into.
        Map<String, String> params = new HashMap<String, String>();
        params.put("path", "/clt4/home/clt4/qt/ewm/index.json");
        String url = HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params);
        AppState.getInstance().getRequestQueue().add(
            areaRequest.createRequest(url, new TypeToken<RecommendArea>() {
            }));

    }

    private void initPopup() {
        popupView = getLayoutInflater().inflate(R.layout.arcode_popupwindow, null);
        qrCodeImage = (MyImageView) popupView.findViewById(R.id.aqrcode_img);
        closeButton = (Button) popupView.findViewById(R.id.btn_score_close);
        closeButton.setOnClickListener(this);
        // Sized to the whole screen and not focusable, so key events keep going to the activity
        // and onKeyDown can dismiss the popup on back.
        popupWindow = new PopupWindow(popupView, StateViewManager.getInstance().getScreenWidth(),
            StateViewManager.getInstance().getScreenHeight(), false);
        popupWindow.setOutsideTouchable(false);
    }

    public void showQrCodePopup() {
        if (null != popupWindow) {
            // Shows the popup first, then loads qrCodeUrl as it stands at this moment, which may
            // still be null if the index has not loaded.
            popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            qrCodeImage.setImage(qrCodeUrl);
        }
    }

    public void dismissQrCodePopup() {
        if (null != popupWindow) {
            popupWindow.dismiss();
        }
    }

    private void initViews() {
        submitButton = (Button) findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        productButton = (Button) findViewById(R.id.btn_product);
        productButton.setOnClickListener(this);

        inviteMessageButton = (Button) findViewById(R.id.send_message_invite);
        xinlangShareIcon = (ImageView) findViewById(R.id.share_by_xinlang);
        weixinShareIcon = (ImageView) findViewById(R.id.share_by_weixin);
        yixinShareIcon = (ImageView) findViewById(R.id.share_by_yixin);
        goGoldAreaButton = (Button) findViewById(R.id.go_gold_area);
        ruleButton = (Button) findViewById(R.id.see_interactive_rule);
        faceToFaceButton = (Button) findViewById(R.id.face_to_face_invite);
        shareInviteNumButton = (Button) findViewById(R.id.share_myinvite_num);
        friendInviteInput = (EditText) findViewById(R.id.friend_invite_num);
        myInviteInput = (EditText) findViewById(R.id.my_invite_num);
        // The own-code field is display only: with no cursor and no focus the user cannot edit it,
        // and only code sets its text.
        myInviteInput.setCursorVisible(false);
        myInviteInput.setFocusable(false);
        myInviteInput.setFocusableInTouchMode(false);

        inviteMessageButton.setOnClickListener(this);
        xinlangShareIcon.setOnClickListener(this);
        weixinShareIcon.setOnClickListener(this);
        yixinShareIcon.setOnClickListener(this);
        faceToFaceButton.setOnClickListener(this);
        shareInviteNumButton.setOnClickListener(this);
        goGoldAreaButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
    }

    /**
     * A short toast with the gold_zone_invitecode text, not a dialog; the share actions fall back
     * to it when no code is set.
     */
    public void showInviteCodeDialog() {
        MessageToast toast = new MessageToast(context);
        toast.show(context.getString(R.string.gold_zone_invitecode), Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        // The share text is built again on every click from the invite_gold_content pattern; with
        // no code, formatedContent stays null and each share action shows showInviteCodeDialog
        // instead.
        ShareHelper helper = ShareHelper.getInstance(this);
        String content = getResources().getString(R.string.invite_gold_content);
        String formatedContent = null;
        if (!TextUtils.isEmpty(inviteCode)) {
            formatedContent = String.format(content, inviteCode);
        }
        switch (v.getId()) {
            case R.id.btn_submit: {
                // TextUtils.isEmpty checks only for zero length, so a code made only of spaces is
                // sent as typed.
                String friendInviteNum = friendInviteInput.getText().toString();
                if (TextUtils.isEmpty(friendInviteNum)) {
                    Toast.makeText(context, context.getResources().getString(R.string.invitecode_is_null),
                        Toast.LENGTH_LONG).show();
                    break;
                }
                // The button is disabled while the submit is in flight to block duplicate submits.
                // It is enabled again once the submit completes, whatever the result; a success
                // with a null result or another code shows the failure message.
                submitButton.setEnabled(false);
                inviteApi.submitInvitationCode(friendInviteNum, new RequestCallback() {

		            @Override
		            public void onRequestSuccess(int statusCode, Object object) {
		                onSubmitResult(statusCode, (Response) object);
		            }

		            public void onSubmitResult(int statusCode, Response result) {
		                // Success means a non-null response with code 0; a null response or any
		                // other code shows the failure message.
		                if (result != null && result.getCode() == 0) {
		                    MessageToast toast = new MessageToast(context);
		                    toast.show(context.getResources().getString(R.string.submit_invitecode_succeed), Toast.LENGTH_LONG);
		                    submitButton.setEnabled(true);
		                }
		                else {
		                    MessageToast toast = new MessageToast(context);
		                    toast.show(context.getString(R.string.dialog_title_error), context.getResources().getString(
		                        R.string.submit_invitecode_failure), null, null);
		                    submitButton.setEnabled(true);
		                }
		            }

                    @Override
                    public void onRequestFail(int statusCode, Response error) {
                        // Without an error body a fixed failure text is shown; otherwise the
                        // server's message is shown with its code in parentheses.
                        if (error == null) {
                            MessageToast toast = new MessageToast(context);
                            toast.show(context.getString(R.string.dialog_title_error), context.getResources().getString(
                                R.string.submit_invitecode_failure), null, null);
                            submitButton.setEnabled(true);
                        }
                        else {
                            MessageToast toast = new MessageToast(context);
                            toast.show(context.getString(R.string.dialog_title_error), error.getMsg()+"("+error.getCode()+")", null, null);
                            submitButton.setEnabled(true);
                        }
                    }
                });
                break;
            }
            case R.id.go_gold_area: {
                // The gold-area and rule buttons both open RedMallActivity, told apart by key_gold
                // 1 or 2.
                Intent intent = new Intent(context, RedMallActivity.class);
                intent.putExtra("key_gold", 1);
                startActivity(intent);
                break;
            }
            case R.id.see_interactive_rule: {
                Intent intent = new Intent(context, RedMallActivity.class);
                intent.putExtra("key_gold", 2);
                startActivity(intent);
                break;
            }
            case R.id.send_message_invite: {
                if (!TextUtils.isEmpty(formatedContent)) {
                    // The formatted invite text goes to InviteFriendsActivity under key_gold_zone.
                    Intent intent = new Intent(context, InviteFriendsActivity.class);
                    intent.putExtra("key_gold_zone", formatedContent);
                    context.startActivity(intent);
                }
                else {
                    showInviteCodeDialog();
                }
                break;
            }
            case R.id.face_to_face_invite: {
                showQrCodePopup();
                break;
            }
            case R.id.share_myinvite_num: {
                if (!TextUtils.isEmpty(inviteCode)) {
                    // Copies the bare code, not the formatted share text.
                    copyToClipboard(context, inviteCode);
                    MessageToast toast = new MessageToast(context);
                    String copyToPasteToast = context.getString(R.string.copy_to_paste_board);
                    toast.show(copyToPasteToast, Toast.LENGTH_SHORT);
                }
                else {
                    MessageToast toast = new MessageToast(context);
                    toast.show(context.getString(R.string.please_get_invitecode), Toast.LENGTH_SHORT);
                }
                break;
            }
            case R.id.share_by_xinlang:
                if (!TextUtils.isEmpty(formatedContent)) {
                    helper.shareToWeibo(formatedContent);
                }
                else {
                    showInviteCodeDialog();
                }
                break;
            case R.id.share_by_weixin:
                String weixinTitle = String.format(getResources().getString(R.string.invite_weixin_title), inviteCode);
                if (!TextUtils.isEmpty(formatedContent)) {
                    // Each tap creates and registers a new share handler before sharing; both
                    // share handlers get the same title resource and the formatted invite text.
                    WeChatShare weichatShareHandler = new WeChatShare();
                    weichatShareHandler.register();
                    weichatShareHandler.shareWebpage(1, "http://m.tvportal.example/cw",
                        getResources().getString(R.string.invite_yixin_title), formatedContent);
                }
                else {
                    showInviteCodeDialog();
                }
                break;
            case R.id.share_by_yixin:
                if (!TextUtils.isEmpty(formatedContent)) {
                    YixinShareHandler yixinShareHandler = new YixinShareHandler();
                    yixinShareHandler.register();
                    yixinShareHandler.shareWebpage(1, "http://m.tvportal.example/cw",
                        getResources().getString(R.string.invite_yixin_title), formatedContent);
                }
                else {
                    showInviteCodeDialog();
                }
                break;
            case R.id.btn_product:
                // Nothing is disabled while this query runs; only a result that carries a code
                // disables the button.
                inviteApi.queryInvitationCode(PRODUCT_TYPE_CODE, new RequestCallback() {
                    @Override
                    public void onRequestSuccess(int statusCode, Object object) {
                        onInviteCodeLoaded(statusCode, (InvitationCodeBean) object);
                    }

                    public void onInviteCodeLoaded(int statusCode, InvitationCodeBean inviteCodeBean) {
                        if (inviteCodeBean != null && inviteCodeBean.getInfo() != null
                            && inviteCodeBean.getInfo().getInviteCode() != null) {
                            // A returned code replaces inviteCode, fills the field and is saved,
                            // so restoreInviteCode finds it on the next launch; the button is then
                            // greyed out and disabled for the rest of this screen.
                            inviteCode = inviteCodeBean.getInfo().getInviteCode();
                            myInviteInput.setText("");
                            myInviteInput.setText(inviteCode);
                            PreferencesUtils.saveInviteCode(context, inviteCode);
                            productButton.setBackgroundResource(R.drawable.btn_interactive_unselected);
                            productButton.setEnabled(false);
                        }
                        else {
                            // A response without a code shows the no-code message and leaves the
                            // button enabled for another try.
                            MessageToast noInviteCodeDialog = new MessageToast(context);
                            noInviteCodeDialog.show(context.getString(R.string.gold_zone_no_invitecode), Toast.LENGTH_SHORT);
                            productButton.setEnabled(true);
                        }
                    }

                    @Override
                    public void onRequestFail(int statusCode, Response error) {
                        // Failure messages follow the submit path, and the product button's state
                        // is not changed here.
                        if (error == null) {
                            MessageToast toast = new MessageToast(context);
                            toast.show(context.getString(R.string.dialog_title_error), context.getResources().getString(
                                R.string.gold_zone_no_invitecode), null, null);
                        }
                        else {
                            MessageToast toast = new MessageToast(context);
                            toast.show(context.getString(R.string.dialog_title_error), error.getMsg()+"("+error.getCode()+")", null, null);
                        }
                    }
                });
                break;
            case R.id.btn_score_close:
                dismissQrCodePopup();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed: it closes an open popup first and finishes the activity only when no
        // popup is showing.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (null != popupWindow && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public String copyToClipboard(Context context, String copyValue) {
        // Above API 11 the content-package clipboard is used, and at 11 or below the older
        // text-package one; both receive plain text, and the value passed in is returned
        // unchanged.
        if (CommonUtils.getSdkVersion() > Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(copyValue);
        }
        else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(copyValue);
        }
        return copyValue;
    }
}
