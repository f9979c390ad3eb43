package com.zalvafen.sdk_auth_ui.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.os.Bundle;

import com.zalvafen.sdk_auth_ui.utils.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The telecom sign-in SDK's answers (SMS code, password reset): only code 0 is a success. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    private static int failureCode(String answer) {
        try {
            ResponseParser.getInstance().parseResult(answer);
        } catch (ApiException e) {
            return e.getCode();
        }
        fail("no failure for " + answer);
        return 0;
    }

    @Test
    public void onlyAReadableAnswerWithCodeZeroSucceeds() throws Exception {
        Bundle ok = ResponseParser.getInstance().parseResult("{\"code\":0,\"msg\":\"sent\"}");
        assertEquals(0, ok.getInt("code", -1));
        assertEquals("{\"code\":0,\"msg\":\"sent\"}", ok.getString("msg"));
        // the server's refusal keeps its code; no answer and an unreadable one are failures too
        assertEquals(401, failureCode("{\"code\":401,\"msg\":\"expired\"}"));
        assertEquals(5970, failureCode(""));
        assertEquals(5970, failureCode(null));
        assertEquals(5980, failureCode("<html>502 Bad Gateway</html>"));
    }
}
