/*
 * Builds the account dialogs of an SDK in code (login, register, change password and reset
 * password) and shows them in an Android Dialog. Each public show method stores the context and
 * the connection values (url, device id, app id, app secret) in fields. It then builds a fresh
 * view tree with the matching create method, sets that tree as the Dialog content and tries to
 * load a background image from assets. Every clickable view registers this object as its click
 * listener, and onClick dispatches on the hard-coded view ids to switch screens, dismiss the
 * dialog, or run a submit or request method. Those methods read the EditText fields that only the
 * create methods assign, so a layout must be built before its submit or request method can run.
 */
package com.zalvafen.sdk_auth_ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvafen.sdk_auth_ui.order.SendCodeTask;
import com.zalvafen.sdk_auth_ui.ui.CheckBoxDF;
import com.zalvafen.sdk_auth_ui.utils.BundleFormatter;
import com.zalvafen.sdk_auth_ui.utils.SharedData;

import java.io.IOException;
import java.util.Timer;

public class AuthDialog implements View.OnClickListener {

    /**
     * 标签名
     */
    public static final String TAG = "com.zalvafen.sdk_auth_ui.a";
    /**
     * View ids given to views with setId and matched again in onClick. onClick tells buttons apart
     * only by getId, so each value must stay distinct. keepLoginCheckId has no case in onClick, so
     * a click on the check box falls through to the default branch.
     */
    private final int loginTabId = 1000010;
    private final int registerTabId = 1000020;
    private final int forgotPasswordId = 1000011; //忘记密码
    private final int loginButtonId = 1000012;
    private final int closeButtonId = 1000013;
    private final int keepLoginCheckId = 2000014;
    private final int sendRegisterCodeId = 1000021;  //发送验证码
    private final int registerButtonId = 1000022; //注册
    private final int cancelRegisterId = 1000023; //取消
    private final int registerPhoneId = 1000024; //注册电话号码

    private final int modifyButtonId = 1000031;
    private final int cancelModifyId = 1000032;

    private final int sendResetCodeId = 1000041;
    private final int resetButtonId = 1000042;
    private final int cancelResetId = 1000043;

    /**
     * The register screen's row holding the code EditText and its send button. It is assigned in
     * createRegisterLayout. createResetLayout declares a local of the same name instead, so this
     * field keeps pointing at the register row.
     */
    RelativeLayout sendCodeLayout;
    /**
     * Set by showLoginDialog, showRegisterDialog and showModifyDialog. showResetDialog and the tab
     * clicks in onClick reuse whatever the most recent show call stored. requestRegisterCode and
     * requestResetCode copy url, appId, devId and appSecret into the send-code Bundle.
     */
    Context context;
    String appId;
    String devId;
    String appSecret;
    String url;
    /**
     * Stored only by showLoginDialog. It is passed back into that method when the login tab is
     * clicked, so switching tabs keeps the same callback. showRegisterDialog leaves it unchanged.
     */
    OnLoginListener loginListener;
    /**
     * Assigned only in showModifyDialog; nothing in this class reads it.
     */
    OnModifyListener modifyListener;
    /**
     * One Dialog field shared by all screens. showLoginDialog and showRegisterDialog create it
     * only when it is null and otherwise just replace its content view, which lets the tab buttons
     * swap login and register inside the same window. showModifyDialog and showResetDialog always
     * assign a new Dialog.
     */
    Dialog dialog;
    /**
     * 登录按钮
     */
    private Button loginTabButton;

    /**
     * 注册按钮
     */
    private Button registerTabButton;
    /**
     * 用户名输入框
     */
    EditText usernameEdit;
    /**
     * 登录密码输入框
     */
    EditText loginPasswordEdit;
    /**
     * 保持登陆复选框
     */
    CheckBoxDF keepLoginCheckBox;
    /**
     * 忘记密码
     */
    private TextView forgotPasswordText;
    /**
     * 登录按钮
     */
    private Button loginButton;
    /**
     * 关闭对话框
     */
    private Button closeButton;

    /**
     * 注册用户名输入框
     */
    EditText registerPhoneEdit;
    /**
     * 注册输入框
     */
    private EditText registerPasswordEdit;
    /**
     * 重复输入新密码
     */
    private EditText registerConfirmEdit;
    /**
     * 注册验证码
     */
    private EditText registerCodeEdit;
    /**
     * 发送验证码
     */
    private Button sendRegisterCodeButton;

