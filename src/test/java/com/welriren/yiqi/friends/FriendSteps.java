package com.welriren.yiqi.friends;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.utils.StorageUtils;

import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

/** Steps shared by the friends tests: users on the server, who is signed in, list rows. */
final class FriendSteps {

    private static int next = (int) (System.nanoTime() % 9000000);

    private FriendSteps() {
    }

    static String mobile() {
        return String.format("1390%07d", next++ % 10000000);
    }

    /** Another user on the server with a number of its own. */
    static Store.User user(String name) {
        return TestSupport.server().addUser(mobile(), name);
    }

    /** Signs u in on this phone, as Login2Activity stores a session. */
    static void as(Store.User u) {
        String token = TestSupport.server().issueToken(u.uid);
        StorageUtils.getSharedPreferences().edit().putString("token", token).putInt("uid", u.uid)
                .putString("mobile", u.mobile).putString("user_name", u.name).commit();
        BaseApplication.getInstance().setToken(token);
        BaseApplication.getInstance().setUid(u.uid);
    }

    /** The view of the list's row at position, laid out. */
    static View row(RecyclerView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
