package com.welriren.yiqi.charity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.MainActivity;
import com.welriren.yiqi.config.Config;
import com.welriren.yiqi.fragment.CharityFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** Steps of the charity, activity and share tests: main screen after a fix, web pages, dialogs. */
final class Steps {

    /** The main screen last opened by open(). */
    static ActivityController<MainActivity> controller;

    private Steps() {
    }

    /** Signs a new user in and opens the main screen at a location. */
    static MainActivity main(String mobile, String adcode) {
        TestSupport.signIn(mobile, "跑者" + mobile.substring(7));
        return open(adcode);
    }

    /**
     * Opens the main screen with location and storage allowed, gives the location fix and waits for
     * the featured list (each featured reply re-posts the categories, selecting the first again).
     */
    static MainActivity open(String adcode) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = controller.get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.27);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        Bundle extras = new Bundle();
        extras.putString("adcode", adcode);
        fix.setExtras(extras);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestSupport.waitUntil(() -> list(fragment(main, CharityFragment.class)).getAdapter().getItemCount() > 0);
        return main;
    }

    /** Puts a project named after its id into the store; the caller holds the store's lock. */
    static Store.Project project(Store store, int id) {
        Store.Project p = new Store.Project();
        p.id = id;
        p.name = "项目" + id;
        p.target = 100;
        store.projects.put(id, p);
        return p;
    }

    /** The page fragment of the given type, searched through the nested pagers. */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment c : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(c)) {
                    return type.cast(c);
                }
            }
        }
        return null;
    }

    /** The swipe list of a page fragment. */
    static RecyclerView list(Fragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.swipe_target);
    }

    /** Opens the screen the given one started last. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = TestSupport.next(from);
        return TestSupport.launch(type, next);
    }

    /** Navigates the screen's WebView to url as a tap on a page link would. */
    static boolean tapLink(Activity web, String url) {
        WebView view = web.findViewById(R.id.web_view);
        WebViewClient client = shadowOf(view).getWebViewClient();
        return client.shouldOverrideUrlLoading(view, url);
    }

    /** The URL the WebView loaded. */
    static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    /** Fetches a page from the in-process server with the cookies the app set for it. */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        String cookie = CookieManager.getInstance().getCookie(url);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Taps a button of the share dialog now showing and waits until the dialog closes. */
    static void share(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        TestSupport.waitUntil(() -> !dialog.isShowing());
    }

    /** The latest /share report once n have arrived. */
    static String lastShare(int n) {
        Store store = TestSupport.server();
        TestSupport.waitUntil(() -> store.shares.size() >= n);
        return store.shares.get(store.shares.size() - 1).get("link");
    }

    /** The URL of an H5 page. */
    static String h5(String path) {
        return Config.getH5ApiHost() + path;
    }

    /** Texts of a view in every row, the list laid out tall enough to hold all rows. */
    static List<String> texts(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 20000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Waits until the list shows these texts, in order. */
    static RecyclerView shows(Fragment f, int id, String... texts) {
        TestSupport.waitUntil(() -> texts(list(f), id).equals(Arrays.asList(texts)));
        return list(f);
    }

    /** The first link of a page that starts with prefix, unescaped as the WebView would navigate to it. */
    static String link(String html, String prefix) {
        int at = html.indexOf("href=\"" + prefix);
        return html.substring(at + 6, html.indexOf('"', at + 6)).replace("&amp;", "&");
    }
}