    /**
     * 注册
     */
    private Button registerButton;
    /**
     * 取消注册
     */
    private Button cancelRegisterButton;
    /**
     * 新密码
     */
    private EditText newPasswordEdit;
    /**
     * 旧密码
     */
    private EditText oldPasswordEdit;
    /**
     * 重复输入密码
     */
    private EditText confirmPasswordEdit;
    /**
     * 确认修改
     */
    private Button confirmModifyButton;
    /**
     * 取消修改
     */
    private Button cancelModifyButton;
    /**
     * 重置密码中输入手机号码
     */
    private EditText resetPhoneEdit;
    /**
     * 重置密码中输入新密码
     */
    private EditText resetNewPasswordEdit;
    /**
     * 重置密码中重新输入新密码
     */
    private EditText resetConfirmEdit;
    /**
     * 重置密码中输入验证码
     */
    private EditText resetCodeEdit;
    /**
     * 重置密码中请求验证码
     */
    private Button sendResetCodeButton;
    /**
     * 重置密码中点击重置密码按钮
     */
    private Button resetButton;
    /**
     * 重置密码中点击取消重置按钮
     */
    private Button cancelResetButton;
    /**
     * 按钮的触摸事件
     */
    private View.OnTouchListener touchListener;
    /**
     * A match-parent width, wrap-content height params object shared by many views across all
     * layouts. Because one instance is set on several views, changing its fields in place would
     * change all of them.
     */
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Timer and task for the send-code countdown. Each code request assigns a new pair to these
     * fields and schedules the task to run every 1000 ms, starting after a 1000 ms delay.
     */
    Timer timer = null;
    CountdownTask countdownTask = null;

    /**
     * 创建状态按钮
     */
    private Button createStatusButton(int action) {
        Button button = new Button(context);
        button.setLayoutParams(layoutParams);
        // Disabled so the bar works as a header and cannot be clicked. The modify layout passes
        // action 0 and the reset layout passes 1. Both branches set empty text, and any other
        // value skips setText.
        button.setEnabled(false);
        button.setBackgroundColor(-16468818);
        if (action == 0) {
            button.setText("");
        } else if (1 == action) {
            button.setText("");
        }
        return button;
    }

