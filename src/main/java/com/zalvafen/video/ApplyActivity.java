/*
 * Collects a sign-up form for one event and sends it to the server. initViews binds the inputs and
 * wires the buttons. A commit click copies the form text and the chosen sex into fields, checks
 * the name, the contact and the phone pattern, and then starts ApplySubmitTask. That task calls
 * HttpActions2.signUp on a worker thread and puts the reply's code and msg into a Bundle. On the
 * UI thread it then shows success and clears the form, or shows the failure message. The media and
 * photo buttons hand off to a separate upload app, but only when that package is installed.
 */
package com.zalvafen.video;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.zalvafen.video.http.HttpActions2;
import com.zalvafen.video.utils.ApiException;
import com.zalvafen.video.utils.LogUtil;
import com.zalvafen.video.utils.PreferencesUtils;
import com.zalvafen.view.LoadingDialog;
import com.zalvafen.view.MessageToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动参与界面
 */
public class ApplyActivity extends BaseActivity {
    /**
     * Tag under which showResult logs a failed sign-up.
     */
    private static final String TAG = "ApplyActivity";
    /**
     * Set to this in initViews; used for toasts, the HTTP helper and preference lookups.
     */
    private Context context;

    private RadioGroup sexGroup;
    private EditText nameInput,contactInput,areaInput,specialityInput,mediaInput,photoInput;
    private TextView mediaUploadButton,photoUploadButton;
    private Button commitButton,backButton;

