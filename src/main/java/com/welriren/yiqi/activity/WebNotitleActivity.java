/*
 * Full-screen WebView for the user's achievement page, with no action bar. It has only two
 * buttons: one goes back through web history or closes, the other shares a bitmap made from the
 * WebView. onCreate reads the extras, resolves the URL, wires the views, WebView and cookies,
 * colours the system bar, then loads. Links that WebUrlUtils recognises open native screens, and
 * analytics log a fixed page name on resume and pause.
 */
package com.welriren.yiqi.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.config.Config;
import com.welriren.yiqi.ui.BaseNotitleActivity;
import com.welriren.yiqi.utils.BitmapUtils;
import com.welriren.yiqi.utils.Utils;
import com.welriren.yiqi.utils.WebUrlUtils;
import com.welriren.yiqi.widget.dialog.ShareDialog;
import com.umeng.analytics.MobclickAgent;

public class WebNotitleActivity extends BaseNotitleActivity {

    private ImageButton backBtn;
    private ImageButton shareBtn;
    private WebView webView;
    private String mToken;
    private String webUrl;
    /**
     * From the "content" extra; only passed on to WebUrlUtils.gotoActivity.
     */
    private String mContent;
    /**
     * Read from the "cid" extra, but no other code in this class uses it.
     */
    private int Cid;
    /**
     * User id for the "uid" cookie and the share key; an extra of 0 falls back to the
     * application's uid.
     */
    private int Uid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_notitle);
        mToken = ((BaseApplication) (getApplication())).getToken();

        String url = getIntent().getStringExtra("web_url");
        mContent = getIntent().getStringExtra("content");
        Cid = getIntent().getIntExtra("cid", 0);
        Uid = getIntent().getIntExtra("uid", 0);

        if (Uid == 0) {
            Uid = ((BaseApplication) getApplication()).getUid();
        }
        // Same resolution as WebActivity: absolute http/https URLs are kept, anything else is
        // appended to the H5 host, and null gives the host alone.
        if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
            webUrl = url;
        } else {
            webUrl = Config.getH5ApiHost() + (url == null ? "" : url);
        }

        // initView and settingWeb must run before loadUrl, and setCookie runs before it so the
        // first request carries the login cookies.
        initView();
        settingWeb();
        setCookie();

        Utils.initSystemBar(this, R.color.system_title);

        webView.loadUrl(webUrl);

    }


    /**
     * Clears session cookies and then sets the token and uid cookies for the H5 host.
     * createInstance comes first so that the CookieSyncManager calls here and in onPause do not
     * fail on older platforms.
     */
    private void setCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        String cookieHost = Config.getH5ApiHost();
        cookieManager.setCookie(cookieHost, "token=" + mToken);
        cookieManager.setCookie(cookieHost, "uid=" + Uid);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    private void initView() {

        webView = (WebView) findViewById(R.id.web_view);
        backBtn = (ImageButton) findViewById(R.id.web_notitle_back);
        shareBtn = (ImageButton) findViewById(R.id.share_btn);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back walks the WebView history first; the activity closes only when there is no
                // page to return to.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //开始分享
                MobclickAgent.onEvent(WebNotitleActivity.this, "my_achivement_share");
                ShareDialog shareDialog = new ShareDialog(WebNotitleActivity.this);
                // The bitmap is made from the WebView at the moment of the tap, so it shows the
                // visible page; the key is "gains/" + Uid.
                shareDialog.setImage(BitmapUtils.createBitmap(webView), "gains/" + Uid);
                shareDialog.show();
            }
        });
    }

    private void settingWeb() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebChromeClient(new WebClientPro());
        webView.setWebViewClient(new WebClientView());
    }

    public class WebClientView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Claimed URLs open a native screen with an empty business name and id 0; others keep
            // the WebView's default handling.
            boolean handled = false;
            if (WebUrlUtils.isGoing(url)) {
                WebUrlUtils.gotoActivity(WebNotitleActivity.this, url,mContent,"", 0);
                handled = true;
            } else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }

            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }

    public class WebClientPro extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

            // Only delegates; this screen shows no progress bar.
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart("我的成绩");
        // Cookies are persisted on every resume: flush on Lollipop and later,
        // CookieSyncManager.sync before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("我的成绩");
        // Stops the background cookie sync that onResume and setCookie rely on while the activity
        // is paused.
        CookieSyncManager.getInstance().stopSync();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