    /**
     * 创建登录操作窗口内容
     */
    private LinearLayout createLoginLayout(
            Context context) {

        // The outer container is sized to BundleFormatter.getScreenWidth rather than to
        // match-parent, the same width the show methods give the dialog content.
        LinearLayout layout = new LinearLayout(context);
        layout
                .setLayoutParams(new LinearLayout.LayoutParams(
                        BundleFormatter.getScreenWidth(context),
                        ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        // Index 0 marks the login tab as selected and disables it, so only the register tab reacts
        // to clicks on this screen.
        layout.addView(createTabBar(0));

        LinearLayout loginLayout = null;
        loginLayout = new LinearLayout(context);
        loginLayout.setLayoutParams(layoutParams);
        loginLayout.setPadding(15, 25, 15, 20);
        loginLayout.setOrientation(LinearLayout.VERTICAL);

        // Hints, edit texts and types are parallel arrays that fillEditTexts walks by
        // hints.length. Index 0 is the username field with plain text. Index 1 is the password
        // field with the password variation, which masks input.
        String[] hints = new String[]{"", ""};

        usernameEdit = new EditText(context);
        loginPasswordEdit = new EditText(context);
        EditText[] loginEditTexts = new EditText[]{
                usernameEdit,
                loginPasswordEdit
        };

        int[] types = new int[]{
                InputType.TYPE_CLASS_TEXT,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD};
        fillEditTexts(loginLayout, loginEditTexts, hints, types);

        // Pre-fills both fields from values read through SharedData. TextUtils.isEmpty treats null
        // as empty, so a missing stored value leaves the field blank instead of setting the text
        // to null.
        String userName = SharedData.getUserName(context);
        String userPassword = SharedData.getUserPassword(context);
        if (!TextUtils.isEmpty(userName)) {
            usernameEdit.setText(userName);
        }
        if (!TextUtils.isEmpty(userPassword)) {
            loginPasswordEdit.setText(userPassword);
        }
        LinearLayout checkBoxLayout = new LinearLayout(context);
        // -1 and -2 are the raw values of MATCH_PARENT and WRAP_CONTENT. This file uses them
        // interchangeably with the named constants.
        checkBoxLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        checkBoxLayout.setOrientation(LinearLayout.HORIZONTAL);
        checkBoxLayout.setPadding(0, 15, 0, 0);
        this.keepLoginCheckBox = new CheckBoxDF(context);
        this.keepLoginCheckBox.setId(keepLoginCheckId);
        this.keepLoginCheckBox.setGravity(Gravity.CENTER_VERTICAL);
        this.keepLoginCheckBox.setLayoutParams(new LinearLayout.LayoutParams(
                -2, -2));
        // Caps the check box width at three fifths of the screen width and ellipsizes its label at
        // the end, leaving room for the forgot-password text on the same row. The multiply happens
        // before the integer division, so a 1080 px screen gives 1080*3 = 3240, and 3240/5 = 648
        // px.
        this.keepLoginCheckBox.setMaxWidth(BundleFormatter
                .getScreenWidth(context) * 3 / 5);
        this.keepLoginCheckBox
                .setEllipsize(TextUtils.TruncateAt.END);
        this.keepLoginCheckBox.setText("\u4fdd\u6301\u6211\u7684\u767b\u5f55\u4fe1\u606f");
        this.keepLoginCheckBox.setSingleLine(true);
        this.keepLoginCheckBox.setTextSize(14);
        this.keepLoginCheckBox.setOnClickListener(this);
        checkBoxLayout.addView(this.keepLoginCheckBox);
        // A zero-width spacer with weight 1 takes all leftover width in the row, which pushes the
        // forgot-password text to the right edge.
        TextView placeHolderTextView = new TextView(context);
        LinearLayout.LayoutParams placeHolderLayoutParams = new LinearLayout.LayoutParams(
                0, -2);
        placeHolderLayoutParams.weight = 1.0F;
        placeHolderTextView.setLayoutParams(placeHolderLayoutParams);
        checkBoxLayout.addView(placeHolderTextView);
        this.forgotPasswordText = new TextView(context);
        LinearLayout.LayoutParams forgotPasswordTextLayoutParams = new LinearLayout.LayoutParams(
                -2, -2);
        this.forgotPasswordText
                .setLayoutParams(forgotPasswordTextLayoutParams);
        this.forgotPasswordText
                .setText("");
        this.forgotPasswordText.setId(forgotPasswordId);
        // 0xFFFF0000 is opaque red in ARGB.
        this.forgotPasswordText.setTextColor(0xFFFF0000);//变成红色，改变字体颜色
        this.forgotPasswordText.setTextSize(14);
        this.forgotPasswordText.setGravity(Gravity.CENTER_VERTICAL);
        this.forgotPasswordText.setPadding(0, 0, 2, 0);
        this.forgotPasswordText.setOnClickListener(this);
        // The same params object already set on forgotPasswordText is passed to addView, so
        // nothing changes.
        checkBoxLayout.addView(this.forgotPasswordText,
                forgotPasswordTextLayoutParams);
        loginLayout.addView(checkBoxLayout);

        this.loginButton = new Button(context);
        this.closeButton = new Button(context);
        Button[] buttons = new Button[]{
                this.loginButton,
                this.closeButton};
        // Texts and ids line up by index with the buttons array: loginButton gets loginButtonId
        // and closeButton gets closeButtonId, which onClick maps to submitLogin and dismiss.
        String[] btnContents = new String[]{
                "", ""};
        int[] btnIds = new int[]{
                loginButtonId,
                closeButtonId
        };
        LinearLayout buttonsLayout = createButtonRow(context, buttons,
                btnContents, btnIds);
        loginLayout.addView(buttonsLayout);

        layout.addView(loginLayout);

        return layout;
    }

    /**
     * 创建按钮行
     *
     * @param context
     * @param buttons
     * @param btnContents 按钮显示的文字
     * @param btnIds      按钮id集合
     * @return
     */
    private LinearLayout createButtonRow(Context context, Button[] buttons,
                                         String[] btnContents, int[] btnIds) {

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(layoutParams);
        buttonLayout.setPadding(0, 20, 0, 0);

        // Only the first two entries are used, whatever the array lengths. Arrays shorter than two
        // throw ArrayIndexOutOfBoundsException. Both buttons have zero width with weight 1, so
        // they split the row equally. The second button also gets a 5 px left margin as the gap
        // between them.
        for (int i = 0; i < 2; i++) {
            Button button = buttons[i];
            button.setText(btnContents[i]);
            button.setId(btnIds[i]);
            button.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams btnLayoutParams;
            if (i == 0) {
                btnLayoutParams = new LinearLayout.LayoutParams(0, -2);
                btnLayoutParams.weight = 1.0F;
            } else {
                btnLayoutParams = new LinearLayout.LayoutParams(0, -2);
                btnLayoutParams.weight = 1.0F;
                btnLayoutParams.setMargins(5, 0, 0, 0);
            }
            button.setLayoutParams(btnLayoutParams);
            button.setBackgroundColor(-16468818);
            // Clicks go to onClick for dispatch by id. The touch listener is the one assigned in
            // initTouchListener, so a show method must call that before building the layout, or
            // the buttons get a null touch listener.
            button.setOnClickListener(this);
            button.setOnTouchListener(this.touchListener);
            buttonLayout.addView(button);
        }

        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        return buttonLayout;
    }

    /**
     * 填充输入框
     *
     * @param parentLayout 父容器
     * @param editTexts    输入框集合
     * @param hints        输入框提示
     * @param types        输入框类型
     */
    private void fillEditTexts(LinearLayout parentLayout,
                               EditText[] editTexts, String[] hints, int[] types) {
        // Loops over hints.length, so editTexts and types must be at least that long. The first
        // field gets no top margin and each later field a 20 px one. For three fields, the margins
        // are 0, 20 and 20.
        for (int i = 0; i < hints.length; i++) {
            EditText editText = editTexts[i];

            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(
                    -1, -1);
            editParams.setMargins(0, i == 0 ? 0 : 20, 0, 0);
            editText.setLayoutParams(editParams);
            editText.setSingleLine();
            editText.setInputType(types[i]);
            editText.setHint(hints[i]);
            editText.setTextSize(14);
            editText.setGravity(Gravity.CENTER_VERTICAL);
            parentLayout.addView(editText);
        }
    }

    /**
     * 创建标签栏
     *
     * @param index 当前选中的标签
     */
    private LinearLayout createTabBar(int index) {
        // Called on every layout build. It reassigns loginTabButton and registerTabButton, so
        // those fields always refer to the buttons in the most recently built tab bar.
        LinearLayout tabLayout = new LinearLayout(context);
        tabLayout.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(
                0, -1);
        // Both tab buttons share this one params object, with zero width and weight 1, so the bar
        // is split in half.
        tabLayoutParams.weight = 1.0F;
        this.loginTabButton = new Button(context);
        this.loginTabButton.setLayoutParams(tabLayoutParams);
        this.loginTabButton.setId(loginTabId);
        this.loginTabButton.setText("");
        this.loginTabButton.setTextColor(Color.WHITE);
        // The selected tab is disabled and given the active color. The other tab gets the inactive
        // color and stays enabled, so only the tab not currently shown triggers a screen switch in
        // onClick.
        if (index == 0) {
            this.loginTabButton.setEnabled(false);
            this.loginTabButton.setBackgroundColor(-16468818);
        } else {
            this.loginTabButton.setBackgroundColor(-2565928);
        }
        this.loginTabButton.setOnClickListener(this);
        this.registerTabButton = new Button(context);
        this.registerTabButton.setLayoutParams(tabLayoutParams);
        this.registerTabButton.setId(registerTabId);
        this.registerTabButton.setText("");
        this.registerTabButton.setTextColor(Color.WHITE);

        if (1 == index) {
            this.registerTabButton.setEnabled(false);
            this.registerTabButton.setBackgroundColor(-16468818);
        } else {
            this.registerTabButton.setBackgroundColor(-2565928);
        }
        this.registerTabButton.setOnClickListener(this);

        tabLayout.addView(this.loginTabButton);
        tabLayout.addView(this.registerTabButton);

        return tabLayout;
    }

    /**
     * 创建修改密码的布局
     *
     * @param context
     * @return
     */
    private LinearLayout createModifyLayout(Context context) {
        LinearLayout modifyLayout = new LinearLayout(context);
        modifyLayout.setLayoutParams(layoutParams);
        modifyLayout.setOrientation(LinearLayout.VERTICAL);

        // Header bar built with action 0.
        Button statusButton = createStatusButton(0);
        modifyLayout.addView(statusButton);

        LinearLayout editLayout = new LinearLayout(context);
        editLayout.setPadding(15, 20, 15, 20);
        editLayout.setLayoutParams(layoutParams);
        editLayout.setOrientation(LinearLayout.VERTICAL);

        // These three fields are assigned only here, so submitModify depends on createModifyLayout
        // having run first. All three fields mask their input.
        oldPasswordEdit = new EditText(context);
        newPasswordEdit = new EditText(context);
        confirmPasswordEdit = new EditText(context);

        EditText[] editTexts = new EditText[]{
                oldPasswordEdit,
                newPasswordEdit, confirmPasswordEdit};
        String[] hints = new String[]{
                "", "",
                ""};
        int[] inputTypes = new int[]{
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD};

        fillEditTexts(editLayout, editTexts, hints, inputTypes);

        confirmModifyButton = new Button(context);
        cancelModifyButton = new Button(context);
        Button[] buttons = new Button[]{confirmModifyButton,
                cancelModifyButton};
        String[] btnContents = new String[]{"",
                ""};
        int[] btnIds = new int[]{modifyButtonId,
                cancelModifyId};
        LinearLayout buttonLayout = createButtonRow(context, buttons,
                btnContents, btnIds);

        editLayout.addView(buttonLayout, layoutParams);
        modifyLayout.addView(editLayout);
        return modifyLayout;
    }

    /**
     * 请求重置密码的验证码
     */
    private void requestResetCode() {
        String phoneNumber = resetPhoneEdit.getText().toString()
                .trim();
        // Checks the phone before anything else starts. An empty value shows one toast and any
        // length other than 11 after trimming shows another. Both cases return before the
        // countdown or network request begins. For example, a trimmed input of 10 characters is
        // rejected here.
        if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(context, "\u7535\u4fe1\u8d26\u53f7\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneNumber.length() != 11) {
            Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown is scheduled before the request is sent and does not depend on the
        // request's result. CountdownTask is given this dialog and the button it drives. Each call
        // creates a new Timer and overwrites both fields.
        timer = new Timer();
        countdownTask = new CountdownTask(this, sendResetCodeButton);
        timer.schedule(countdownTask, 1000L, 1000L);
        // Compared with the bundle built in requestRegisterCode, only code_type (getResetPwdCode
        // instead of register) and the EditText supplying the phone differ.
        Bundle sendCodeParams = new Bundle();
        sendCodeParams.putString("url", url);
        sendCodeParams.putString("appid", appId);
        sendCodeParams.putString("devid", devId);
        sendCodeParams.putString("appSecret", appSecret);
        sendCodeParams.putString("phone", phoneNumber);
        sendCodeParams.putString("code_type", "getResetPwdCode");
        // executeOnExecutor with THREAD_POOL_EXECUTOR lets this task run in parallel with other
        // AsyncTasks, instead of queueing on the default serial executor.
        new SendCodeTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                sendCodeParams);
    }

    /**
     * 创建注册用户的布局内容
     *
     * @param context
     * @return
     */
    private LinearLayout createRegisterLayout(Context context) {
        LinearLayout registerLayout = new LinearLayout(context);
        registerLayout.setLayoutParams(layoutParams);
        registerLayout.setOrientation(LinearLayout.VERTICAL);
        // Index 1 selects and disables the register tab, leaving the login tab clickable to switch
        // back.
        LinearLayout tabLayout = createTabBar(1);
        registerLayout.addView(tabLayout);

        LinearLayout editLayout = new LinearLayout(context);
        editLayout.setPadding(15, 20, 15, 20);
        editLayout.setLayoutParams(layoutParams);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        this.registerPhoneEdit = new EditText(context);
        registerPhoneEdit.setId(registerPhoneId);
        this.registerPasswordEdit = new EditText(context);
        this.registerConfirmEdit = new EditText(context);
        EditText[] registerEditTexts = new EditText[]{
                this.registerPhoneEdit,
                this.registerPasswordEdit,
                this.registerConfirmEdit
        };

        String[] registerHints = new String[]{
                "", "",
                ""};

        int[] registerInputTypes = new int[]{
                InputType.TYPE_CLASS_TEXT,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD
        };
        fillEditTexts(editLayout, registerEditTexts,
                registerHints, registerInputTypes);

        // Focus changes on the phone field are handled by a FocusVisibilityListener that holds a
        // reference to this dialog.
        registerPhoneEdit.setOnFocusChangeListener(new FocusVisibilityListener(this));
        // A RelativeLayout so the code field can sit to the left of the send button. The button is
        // pinned to the parent's right edge and the EditText is placed LEFT_OF the button's id.
        sendCodeLayout = new RelativeLayout(context);
        sendCodeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-2, -1));
        sendCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
        sendCodeLayout.setPadding(0, 15, 0, 0);
        editLayout.addView(sendCodeLayout, layoutParams);

        this.sendRegisterCodeButton = new Button(context);
        RelativeLayout.LayoutParams sendCodeButtonLayoutParams =
                new RelativeLayout.LayoutParams(-2, -2);
        sendCodeButtonLayoutParams.setMargins(5, 0, 0, 0);
        // -1 is RelativeLayout.TRUE, the value addRule expects to switch on a verb rule such as
        // ALIGN_PARENT_RIGHT.
        sendCodeButtonLayoutParams
                .addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        sendCodeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        sendRegisterCodeButton.setLayoutParams(sendCodeButtonLayoutParams);
        sendRegisterCodeButton.setBackgroundColor(-16468858);
        sendRegisterCodeButton.setText("");
        sendRegisterCodeButton.setTextColor(Color.WHITE);
        // The id must be set before the LEFT_OF rule below reads getId(), because the rule stores
        // whatever id value it gets at that moment.
        sendRegisterCodeButton.setId(sendRegisterCodeId);
        // The send-code button gets its own SecondaryButtonTouchListener instead of the shared
        // touchListener used by the action button rows.
        sendRegisterCodeButton
                .setOnTouchListener(new SecondaryButtonTouchListener(this));
        sendRegisterCodeButton.setOnClickListener(this);

        sendCodeLayout.addView(sendRegisterCodeButton);

        this.registerCodeEdit = new EditText(context);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(
                -1, -2);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        editParams.addRule(RelativeLayout.LEFT_OF, sendRegisterCodeButton
                .getId());
        this.registerCodeEdit.setLayoutParams(editParams);
        this.registerCodeEdit.setSingleLine();
        // 1 is InputType.TYPE_CLASS_TEXT, the constant that createResetLayout uses by name.
        this.registerCodeEdit.setInputType(1);
        this.registerCodeEdit.setHint("");
        this.registerCodeEdit.setTextSize(14);
        this.registerCodeEdit.setGravity(Gravity.CENTER_VERTICAL);
        sendCodeLayout.addView(this.registerCodeEdit);

        this.registerButton = new Button(context);
        this.cancelRegisterButton = new Button(context);
        Button[] buttons = new Button[]{
                this.registerButton,
                this.cancelRegisterButton};
        String[] btnContents = new String[]{
                "", ""};
        int[] btnIds = new int[]{
                registerButtonId,
                cancelRegisterId};
        LinearLayout buttonLayout =
                createButtonRow(context, buttons, btnContents,
                        btnIds);
        editLayout.addView(buttonLayout, layoutParams);
        registerLayout.addView(editLayout);

        return registerLayout;
    }