    /**
     * Sent to signUp and also handed to the upload app, so both calls refer to the same event.
     */
    private int activityId;
    /**
     * Passed unchanged as the type argument of signUp.
     */
    private int type;
    /**
     * 1 for the man button, 0 for the woman button; when neither is checked it keeps its earlier
     * value, which starts at 0.
     */
    private int sex;
    /**
     * Snapshot of the form taken on each commit click, then read by ApplySubmitTask on its worker
     * thread.
     */
    private String name,contact,area,speciality;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.apply_layout);

        initViews();
    }
    
    private void initViews() {
        context = this;

        // The event page hands the activity id as a string; without one, activityId is 0 and that
        // 0 is what gets submitted.
        if(getIntent().getExtras() != null){
            // A value that is not a number makes parseInt throw here, inside onCreate.
            activityId = Integer.parseInt(getIntent().getExtras().getString("activityid", "0"));
        }

        backButton = (Button) findViewById(R.id.btn_apply_back);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                ApplyActivity.this.finish();
            }
        });
        
        commitButton = (Button) findViewById(R.id.btn_commit);
        
        nameInput = (EditText) findViewById(R.id.et_name);
        contactInput = (EditText)findViewById(R.id.et_contact);
        areaInput = (EditText)findViewById(R.id.et_area);
        specialityInput = (EditText)findViewById(R.id.et_speciality);
        mediaInput = (EditText)findViewById(R.id.et_media);
        photoInput = (EditText)findViewById(R.id.et_photo);
        mediaUploadButton = (TextView) findViewById(R.id.btn_commit_media);
        photoUploadButton = (TextView) findViewById(R.id.tv_commit_photo);
        
        // Each field gets its own listener, which marks the field's parent as selected while the
        // field has focus.
        nameInput.setOnFocusChangeListener(new FocusHighlightListener());
        contactInput.setOnFocusChangeListener(new FocusHighlightListener());
        areaInput.setOnFocusChangeListener(new FocusHighlightListener());
        specialityInput.setOnFocusChangeListener(new FocusHighlightListener());
        mediaInput.setOnFocusChangeListener(new FocusHighlightListener());
        photoInput.setOnFocusChangeListener(new FocusHighlightListener());
        
        sexGroup = (RadioGroup) findViewById(R.id.radioGroup_sex);
        // Does nothing; the checked button is read only when commit is clicked.
        sexGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        
        commitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // These are copied on the UI thread before the task starts, so the background code
                // never touches the views.
                name = nameInput.getText().toString();
                contact = contactInput.getText().toString();
                area = areaInput.getText().toString();
                speciality = specialityInput.getText().toString();
                
                // With no button checked, getCheckedRadioButtonId returns -1, matching neither
                // branch, so sex is left unchanged.
                if (R.id.rbtn_man == sexGroup.getCheckedRadioButtonId()) {
                    sex = 1;
                } else if(R.id.rbtn_woman == sexGroup.getCheckedRadioButtonId()) {
                    sex = 0;
                }
                 
                // Checks run in order; the first failure shows its toast and stops the submit.
                if(TextUtils.isEmpty(name)){
                    new MessageToast(context).show(context.getString(R.string.apply_name_notnull), Toast.LENGTH_SHORT);
                    return;
                }

                if(TextUtils.isEmpty(contact)){
                    new MessageToast(context).show(context.getString(R.string.apply_tel_notnull), Toast.LENGTH_SHORT);
                    return;
                }

                // The contact must be bare digits: "13812345678" passes, while "138 1234 5678"
                // fails because of the spaces.
                if(!isValidPhone(contact)){
                    new MessageToast(context).show(context.getString(R.string.apply_right_tel), Toast.LENGTH_SHORT);
                    return;
                }

                if(TextUtils.isEmpty(String.valueOf(sex))){
                    new MessageToast(context).show(context.getString(R.string.apply_sex_notnull), Toast.LENGTH_SHORT);
                    return;
                }

                // The task's constructor creates the loading dialog on the UI thread; the empty
                // Void array is only what doInBackground casts back.
                new ApplySubmitTask(context).execute(new Void[0]);
            }
        });

        mediaUploadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // Both upload buttons act the same; the media and photo fields are cleared on
                // success but never read when submitting.
                if(isAppInstalled(context, "com.zalvafen.upload")) {
                    launchUploadApp();
                } else {
                    new MessageToast(context).show("请先安装surfing应用",Toast.LENGTH_LONG);
                }
            }
        });

        photoUploadButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                if(isAppInstalled(context, "com.zalvafen.upload")) {
                    launchUploadApp();
                } else {
                    new MessageToast(context).show("请先安装surfing应用",Toast.LENGTH_LONG);
                }
            }
        });

    }
    
    /**
     * getPackageInfo throws NameNotFoundException for a missing package; that is caught,
     * packageInfo stays null and the method returns false.
     */
    public boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo = null;
        
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        return packageInfo != null;
    }

    /**
     * The upload app is handed this event's activityId and the signed-in user's id and nickname.
     */
    public void launchUploadApp() {
        Bundle bundle = new Bundle();
        // Bundle keys are the names the upload app reads; "terminal" is always "Android".
        bundle.putInt("activityID", activityId);
        bundle.putString("authID", PreferencesUtils.getUserId(context));
        bundle.putString("nickName", PreferencesUtils.getNickname(context));
        bundle.putString("terminal", "Android");

        Intent intent = new Intent();
        // Explicit package and class, so only that app's MainActivity is started; callers check
        // isAppInstalled first.
        intent.setClassName("com.zalvafen.upload",
                "com.zalvafen.upload.MainActivity");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /** 手机号码前三位 **/
    private boolean isValidPhone(String phone)
    {
        // Accepts exactly 11 digits whose first three are 130–139, 140–149, 15x except 154, 170–179
        // or 180–189.
        // For example, 13812345678 matches and 15412345678 does not. Inside the brackets the comma
        // is matched literally, but \D excludes it for 15x.
        Pattern pattern  = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");  
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }
    
    @SuppressWarnings("rawtypes")
    class ApplySubmitTask extends AsyncTask {
        LoadingDialog loadingDialog;
        
        public ApplySubmitTask(Context context){
            // The dialog is created here; onPreExecute shows it, and showResult dismisses it once
            // the reply is handled.
            loadingDialog = LoadingDialog.show(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The cast holds because execute was given a Void[] array, which arrives as params
            // itself.
            return submitApply((Void[]) params);
        }

        /**
         * Worker-thread body. An ApiException or JSONException is printed and an empty Bundle is
         * returned; otherwise the Bundle holds code and msg.
         */
        protected Bundle submitApply(Void... params) {
            Bundle bundle = new Bundle();
            
            try {
                HttpActions2 httpActions = new HttpActions2(ApplyActivity.this.context);
                
                // Area and speciality travel as one JSON string, e.g.
                // {"area":"north","special":"piano"}.
                JsonObject pages = new JsonObject();
                pages.addProperty("area", area);
                pages.addProperty("special", speciality);
                
                // Arguments are positional; the null slots and type go through as-is, and the
                // nickname comes from stored preferences.
                String result = httpActions.signUp(ApplyActivity.this.context, activityId, null, type, null,null, 
                        pages.toString(), null, null, name, sex, PreferencesUtils.getNickname(context), contact);
                
                JSONObject obj = new JSONObject(result);
                
                // getInt and getString throw JSONException when a key is missing; since both run
                // before either put, a missing msg also leaves code out.
                int code = obj.getInt("code");
                String msg = obj.getString("msg");
                
                bundle.putInt("code", code);
                bundle.putString("msg", msg);
                
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            return bundle;
        }

        @Override
        protected void onPostExecute(Object object) {
            showResult((Bundle)object);
        }
        
        protected void showResult(Bundle bundle) {
            super.onPostExecute(bundle);
            
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }

            // a failed request leaves no code in the bundle
            if(bundle != null && bundle.getInt("code", -1) == 0){
                new MessageToast(context).show(context.getString(R.string.apply_apply_succeed), Toast.LENGTH_SHORT);
                clearInputs();
            }else{
                LogUtil.error(TAG, "报名失败 code="+bundle.getInt("code")+",msg="+bundle.getString("msg"));
                // The server's msg is appended directly after the localized failure text.
                new MessageToast(context).show(context.getString(R.string.apply_apply_fail)+bundle.getString("msg"), Toast.LENGTH_SHORT);
            }
        }
    }
    
    /**
     * Casts the parent to View; on focus the parent is set selected, and on blur it is cleared.
     */
    class FocusHighlightListener implements OnFocusChangeListener{

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(hasFocus){
                ((View)v.getParent()).setSelected(true);
            }else{
                ((View)v.getParent()).setSelected(false);
            }
        }
        
    }
    
    /**
     * Runs only after a successful submit; clears all six text fields but leaves the sex radio
     * selection as it was.
     */
    private void clearInputs(){
        nameInput.setText("");
        contactInput.setText("");
        areaInput.setText("");
        specialityInput.setText("");
        mediaInput.setText("");
        photoInput.setText("");
    }
}
