/*
 * Tests for the SMS-code login on Login2Activity and the first-login profile on Login3Activity,
 * run against the stub server's Store. codeScreen opens Login2 for a number and waits for the
 * label confirming that a code was sent. The tests then read the generated code from the Store and
 * type it through enter. Each test uses its own 1993000000x number, so codes and users from other
 * tests do not mix in the Store.
 */
package com.welriren.yiqi.account;

import static com.welriren.yiqi.account.Steps.launch;
import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.account.Steps.await;
import static com.welriren.yiqi.account.Steps.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.Login2Activity;
import com.welriren.yiqi.activity.Login3Activity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.utils.StorageUtils;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.Store;

/** A3-A7: the SMS code, logging in, the first-login profile (Login1 hands the number to Login2). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @After
    public void tearDown() {
        Steps.closeAll();
    }

    private Store store;

    @Before
    public void setUp() {
        store = TestSupport.server();
        Steps.device();
    }

    /** Opens Login2 for the number and waits until the server has sent the code. */
    private Activity codeScreen(String mobile) {
        // Login2 requests the code by itself when it opens; no click is needed before waiting.
        Activity login2 = launch(Login2Activity.class, new Intent().putExtra("mobile", mobile).putExtra("receiver", "r"));
        TextView label = login2.findViewById(R.id.phone_num);
        await(() -> label.getText().toString().equals("短信验证码已发送至 " + mobile));
        return login2;
    }

    /** Types the code on Login2 and taps 登录. */
    private static void enter(Activity login2, String code) {
        ((EditText) login2.findViewById(R.id.sms_code)).setText(code);
        login2.findViewById(R.id.login).performClick();
    }

    @Test
    public void codeIsSentAndCanBeAskedAgainAfterTheCountdown() {
        Activity login2 = codeScreen("19930000001");
        TextView again = login2.findViewById(R.id.get_sms_code);
        // While the countdown runs, the resend view is not clickable.
        assertFalse(again.isClickable());
        // 61 s of looper time runs the countdown out, after which the label reads again_get.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(login2.getString(R.string.again_get), again.getText().toString());
        // Removing the first code means the wait below can only succeed on a newly sent one.
        store.smsCodes.remove("19930000001");
        again.performClick();
        await(() -> store.lastSmsCode("19930000001") != null);
        // A resend restarts the countdown and makes the view unclickable again.
        assertTrue(again.getText().toString().startsWith("倒计时") && !again.isClickable());
    }

    @Test
    public void emptyOrWrongCodeIsRefused() {
        Activity login2 = codeScreen("19930000002");
        enter(login2, "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        String right = store.lastSmsCode("19930000002");
        // Chooses whichever of two six-digit strings differs from the real code, so the entry is
        // wrong in every case.
        enter(login2, right.equals("000000") ? "111111" : "000000");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code keeps the screen open and stores no token.
        assertFalse(login2.isFinishing());
        assertNull(StorageUtils.getSharedPreferences().getString("token", null));
    }

    @Test
    public void loginStoresTheSessionAndGoesToProfileOrMain() {
        Activity login2 = codeScreen("19930000003");
        enter(login2, store.lastSmsCode("19930000003"));
        Intent profile = started(login2);
        assertEquals(Login3Activity.class.getName(), profile.getComponent().getClassName());
        String token = StorageUtils.getSharedPreferences().getString("token", "");
        assertEquals("19930000003", store.userByToken(token).mobile);
        // A number unknown to the store creates a user, leads to Login3 and sets is_mude.
        assertTrue(StorageUtils.getSharedPreferences().getBoolean("is_mude", false));

        // A user added beforehand counts as existing: login goes straight to MainActivity and
        // stores the server's name.
        store.addUser("19930000004", "老用户");
        login2 = codeScreen("19930000004");
        enter(login2, store.lastSmsCode("19930000004"));
        Intent main = started(login2);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("老用户", StorageUtils.getSharedPreferences().getString("user_name", ""));
    }

    @Test
    public void firstLoginProfileTakesAvatarNameAndSex() throws Exception {
        Activity login2 = codeScreen("19930000005");
        enter(login2, store.lastSmsCode("19930000005"));
        Activity login3 = launch(Login3Activity.class, started(login2));
        EditText name = login3.findViewById(R.id.nick_name);
        // A new user's default name is 益友 plus the number's last four digits, e.g. 19930000005
        // gives 益友0005; 男 is preselected.
        assertEquals("益友0005", name.getText().toString());
        assertTrue(((RadioButton) login3.findViewById(R.id.login_sex_man)).isChecked());
        Store.User user = store.userByMobile("19930000005");

        // Camera and storage start out denied, so the first avatar tap asks for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        login3.findViewById(R.id.head_img).performClick();
        TestSupport.answerPermissions(login3, true);
        // The permission requests are drained as started intents, then the tap is repeated to
        // reach the picker.
        while (next(login3) != null) {
            // the permission dialog
        }
        login3.findViewById(R.id.head_img).performClick();
        Steps.pickAndCrop(login3);
        await(() -> user.avatar.startsWith("/files/"));
        assertTrue(store.files.get(user.avatar).bytes().length > 0);

        // An empty name blocks completion: nothing is started.
        name.setText("");
        login3.findViewById(R.id.complete).performClick();
        assertNull(next(login3));
        // Spaces and the exclamation mark are dropped, so 跑 者! is saved as 跑者; the woman button
        // stores sex 2.
        name.setText("跑 者!");
        login3.findViewById(R.id.login_sex_woman).performClick();
        login3.findViewById(R.id.complete).performClick();
        assertEquals(MainActivity.class.getName(), started(login3).getComponent().getClassName());
        assertEquals("跑者 2", user.name + " " + user.sex);
        assertEquals("跑者", StorageUtils.getSharedPreferences().getString("user_name", ""));
    }
}
