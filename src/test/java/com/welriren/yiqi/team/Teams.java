package com.welriren.yiqi.team;

import static com.welriren.yiqi.TestSupport.launch;
import static com.welriren.yiqi.TestSupport.next;
import static com.welriren.yiqi.TestSupport.server;
import static com.welriren.yiqi.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.welriren.yiqi.R;
import com.welriren.yiqi.activity.CityActivity;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.activity.ProvinceActivity;
import com.welriren.yiqi.activity.RunTeamInfoActivity;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.fragment.RunTeamFragment;
import com.welriren.yiqi.utils.StorageUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** Steps shared by the run-team tests: users on the server, the 跑团 tab, list rows, menus and started screens. */
final class Teams {

    private static int count;

    private Teams() {
    }

    /** Drops the observers left registered by the screens of earlier tests. */
    static void freshNotifications() throws Exception {
        Field f = DataChangeNotification.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A new user on the server (the server outlives each test, so names are made unique). */
    static Store.User user(String name) {
        count++;
        return server().addUser("1370000" + String.format("%04d", count), name + count);
    }

    /** A team in city 110105 led by the first user, with the others as members. */
    static Store.Team team(Store.User leader, Store.User... members) {
        Store.Team t = server().addTeam("团" + leader.uid + "_" + System.nanoTime() % 100000, "110105", leader.uid);
        for (Store.User m : members) {
            t.members.add(m.uid);
        }
        return t;
    }

    /** Makes u the signed-in user, stored as Login2Activity stores a session. */
    static void use(Store.User u) {
        String token = server().issueToken(u.uid);
        StorageUtils.getSharedPreferences().edit().putString("token", token).putInt("uid", u.uid)
                .putString("mobile", u.mobile).putString("user_name", u.name).commit();
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.setToken(token);
        app.setUid(u.uid);
    }

    /** Starts the main screen as u, taps 跑团 and waits until the tab shows the list or the team page. */
    static MainActivity tab(Store.User u) {
        use(u);
        MainActivity main = launch(MainActivity.class, new Intent());
        main.findViewById(R.id.home_run_team).performClick();
        waitUntil(() -> shown(main) != null);
        return main;
    }

    /** The child the 跑团 tab shows (RunTeamListFragment or RunTeamInfoFragment), or null. */
    static Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof RunTeamFragment && f.isAdded()) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c.isVisible()) {
                        return c;
                    }
                }
            }
        }
        return null;
    }

    /** Pulls the tab's team list, then loads more pages until it shows team t; returns the list. */
    static RecyclerView pull(MainActivity main, Store.Team t) {
        View list = shown(main).getView();
        RecyclerView rv = list.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = list.findViewById(R.id.swipeToLoadLayout);
        swipe.setRefreshing(true);
        waitUntil(() -> rv.getAdapter().getItemCount() > 1);
        waitUntil(() -> {
            boolean found = texts(rv, R.id.run_team_name).contains(t.name);
            swipe.setLoadingMore(!found);
            return found;
        });
        return rv;
    }

    /** Opens team t from the tab's team list (H3) and waits until the page has loaded it. */
    static RunTeamInfoActivity fromList(MainActivity main, Store.Team t) {
        tap(pull(main, t), R.id.run_team_name, t.name);
        RunTeamInfoActivity page = open(main, RunTeamInfoActivity.class);
        loaded(page.getWindow().getDecorView());
        return page;
    }

    /** Waits until the team page in v has its header ("name(N人)") and returns that text. */
    static String loaded(View v) {
        TextView name = v.findViewById(R.id.run_team_name);
        waitUntil(() -> name.getText().length() > 0);
        return name.getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The row at adapter position pos, the list laid out tall enough to hold every row. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 8000);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The text of view id in each row that has one (a header row has none). */
    static List<String> texts(RecyclerView rv, int id) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView t = row(rv, i).findViewById(id);
            if (t != null) {
                list.add(t.getText().toString());
            }
        }
        return list;
    }

    /** The select icon at the right of row pos (null when the row shows none). */
    static Drawable icon(RecyclerView rv, int pos) {
        return ((TextView) row(rv, pos).findViewById(R.id.team_user_checked)).getCompoundDrawables()[2];
    }

    /** A load more with the server unreachable keeps the list's n rows; the next one adds the last 2. */
    static void failThenLoadMore(View v, int n) {
        RecyclerView rv = v.findViewById(R.id.swipe_target);
        SwipeToLoadLayout swipe = v.findViewById(R.id.swipeToLoadLayout);
        System.setProperty("yiqi.api.host", "http://localhost:1");
        swipe.setLoadingMore(true);
        waitUntil(() -> !swipe.isLoadingMore());
        assertEquals(n, rv.getAdapter().getItemCount());
        server();
        swipe.setLoadingMore(true);
        waitUntil(() -> rv.getAdapter().getItemCount() == n + 2);
    }

    /** Taps the first row whose view id shows text. */
    static void tap(RecyclerView rv, int id, String text) {
        List<String> all = texts(rv, id);
        int offset = rv.getAdapter().getItemCount() - all.size();
        row(rv, all.indexOf(text) + offset).performClick();
    }

    /** Waits until the list in activity has rows of view id, and returns their texts. */
    static List<String> rows(Activity activity, int id) {
        RecyclerView rv = activity.findViewById(R.id.swipe_target);
        waitUntil(() -> !texts(rv, id).isEmpty());
        return texts(rv, id);
    }

    /** Picks an item of the ⋯ menu of the team page, once loaded. */
    static void menu(View page, String item) {
        loaded(page);
        page.findViewById(R.id.run_team_menu).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        tap(content.findViewById(R.id.swipe_target), R.id.id_text, item);
    }

    /** Taps the confirm button of the dialog shown last. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_standard_confirm).performClick();
    }

    /** Picks a city as H7 does from a screen with an address row; both pickers close. */
    static void pickCity(Activity from, String province, String city) {
        from.findViewById(R.id.team_address).performClick();
        ProvinceActivity provinces = open(from, ProvinceActivity.class);
        rows(provinces, R.id.id_text);
        tap(provinces.findViewById(R.id.swipe_target), R.id.id_text, province);
        CityActivity cities = open(provinces, CityActivity.class);
        rows(cities, R.id.id_text);
        tap(cities.findViewById(R.id.swipe_target), R.id.id_text, city);
        assertTrue(provinces.isFinishing() && cities.isFinishing());
    }

    /** The screen the activity started last, checked to be of type. */
    static Intent started(Activity from, Class<? extends Activity> type) {
        Intent i = next(from);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    /** Launches the screen the activity started last, checked to be of type. */
    static <T extends Activity> T open(Activity from, Class<T> type) {
        return launch(type, started(from, type));
    }
}
