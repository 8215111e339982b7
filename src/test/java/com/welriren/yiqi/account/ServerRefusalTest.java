/*
 * Calls the stub server in two ways. A raw OkHttp GET shows that it rejects a bad sign header, and
 * the app's own request helper shows that an unknown token yields the need-login code.
 */
package com.welriren.yiqi.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.model.BaseResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.utils.SignUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The stub server refuses a wrong sign (4001) and an unknown token (4003); a wrong SMS code is in LoginTest. */
@RunWith(RobolectricTestRunner.class)
public class ServerRefusalTest {

    private static String get(String query, String sign) throws Exception {
        // The host is read from the yiqi.api.host system property on each call, and the sign
        // travels as a header, separate from the query.
        Request request = new Request.Builder().url(System.getProperty("yiqi.api.host") + "/version?" + query).header("sign", sign).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    @Test
    public void signMustBeTheSaltedDigestOfTheSortedValues() throws Exception {
        TestSupport.server();
        // A sign built from the query's own values, timestamp 1 and type android, passes; a sign
        // built for timestamp 2, or an empty header, gets 4001.
        assertTrue(get("base_type=android&base_timestamp=1", SignUtils.getSign("1", "android")).contains("\"code\":200"));
        assertTrue(get("base_type=android&base_timestamp=1", SignUtils.getSign("2", "android")).contains("\"code\":4001"));
        assertTrue(get("base_type=android&base_timestamp=1", "").contains("\"code\":4001"));
    }

    @Test
    public void unknownTokenNeedsLogin() {
        TestSupport.server();
        // A one-element array lets the anonymous callback hand the code back; 0 means no reply
        // yet, which is what the wait polls for.
        int[] code = new int[1];
        PublicApi.requestUserInfo("13900000401", "no-such-token").execute(new BaseResult() {
            @Override
            public void onResponse(BaseResult response, int id) {
                code[0] = response.getCode();
            }
        });
        Steps.await(() -> code[0] != 0);
        assertEquals(BaseResult.NEED_LOGIN, code[0]);
    }
}
