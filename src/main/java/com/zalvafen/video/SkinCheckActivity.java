package com.zalvafen.video;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.zalvafen.request.ApiRequest;
import com.zalvafen.request.HttpRequestBuilder;
import com.zalvafen.video.beans.DownNavigationInfo;
import com.zalvafen.video.beans.Response;
import com.zalvafen.video.skin.SkinManager;
import com.zalvafen.video.utils.AppState;

import java.util.HashMap;
import java.util.Map;

public class SkinCheckActivity extends BaseActivity {
    Button confirmButton;
    EditText pathInput;

    @Override
    public void onCreate(Bundle saveInstanceState){
        super.onCreate(saveInstanceState);
        setContentView(R.layout.debug_skin);

        confirmButton = (Button)findViewById(R.id.btn_confirm);
        pathInput = (EditText)findViewById(R.id.edit_path);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestSkin(pathInput.getText().toString());
            }
        });
    }

    private void requestSkin(String path){
        Map<String,String> params = new HashMap<>();
        params.put("path",path);

        ApiRequest apiRequest = new ApiRequest<>(new ApiRequest.ResponseListener() {
            @Override
            public void responseSuccess(Object response) {
                DownNavigationInfo downNavigationInfo = (DownNavigationInfo) response;
                if (downNavigationInfo != null && downNavigationInfo.getSkin() != null) {
                    SkinManager.getInstance(SkinCheckActivity.this)
                            .updateSkin(downNavigationInfo.getSkin());

                    SkinManager.getInstance(SkinCheckActivity.this).setProgressListener(messageListener);
                }
            }

            @Override
            public void responseError(Response response) {
                Toast.makeText(SkinCheckActivity.this, "请求失败！", Toast.LENGTH_SHORT).show();
            }
        });

        Request request = apiRequest.createRequest(HttpRequestBuilder.getInstance().buildDefaultIndexUrl(params), new TypeToken<DownNavigationInfo>() {
		});
        request.setTag(Integer.valueOf(158));
        AppState.getInstance().getRequestQueue().add(request);
    }

    private MessageCallback messageListener = new MessageCallback() {
        @Override
        public void onMessage(String msg) {
            Toast.makeText(SkinCheckActivity.this, msg, Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinManager.getInstance(this).setProgressListener((MessageCallback)null);
    }

    public interface MessageCallback{
        public void onMessage(String msg);
    }
}
