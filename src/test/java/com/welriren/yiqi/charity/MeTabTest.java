package com.welriren.yiqi.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.FriendsActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.RunHistoryActivity;
import com.welriren.yiqi.activity.SettingActivity;
import com.welriren.yiqi.activity.WebActivity;
import com.welriren.yiqi.activity.WebNotitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

/** J3-J6: the Me tab's web pages and entries, my results and their share, the invitation. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

    /** The main screen on the Me tab once the summary has arrived. */
    private static MainActivity me(String mobile) {
        TestSupport.signIn(mobile, "跑者" + mobile.substring(7));
        return me();
    }

    private static MainActivity me() {
        MainActivity main = Steps.open("330100");
        main.findViewById(R.id.home_me).performClick();
        TestSupport.waitUntil(() -> main.findViewById(R.id.me_nick_name) != null
                && ((TextView) main.findViewById(R.id.me_nick_name)).getText().toString().startsWith("跑者"));
        return main;
    }

    /** J3, J5: each entry opens its page, which the server makes for me from the cookies; 消息 hides the badge. */
    @Test
    public void myPagesAndEntries() throws Exception {
        TestSupport.server().addFriendRequest(1, TestSupport.signIn("13900040501", "跑者501").uid, "一起跑吧");
        MainActivity main = me();
        View badge = main.findViewById(R.id.badger_view);
        assertEquals(View.VISIBLE, badge.getVisibility());
        int[] entries = {R.id.integral, R.id.donate, R.id.message, R.id.post_data, R.id.me_achievement};
        String[] paths = {"/score", "/user/myInCharity", "/message", "/user/applyCharity", "/achievement"};
        String[] shown = {"<title>我的积分", "<title>捐赠项目", "一起跑吧", "value=\"跑者501\"",
                "跑者501 已获得 0 个成就"};
        WebActivity web = null;
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            web = Steps.follow(main, WebActivity.class);
            assertEquals(Steps.h5(paths[i]), Steps.loaded(web));
            assertTrue(paths[i], Steps.fetch(Steps.loaded(web)).contains(shown[i]));
        }
        assertEquals(View.INVISIBLE, badge.getVisibility());
        // an achievement's page hides the action bar and shows a floating back button
        WebView view = web.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String detail = Steps.h5("/achievement/detail?id=1");
        client.onPageStarted(view, detail, null);
        client.onPageFinished(view, detail);
        assertFalse(web.getActionBar().isShowing());
        assertEquals(View.VISIBLE, web.findViewById(R.id.web_back).getVisibility());

        Class<?>[] screens = {RunHistoryActivity.class, FriendsActivity.class, SettingActivity.class};
        int[] buttons = {R.id.run_history, R.id.friends, R.id.setting};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), TestSupport.next(main).getComponent().getClassName());
        }
    }

    /** J4, M1, M2: my results page; its screenshot goes to WeChat through the SDK, to QQ and to QZone once each, reported. */
    @Test
    public void myResultsAndTheirShare() throws Exception {
        MainActivity main = me("13900040502");
        main.findViewById(R.id.me_results).performClick();
        WebNotitleActivity gains = Steps.follow(main, WebNotitleActivity.class);
        assertEquals(Steps.h5("/gains"), Steps.loaded(gains));
        assertTrue(Steps.fetch(Steps.loaded(gains)).contains("<p>跑者0502</p>"));
        Store store = TestSupport.server();
        int before = store.shares.size();
        gains.findViewById(R.id.share_btn).performClick();
        Steps.share(R.id.dialog_share_wechatgroup);
        assertEquals(before, store.shares.size());
        gains.findViewById(R.id.share_btn).performClick();
        Steps.share(R.id.dialog_share_qq);
        assertEquals("gains/" + main.getUid(), Steps.lastShare(before + 1));
        gains.findViewById(R.id.share_btn).performClick();
        int toasts = ShadowToast.shownToastCount();
        Steps.share(R.id.dialog_share_qq_zone);
        assertEquals("gains/" + main.getUid(), Steps.lastShare(before + 2));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    /** A page given by its full address, http or https, opens it as given; one given none opens the H5 host. */
    @Test
    public void webPagesOpenTheirAddress() {
        TestSupport.signIn("13900040504", "跑者504");
        String full = "https://m.app.example/charity/detail?id=1";
        for (Class<? extends Activity> page : List.of(WebActivity.class, WebNotitleActivity.class)) {
            assertEquals(full, Steps.loaded(TestSupport.launch(page, new Intent().putExtra("web_url", full))));
            assertEquals(Steps.h5(""), Steps.loaded(TestSupport.launch(page, new Intent())));
        }
    }

    /** J6: the invitation is shared as a web page, without the first-share note, and reported. */
    @Test
    public void invite() {
        MainActivity main = me("13900040503");
        int before = TestSupport.server().shares.size();
        main.findViewById(R.id.invite_reward).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.share_first).getVisibility());
        Steps.share(R.id.dialog_share_qq);
        assertEquals("invite/" + main.getUid(), Steps.lastShare(before + 1));
    }
}
