/*
 * Tests for the account screen and the screens it opens. Each test signs in a user on the
 * in-process stub server, opens MainActivity and UserCentActivity, and waits until the nickname
 * reply has filled the screen. Actions are clicks on views. Results are checked in the stub
 * Store's user record, the account screen's text views and the shared preferences. open() moves to
 * a sub-screen by reading the intent the account screen started and launching it.
 */
package com.welriren.yiqi.account;

import static com.welriren.yiqi.account.Steps.launch;
import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.account.Steps.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.Login1Activity;
import com.welriren.yiqi.activity.MDMobileActivity;
import com.welriren.yiqi.activity.MDNickNameActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.UserCentActivity;
import com.welriren.yiqi.activity.VerifyMobileActivity;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.utils.StorageUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** K1-K6: the account screen (我的 → avatar) and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void tearDown() {
        Steps.closeAll();
    }

    private Store store;
    private Store.User me;
    private Activity account;

    /** A signed-in user on the main screen who opened the account screen and got its reply. */
    @Before
    public void setUp() {
        store = TestSupport.server();
        Steps.device();
        // The number is built from the count of users already in the store, e.g. 3 users give
        // 19940000003, so repeated sign-ins against the same store get distinct numbers.
        me = TestSupport.signIn(String.format("1994%07d", store.users.size()), "阿杰");
        // Set directly on the store's record before the screen loads; the account screen is
        // expected to show 2 as 女.
        me.sex = 2;
        launch(MainActivity.class, new Intent());
        account = launch(UserCentActivity.class, new Intent());
        // Launching only starts the request; the screen is usable once the reply has set the
        // nickname.
        await(() -> text(account, R.id.usercent_nick).equals("阿杰"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the screen the account screen started from the given row. */
    private Activity open(int row, Class<? extends Activity> type) {
        // The click only records the started intent; its target is checked and the same intent is
        // then launched by hand, so extras pass through.
        account.findViewById(row).performClick();
        Intent intent = next(account);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return launch(type, intent);
    }

    @Test
    public void showsNameSexAndMobile() {
        assertEquals("女", text(account, R.id.usercent_sex));
        assertEquals(me.mobile, text(account, R.id.usercent_mobile));
    }

    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        // Calls the permission callback directly with empty results before the avatar tap starts
        // the picker.
        account.onRequestPermissionsResult(1, new String[0], new int[0]);
        account.findViewById(R.id.usercent_headimg).performClick();
        Steps.pickAndCrop(account);
        // The upload counts as done once the server has set the avatar to a path under /files/;
        // that stored file must have content.
        await(() -> me.avatar.startsWith("/files/"));
        assertTrue(store.files.get(me.avatar).bytes().length > 0);
    }

    @Test
    public void nicknameIsSavedOrRefusedWhenEmpty() {
        Activity edit = open(R.id.usercent_nickname, MDNickNameActivity.class);
        // Saving with an empty field only shows a toast and stays open.
        edit.findViewById(R.id.action_save).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.md_nick_name)).setText("阿杰2号");
        edit.findViewById(R.id.action_save).performClick();
        await(edit::isFinishing);
        // Name and sex are checked together: sex must remain 2 after the name change.
        assertEquals("阿杰2号 2", me.name + " " + me.sex);
        assertEquals("阿杰2号", text(account, R.id.usercent_nick));
        // The new name must also reach the account screen and the stored user_name.
        assertEquals("阿杰2号", StorageUtils.getSharedPreferences().getString("user_name", ""));
    }

    @Test
    public void sexIsChosenInTheDialog() {
        account.findViewById(R.id.usercent_sexs).performClick();
        // Option A selects 男; the label changes at once, and the server record is then awaited
        // until it holds sex 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_select_a).performClick();
        assertEquals("男", text(account, R.id.usercent_sex));
        await(() -> me.sex == 1);
    }

    @Test
    public void mobileIsChangedThroughOldAndNewCodes() {
        // The new number keeps the old one's last seven digits under a new prefix, e.g.
        // 19940000003 becomes 19950000003.
        String old = me.mobile, fresh = "1995" + old.substring(4);
        Activity verify = open(R.id.usercent_mobile_num, VerifyMobileActivity.class);
        verify.findViewById(R.id.verify_sms_code).performClick();
        await(() -> store.lastSmsCode(old) != null);
        ((EditText) verify.findViewById(R.id.verify_mobile_sms_code)).setText(store.lastSmsCode(old));
        verify.findViewById(R.id.action_save).performClick();
        // The intent VerifyMobileActivity starts after the old number's code is accepted opens the
        // change screen.
        Activity change = launch(MDMobileActivity.class, Steps.started(verify));

        ((EditText) change.findViewById(R.id.md_mobile)).setText(fresh);
        change.findViewById(R.id.md_mobile_sms_code).performClick();
        await(() -> store.lastSmsCode(fresh) != null);
        ((EditText) change.findViewById(R.id.md_mobile_code)).setText("x");
        change.findViewById(R.id.action_save).performClick();
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) change.findViewById(R.id.md_mobile_code)).setText(store.lastSmsCode(fresh));
        change.findViewById(R.id.action_save).performClick();
        await(change::isFinishing);
        // After success the new number must be in the store, on the account screen and in the
        // stored mobile.
        assertEquals(fresh, me.mobile);
        assertEquals(fresh, text(account, R.id.usercent_mobile));
        assertEquals(fresh, StorageUtils.getSharedPreferences().getString("mobile", ""));
    }

    @Test
    public void logoutForgetsTheTokenAndReturnsToLogin() {
        account.findViewById(R.id.usercent_logout).performClick();
        Intent login = next(account);
        assertEquals(Login1Activity.class.getName(), login.getComponent().getClassName());
        // Logout must clear the token from preferences and from the application, and finish both
        // the account and main screens.
        assertNull(StorageUtils.getSharedPreferences().getString("token", null));
        assertNull(((BaseApplication) RuntimeEnvironment.getApplication()).getToken());
        assertTrue(account.isFinishing() && MainActivity.instance.isFinishing());
        // uid must be removed from preferences, not just reset.
        assertFalse(StorageUtils.getSharedPreferences().contains("uid"));
    }
}