    /**
     * 提交重置密码
     */
    private void submitResetPassword() {
        String phoneNumber = this.resetPhoneEdit.getText().toString().trim();
        String newPassword = this.resetNewPasswordEdit.getText().toString().trim();
        String confirmPassword = this.resetConfirmEdit.getText().toString().trim();
        String checkCode = this.resetCodeEdit.getText().toString().trim();
        // Checks run in order and stop at the first failure: any empty field, then a phone that is
        // not 11 characters, then a mismatch between new and confirm password, then a length below
        // 6. For example, 12345 typed in both fields passes the match check and is stopped by the
        // length check.
        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(newPassword)
                || TextUtils.isEmpty(confirmPassword) || TextUtils.isEmpty(checkCode)) {
            Toast.makeText(this.context, "\u8f93\u5165\u9879\u4e0d\u80fd\u4e3a\u7a7a\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (phoneNumber.length() != 11) {
            Toast.makeText(this.context, "", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this.context,
                    "\u4e24\u6b21\u5bc6\u7801\u8f93\u5165\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (6 > confirmPassword.length()) {
            Toast.makeText(this.context,
                    "\u5bc6\u7801\u957f\u5ea6\u4e0d\u80fd\u5c0f\u4e8e6\u4f4d\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the phone, the confirmed password and the code are packed, under the keys
        // accountNo, newPassword and checkNo. Unlike the send-code bundles, url and app
        // credentials are not added. ResetPasswordTask receives this dialog in its constructor.
        Bundle resetParams = new Bundle();
        resetParams.putString("accountNo", phoneNumber);
        resetParams.putString("newPassword", confirmPassword);
        resetParams.putString("checkNo", checkCode);
        new ResetPasswordTask(this).execute(new Bundle[]{resetParams});
    }

    /**
     * 提交注册
     */
    private void submitRegister() {
        String userName = this.registerPhoneEdit.getText().toString().trim();
        String password = this.registerPasswordEdit.getText().toString().trim();
        String passwordConfirm = this.registerConfirmEdit.getText().toString().trim();
        String registerCode = "";
        // When BundleFormatter.isTestPhone returns true for the user name, the fixed code replaces
        // the typed one, so the code field may be left blank. The 11-character length check below
        // is also skipped for such names.
        if (BundleFormatter.isTestPhone(userName)) {
            registerCode = "1234";
        } else {
            registerCode = this.registerCodeEdit.getText().toString().trim();
        }
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(passwordConfirm) || TextUtils.isEmpty(registerCode)) {
            Toast.makeText(this.context, "\u8f93\u5165\u9879\u4e0d\u80fd\u4e3a\u7a7a\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!BundleFormatter.isTestPhone(userName) && userName.length() != 11) {
            Toast.makeText(this.context, "", Toast.LENGTH_SHORT).show();
            return;
        }
        // The mismatch test runs before the length test. Two different 4-character passwords
        // therefore get the mismatch toast, not the length toast.
        if (!password.equals(passwordConfirm)) {
            Toast.makeText(this.context,
                    "\u4e24\u6b21\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4,\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (6 > this.registerPasswordEdit.length()) {
            Toast.makeText(this.context,
                    "\u5bc6\u7801\u957f\u5ea6\u4e0d\u80fd\u5c0f\u4e8e6,\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // RegisterTask receives this dialog, and the values go in a three-element array in the
        // order user name, password, code.
        new RegisterTask(this)
                .execute(new String[]{userName, password,
                        registerCode});
    }

    /**
     * 创建重置密码的布局
     *
     * @param context
     * @return
     */
    private LinearLayout createResetLayout(Context context) {
        LinearLayout resetLayout = new LinearLayout(context);
        resetLayout.setLayoutParams(layoutParams);
        resetLayout.setOrientation(LinearLayout.VERTICAL);
        Button statusBar = createStatusButton(1);
        resetLayout.addView(statusBar, layoutParams);

        LinearLayout editLayout = new LinearLayout(context);
        editLayout.setPadding(15, 20, 15, 20);
        editLayout.setLayoutParams(layoutParams);
        editLayout.setOrientation(LinearLayout.VERTICAL);
        resetPhoneEdit = new EditText(context);
        resetNewPasswordEdit = new EditText(context);
        resetConfirmEdit = new EditText(context);

        EditText[] editTexts = new EditText[]{resetPhoneEdit,
                resetNewPasswordEdit, resetConfirmEdit};
        String[] hints = new String[]{"", "",
                ""};
        int[] inputTypes = new int[]{InputType.TYPE_CLASS_TEXT,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD,
                InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD};
        fillEditTexts(editLayout, editTexts, hints, inputTypes);

        // A local that shadows the field of the same name, so the sendCodeLayout field keeps
        // referring to the register screen's row.
        RelativeLayout sendCodeLayout = new RelativeLayout(context);
        sendCodeLayout.setLayoutParams(new RelativeLayout.LayoutParams(-2, -1));
        sendCodeLayout.setGravity(Gravity.CENTER_VERTICAL);
        sendCodeLayout.setPadding(0, 15, 0, 0);
        editLayout.addView(sendCodeLayout, layoutParams);

        this.sendResetCodeButton = new Button(context);
        RelativeLayout.LayoutParams sendCodeButtonLayoutParams =
                new RelativeLayout.LayoutParams(-2, -2);
        sendCodeButtonLayoutParams.setMargins(5, 0, 0, 0);
        sendCodeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
        sendCodeButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        sendResetCodeButton.setLayoutParams(sendCodeButtonLayoutParams);
        sendResetCodeButton.setBackgroundColor(-16468858);
        sendResetCodeButton.setText("");
        sendResetCodeButton.setTextColor(Color.WHITE);
        sendResetCodeButton.setId(sendResetCodeId);
        sendResetCodeButton.setOnTouchListener(new SecondaryButtonTouchListener(this));
        sendResetCodeButton.setOnClickListener(this);
        sendCodeLayout.addView(sendResetCodeButton);

        this.resetCodeEdit = new EditText(context);
        RelativeLayout.LayoutParams editParams = new RelativeLayout.LayoutParams(-1, -2);
        editParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
        editParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
        // Same layout as on the register screen: the button is pinned right and the code field
        // fills the space to its left, using the id set just above.
        editParams.addRule(RelativeLayout.LEFT_OF, sendResetCodeButton.getId());
        this.resetCodeEdit.setLayoutParams(editParams);
        this.resetCodeEdit.setSingleLine();
        this.resetCodeEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        this.resetCodeEdit.setHint("");
        this.resetCodeEdit.setTextSize(14);
        sendCodeLayout.addView(this.resetCodeEdit);

        resetButton = new Button(context);
        cancelResetButton = new Button(context);
        Button[] buttons = new Button[]{resetButton,
                cancelResetButton};
        String[] btnContents = new String[]{"",
                ""};
        int[] btnIds = new int[]{resetButtonId,
                cancelResetId};
        LinearLayout buttonLayout = createButtonRow(context, buttons,
                btnContents, btnIds);
        editLayout.addView(buttonLayout, layoutParams);
        resetLayout.addView(editLayout);
        return resetLayout;
    }

    /**
     * 请求注册的验证码
     */
    private void requestRegisterCode() {
        String userName = this.registerPhoneEdit.getText().toString().trim();
        // Unlike submitRegister, there is no test-phone exception here. Every user name must trim
        // to exactly 11 characters before the countdown starts and the code is requested.
        if (TextUtils.isEmpty(userName)) {
            Toast.makeText(this.context, "\u7528\u6237\u540d\u4e0d\u80fd\u4e3a\u7a7a\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165!",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (userName.length() != 11) {
            Toast.makeText(this.context, "",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Same countdown and request as requestResetCode, but driving sendRegisterCodeButton and
        // sending code_type register with the phone taken from registerPhoneEdit.
        timer = new Timer();
        countdownTask = new CountdownTask(this, sendRegisterCodeButton);
        timer.schedule(countdownTask, 1000L, 1000L);
        Bundle sendCodeParams = new Bundle();
        sendCodeParams.putString("url", this.url);
        sendCodeParams.putString("appid", this.appId);
        sendCodeParams.putString("devid", this.devId);
        sendCodeParams.putString("appSecret", this.appSecret);
        sendCodeParams.putString("phone", userName);
        sendCodeParams.putString("code_type", "register");
        new SendCodeTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                sendCodeParams);
    }

    /**
     * 重置touch事件
     */
    private void initTouchListener(Context context) {
        // Builds a new ActionButtonTouchListener bound to this dialog on every call, replacing the
        // previous one. The context argument is not used.
        this.touchListener = new ActionButtonTouchListener(this);
    }

    /**
     * 提交修改密码的结果
     */
    private void submitModify() {
        String oldPassword = this.oldPasswordEdit.getText().toString().trim();
        String newPassword = this.newPasswordEdit.getText().toString().trim();
        String confirmPassword =
                this.confirmPasswordEdit.getText().toString().trim();
        // Only emptiness and the new/confirm match are checked. There is no 6-character minimum
        // here, unlike the register and reset flows.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)
                || TextUtils.isEmpty(confirmPassword)) {
            Toast.makeText(this.context, "\u8f93\u5165\u9879\u4e0d\u80fd\u4e3a\u7a7a\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(this.context,
                    "\u4e24\u6b21\u8f93\u5165\u65b0\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // ModifyPasswordTask receives this dialog, and the passwords go in the order old, new.
        new ModifyPasswordTask(this).execute(new String[]{oldPassword,
                newPassword});
    }

    /**
     * 提交登录
     */
    private void submitLogin() {
        String username = this.usernameEdit.getText().toString().trim();
        String password = this.loginPasswordEdit.getText().toString().trim();
        // Only emptiness of both trimmed fields is checked. The keep-login check box is not read
        // here. LoginTask receives this dialog along with the username/password pair.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            Toast.makeText(this.context, "\u8f93\u5165\u9879\u4e0d\u80fd\u4e3a\u7a7a\uff01",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        LoginTask loginTask = new LoginTask(this);
        loginTask.execute(new String[]{username, password});
    }

    /**
     * 显示重置密码对话框
     */
    public void showResetDialog() {
        // Uses the context and credentials left by an earlier show call. It always assigns a new
        // Dialog to the field, and onClick dismisses the previous dialog before calling this.
        initTouchListener(this.context);
        this.dialog = new Dialog(this.context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = createResetLayout(this.context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                BundleFormatter.getScreenWidth(this.context), -2);
        this.dialog.setContentView(layout, layoutParams);
        this.dialog.show();
        // The background is applied after show(). A missing or unreadable dialog_bg.png raises
        // IOException, which is caught and ignored, leaving the window's default background.
        try {
            dialog.getWindow().setBackgroundDrawable(
                    new BitmapDrawable(this.context.getAssets().open(
                            "dialog_bg.png")));
        } catch (IOException e) {
        }
    }

    /**
     * 显示注册用户对话框
     *
     * @param context   上下文
     * @param url       api地址
     * @param deviceId  设备id
     * @param appId     应用id
     * @param appSecret 应用签名
     */
    public void showRegisterDialog(Context context, String url, String deviceId,
                                   String appId, String appSecret) {
        this.context = context;
        this.url = url;
        this.appId = appId;
        this.devId = deviceId;
        this.appSecret = appSecret;

        initTouchListener(context);
        // Reuses the existing Dialog when there is one, so clicking the register tab on the login
        // screen swaps the content inside the same window.
        if (this.dialog == null) {
            this.dialog = new Dialog(context);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout layout = createRegisterLayout(context);
        LinearLayout.LayoutParams dialogParams =
                new LinearLayout.LayoutParams(
                BundleFormatter.getScreenWidth(context), -2);
        // setContentView replaces the previous view tree. The tab and form fields assigned during
        // createRegisterLayout now refer to the views in this new tree.
        dialog.setContentView(layout, dialogParams);
        dialog.show();
        try {
            dialog.getWindow().setBackgroundDrawable(
                    new BitmapDrawable(context.getAssets().open(
                            "dialog_bg.png")));
        } catch (IOException e) {
        }
    }

    /**
     * 显示登陆操作对话框
     *
     * @param context       上下文
     * @param url           API地址
     * @param devId         设备id
     * @param appId         应用程序id
     * @param appSecret     应用程序签名
     * @param loginListener 登录成功后的回调接口
     */
    public void showLoginDialog(Context context, String url, String devId,
                                String appId, String appSecret, OnLoginListener loginListener) {
        this.context = context;
        this.url = url;
        this.devId = devId;
        this.appId = appId;
        this.appSecret = appSecret;
        this.loginListener = loginListener;
        initTouchListener(context);
        // Same reuse rule as showRegisterDialog, so the login tab click on the register screen
        // rebuilds the login form in the same window. SharedData values are loaded again on each
        // rebuild.
        if (this.dialog == null) {
            this.dialog = new Dialog(context);
            this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        LinearLayout layout = createLoginLayout(context);
        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        BundleFormatter.getScreenWidth(context),
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(layout, layoutParams);
        dialog.show();
        try {
            dialog.getWindow().setBackgroundDrawable(
                    new BitmapDrawable(context.getAssets().open(
                            "dialog_bg.png")));
        } catch (IOException e) {
        }
    }

    /**
     * 显示修改密码对话框
     *
     * @param context
     * @param url
     * @param devId
     * @param appId
     * @param appSecret
     */
    public void showModifyDialog(Context context, String url, String devId,
                                 String appId, String appSecret, OnModifyListener modifyListener) {
        this.context = context;
        this.url = url;
        this.devId = devId;
        this.appId = appId;
        this.appSecret = appSecret;
        this.modifyListener = modifyListener;
        initTouchListener(context);

        // Always creates a new Dialog here and overwrites the field, unlike the login and register
        // show methods.
        this.dialog = new Dialog(context);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                BundleFormatter.getScreenWidth(context),
                -2);

        LinearLayout layout = createModifyLayout(context);
        this.dialog.setContentView(layout, layoutParams);
        this.dialog.show();
        try {
            this.dialog.getWindow()
                    .setBackgroundDrawable(
                            new BitmapDrawable(context.getAssets().open(
                                    "dialog_bg.png")));
        } catch (IOException e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, so each id constant must be set on exactly one view in the
        // current layout. Tab clicks call the show methods with the stored values, which rebuilds
        // the content inside the same Dialog.
        int buttonId = v.getId();
        switch (buttonId) {
            case loginTabId:
                showLoginDialog(this.context, this.url, this.devId, this.appId,
                        this.appSecret, this.loginListener);
                break;
            case registerTabId:
                showRegisterDialog(this.context, this.url, this.devId,
                        this.appId, this.appSecret);
                break;
            case forgotPasswordId:
                // The current dialog is dismissed first because showResetDialog builds a separate
                // Dialog instead of reusing this one.
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
                showResetDialog();
                break;
            case loginButtonId:
                submitLogin();
                break;
            case closeButtonId:
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
                break;
            case sendRegisterCodeId:
                requestRegisterCode();
                break;
            case registerButtonId:
                submitRegister();
                break;
            // All three cancel ids share one branch that only dismisses the dialog. No listener is
            // called.
            case cancelRegisterId:
            case cancelModifyId:
            case cancelResetId:
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
                break;
            case modifyButtonId:
                submitModify();
                break;
            case sendResetCodeId:
                requestResetCode();
                break;
            case resetButtonId:
                submitResetPassword();
                break;
            default:
                break;
        }
    }


}
