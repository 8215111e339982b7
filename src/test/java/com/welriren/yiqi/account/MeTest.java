/*
 * Drives the signed-in main screen's 我的 tab against the stub server. Each test seeds the store and
 * opens the tab through meTab, which waits until the nickname matches the user. It then either
 * checks the summary texts or follows each entry's intent into a resumed screen. The launched
 * screens sit in a static list in Steps, so tearDown closes all of them after every test.
 */
package com.welriren.yiqi.account;

import static com.welriren.yiqi.account.Steps.launch;
import static com.welriren.yiqi.account.Steps.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.FriendsActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.RunHistoryActivity;
import com.welriren.yiqi.activity.SettingActivity;
import com.welriren.yiqi.activity.UserCentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** J1, J2, J5: the 我的 tab, its summary and the screens its entries open. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    @After
    public void tearDown() {
        Steps.closeAll();
    }

    /** Main screen of a signed-in user, on the 我的 tab once its summary arrived. */
    private static Activity meTab(Store.User user) {
        Activity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.home_me).performClick();
        // The summary arrives asynchronously, so finding the view is not enough: the nickname must
        // match this user before the tab's texts can be read.
        await(() -> main.findViewById(R.id.me_nick_name) != null
                && user.name.equals(((TextView) main.findViewById(R.id.me_nick_name)).getText().toString()));
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryShowsScoreKmProjectsAndMessageBadge() {
        Store store = TestSupport.server();
        Store.User me = TestSupport.signIn("13900000201", "小明");
        Store.User other = store.addUser("13900000202", "小红");
        // One run of 5250 is expected to read 5.25km, and the pending friend request from 小红 is
        // what makes the message badge visible.
        store.addRun(me.uid, 1, 5250, 1800, Store.now());
        store.addFriendRequest(other.uid, me.uid, "我是小红");
        Activity main = meTab(me);
        assertEquals("积分52", text(main, R.id.integral));
        assertEquals("跑步记录5.25km", text(main, R.id.run_history));
        assertEquals("捐赠项目1", text(main, R.id.donate));
        assertEquals(View.VISIBLE, main.findViewById(R.id.badger_view).getVisibility());
    }

    @Test
    public void entriesOpenAccountHistoryFriendsAndSettings() throws Exception {
        Activity main = meTab(TestSupport.signIn("13900000203", "小刚"));
        List<String> opened = new ArrayList<>();
        // Each entry's started intent is taken before the next click, so opened records the
        // screens in click order.
        for (int id : new int[]{R.id.me_head_img, R.id.run_history, R.id.friends, R.id.setting}) {
            main.findViewById(id).performClick();
            Intent intent = TestSupport.next(main);
            // The intent names its target only by class name, so the class is loaded and narrowed
            // to Activity before it is launched.
            opened.add(launch(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .getClass().getName());
        }
        assertEquals(List.of(UserCentActivity.class.getName(), RunHistoryActivity.class.getName(),
                FriendsActivity.class.getName(), SettingActivity.class.getName()), opened);
    }
}
