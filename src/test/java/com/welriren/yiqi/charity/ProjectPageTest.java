package com.welriren.yiqi.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.PayInfoActivity;
import com.welriren.yiqi.activity.RunTeamInfoActivity;
import com.welriren.yiqi.activity.RunningPrepareActivity;
import com.welriren.yiqi.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.Store;

/** C6-C10: the project page in WebActivity, the links it intercepts and its share. */
@RunWith(RobolectricTestRunner.class)
public class ProjectPageTest {

    /** WebActivity as a project row opens it (C2). */
    private static WebActivity project(String mobile) {
        TestSupport.signIn(mobile, "跑者" + mobile.substring(7));
        return TestSupport.launch(WebActivity.class, new Intent().putExtra("cid", 1).putExtra("title", "项目详情")
                .putExtra("content", "图书角计划").putExtra("business_name", "益起基金会")
                .putExtra("web_url", "/charity/detail?id=1"));
    }

    /** C6: the page loads with the login cookies (the server knows the viewer); its title shows; back. */
    @Test
    public void pageWithCookiesTitleAndBack() throws Exception {
        WebActivity web = project("13900040101");
        assertEquals(Steps.h5("/charity/detail?id=1"), Steps.loaded(web));
        String html = Steps.fetch(Steps.loaded(web));
        assertTrue(html.contains("我已为该项目跑了 0.00 km"));
        WebView view = web.findViewById(R.id.web_view);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view,
                html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>")));
        assertEquals("每跑一公里，为山区孩子捐一本书", web.getActionTitle());
        // back walks the page history before it closes the page
        shadowOf(view).pushEntryToHistory(Steps.loaded(web));
        shadowOf(view).pushEntryToHistory(Steps.h5("/charity/charity_view?id=1"));
        web.findViewById(R.id.action_back).performClick();
        assertFalse(web.isFinishing());
        web.findViewById(R.id.action_back).performClick();
        assertTrue(web.isFinishing());
    }

    /** C6: the share button shows on project pages, hides on their result and ranking pages. */
    @Test
    public void shareButtonFollowsThePage() {
        WebActivity web = project("13900040102");
        WebView view = web.findViewById(R.id.web_view);
        View share = web.findViewById(R.id.action_save);
        assertEquals(View.VISIBLE, share.getVisibility());
        int[] seen = new int[3];
        String[] pages = {"/charity/charity_ranking?id=1", "/charity/charity_view?id=1", "/score"};
        for (int i = 0; i < 3; i++) {
            shadowOf(view).getWebViewClient().onPageStarted(view, Steps.h5(pages[i]), null);
            seen[i] = share.getVisibility();
        }
        assertEquals(Arrays.asList(View.INVISIBLE, View.VISIBLE, View.GONE), Arrays.asList(seen[0], seen[1], seen[2]));
    }

    /** C7: the page's run link opens run preparation for the project and closes the page. */
    @Test
    public void runLink() throws Exception {
        WebActivity web = project("13900040103");
        assertTrue(Steps.tapLink(web, Steps.link(Steps.fetch(Steps.loaded(web)), "yiplayapp://run/")));
        Intent run = TestSupport.next(web);
        assertEquals(RunningPrepareActivity.class.getName(), run.getComponent().getClassName());
        assertEquals(Arrays.asList("1", "图书角计划"),
                Arrays.asList(run.getStringExtra("cid"), run.getStringExtra("content")));
        assertTrue(web.isFinishing());
    }

    /** C8: a team link of the team ranking page opens that team and closes the page; plain links load in place. */
    @Test
    public void teamLink() throws Exception {
        WebActivity web = project("13900040104");
        String ranking = Steps.h5("/charity/team_ranking?id=1");
        assertFalse(Steps.tapLink(web, ranking));
        assertTrue(Steps.tapLink(web, Steps.link(Steps.fetch(ranking), "yiplayapp://team/")));
        Intent team = TestSupport.next(web);
        assertEquals(RunTeamInfoActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("1", team.getStringExtra("team_id"));
        assertTrue(web.isFinishing());
    }

    /** C9: the donate link opens the donation screen for the project. */
    @Test
    public void payLink() throws Exception {
        WebActivity web = project("13900040105");
        assertTrue(Steps.tapLink(web, Steps.link(Steps.fetch(Steps.loaded(web)), "yiplayapp://pay")));
        Intent pay = TestSupport.next(web);
        assertEquals(PayInfoActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(Arrays.asList("益起基金会", "图书角计划", 1),
                Arrays.asList(pay.getStringExtra("business_name"), pay.getStringExtra("name"), pay.getIntExtra("cid", 0)));
        assertFalse(web.isFinishing());
    }

    /** C10, M1, M2: share the project: WeChat through its SDK (no report), QQ and QZone reported to /share. */
    @Test
    public void shareProject() throws Exception {
        WebActivity web = project("13900040106");
        Store store = TestSupport.server();
        int before = store.shares.size();
        web.findViewById(R.id.action_save).performClick();
        Steps.share(R.id.dialog_share_wechat);
        assertEquals(before, store.shares.size());
        web.findViewById(R.id.action_save).performClick();
        Steps.share(R.id.dialog_share_qq);
        assertEquals("charity/1", Steps.lastShare(before + 1));
        web.findViewById(R.id.action_save).performClick();
        Steps.share(R.id.dialog_share_qq_zone);
        assertEquals("charity/1", Steps.lastShare(before + 2));
        assertTrue(Steps.fetch(Steps.h5("/share/charity_view?id=1")).contains("图书角计划"));
    }
}
