/*
 * Shows an H5 page inside a WebView, logged in through token and uid cookies, with a progress bar,
 * a title taken from the page, a share button and a back button. onCreate reads the intent extras
 * and resolves the URL. It then sets up views, WebView clients and cookies, in that order, before
 * the first load. WebClientView sends links that WebUrlUtils recognises to native screens and
 * shows or hides the share and back controls for each page; WebClientPro drives the progress bar
 * and the title. The activity also listens for PAY_OVER from onCreate to onDestroy and reloads the
 * starting URL when it arrives.
 */
package com.welriren.yiqi.activity;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.config.Config;
import com.welriren.yiqi.control.DataChangeNotification;
import com.welriren.yiqi.control.IssueKey;
import com.welriren.yiqi.control.OnDataChangeObserver;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.DebugUtils;
import com.welriren.yiqi.utils.StorageUtils;
import com.welriren.yiqi.utils.WebUrlUtils;
import com.welriren.yiqi.widget.dialog.ShareDialog;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends BaseActivity implements View.OnClickListener, ValueCallback, OnDataChangeObserver {
    String TAG = "WebActivity";
    private ImageButton webBack;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Login token taken from the application in onCreate; setCookie sends it as the "token"
     * cookie.
     */
    private String mToken;
    /**
     * Starting URL fixed in onCreate; the share button and the PAY_OVER reload use it, not the
     * page currently shown.
     */
    private String webUrl;
    private String mContent;
    /**
     * Id from the "cid" extra, default 0; it goes into share links and native navigation.
     */
    private int Cid;
    private String mBusinessName;
    /**
     * User id for the "uid" cookie; an extra of 0 means the application's stored uid is used.
     */
    private int Uid;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        mToken = ((BaseApplication) (getApplication())).getToken();
        // Registered for the whole lifetime of the activity; onDestroy removes it so the notifier
        // no longer calls a destroyed activity.
        DataChangeNotification.getInstance().addObserver(IssueKey.PAY_OVER,this);

        String url = getIntent().getStringExtra("web_url");
        mContent = getIntent().getStringExtra("content");
        mBusinessName = getIntent().getStringExtra("business_name");
        Cid = getIntent().getIntExtra("cid",0);
        Uid = getIntent().getIntExtra("uid",0);

        // A missing "uid" extra reads as 0, so 0 is the signal to fall back to the logged-in user.
        if (Uid==0){
            Uid = ((BaseApplication) getApplication()).getUid();
        }
        // Absolute http/https URLs are used as given; anything else is treated as a path on the H5
        // host. For example, "/charity/charity_view?id=3" becomes host +
        // "/charity/charity_view?id=3", and a null extra gives just the host.
        if(url!=null&&(url.startsWith("http://")||url.startsWith("https://"))){
            webUrl = url;
        }else {
            webUrl = Config.getH5ApiHost()+(url==null?"":url);
        }

        // initView must run before settingWeb, because settingWeb dereferences webView.
        initView();
        settingWeb();
        // Cookies are set before loadUrl so that the first request already carries token and uid.
        setCookie();

        // Only charity and activity-detail start pages get the share button and its click
        // listener; on other pages actionSave has no listener from this class.
        if (webUrl.startsWith(Config.getH5ApiHost()+"/charity")||webUrl.startsWith(Config.getH5ApiHost()+"/activity/detail")){
            final Drawable drawable = getResources().getDrawable(R.mipmap.share_btn);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            actionSave.setCompoundDrawables(drawable, null, null, null);
            actionSave.setVisibility(View.VISIBLE);
            actionSave.setOnClickListener(this);
        }
        webView.loadUrl(webUrl);

    }

    /**
     * Clears session cookies, then sets the token and uid cookies for the H5 host and persists
     * them. createInstance must come first, because on older platforms
     * CookieSyncManager.getInstance throws if no instance exists.
     */
    private void setCookie() {
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        String cookieHost = Config.getH5ApiHost();
        cookieManager.setCookie(cookieHost, "token=" + mToken);
        cookieManager.setCookie(cookieHost, "uid=" + Uid);

        // flush exists from Lollipop on; older releases persist through CookieSyncManager.sync
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    private void initView() {

        webBack = (ImageButton) findViewById(R.id.web_back);
        webView = (WebView) findViewById(R.id.web_view);
        progressBar = (ProgressBar) findViewById(R.id.web_progressbar);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void settingWeb() {
        WebSettings webSettings = webView.getSettings();
        // JavaScript is on because the H5 pages need it; zoom controls are turned off.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webView.setWebChromeClient(new WebClientPro());
        webView.setWebViewClient(new WebClientView());
    }

    public class WebClientView extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean handled = false;
            if (WebUrlUtils.isGoing(url)) {
                DebugUtils.logtest(TAG,url);
                WebUrlUtils.gotoActivity(WebActivity.this, url,mContent,mBusinessName,Cid);
                handled = true;
            } else {
                handled = super.shouldOverrideUrlLoading(view, url);
            }

            return handled;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            DebugUtils.logtest("---------------", url);
            // Share visibility is decided again on every page start, because navigation can leave
            // the charity or activity section.
            if (url.startsWith(Config.getH5ApiHost()+"/charity")||url.startsWith(Config.getH5ApiHost()+"/activity/detail")){
                actionSave.setVisibility(View.VISIBLE);
            }else {
                actionSave.setVisibility(View.GONE);
            }
            //我的成绩单页面，隐藏actionbar
            if (url.startsWith(Config.getH5ApiHost()+"/achievement/detail?id=")) {
                actionBar.hide();
                webBack.setOnClickListener(WebActivity.this);
            }
            // Runs after the first check, so it overrides that check's result. For example,
            // "/charity/charity_ranking" is first set VISIBLE and then INVISIBLE; INVISIBLE keeps
            // the button's layout space, unlike GONE.
            if (url.startsWith(Config.getH5ApiHost()+"/charity/charity_result")){
                actionSave.setVisibility(View.INVISIBLE);
            }else if (url.startsWith(Config.getH5ApiHost()+"/charity/charity_ranking")
                    ||url.startsWith(Config.getH5ApiHost()+"/charity/team_ranking")){
                actionSave.setVisibility(View.INVISIBLE);
            }else if (url.startsWith(Config.getH5ApiHost()+"/charity/charity_view")){
                actionSave.setVisibility(View.VISIBLE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The back button is shown only after the achievement page has finished loading, while
            // the action bar stays hidden.
            if (url.startsWith(Config.getH5ApiHost()+"/achievement/detail?id=")) {
                webBack.setVisibility(View.VISIBLE);
            }
        }
    }

    public class WebClientPro extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            // At 100 the bar is removed. Any lower value brings it back if it was GONE, so a later
            // navigation shows progress again.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == progressBar.getVisibility())
                    progressBar.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The action bar title follows the page's own title.
            actionTitle.setText(title);
            DebugUtils.logtest(TAG,title);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_save:
                // Chooses by the starting URL, not the current page. The share text is the stored
                // user name (empty if none) followed by a fixed invitation phrase. The link is a
                // public share page with Cid, and "charity/"+Cid is the last argument in both
                // branches.
                if (webUrl.startsWith(Config.getH5ApiHost()+"/charity")) {
                    //开始分享
                    SharedPreferences share = StorageUtils.getSharedPreferences();
                    String mName = share.getString("user_name", "");
                    String content = mName+"邀请您参与公益项目";
                    // Only the charity branch records this analytics event.
                    MobclickAgent.onEvent(WebActivity.this, "projectDetailShare");
                    ShareDialog shareDialog = new ShareDialog(WebActivity.this);
                    shareDialog.setWebpage(Config.getH5ApiHost()+"/share/charity_view?id="+Cid, content, mContent,null,"charity/"+Cid);
                    shareDialog.show();
                }else if (webUrl.startsWith(Config.getH5ApiHost()+"/activity/detail")){
                    SharedPreferences share = StorageUtils.getSharedPreferences();
                    String mName = share.getString("user_name", "");
                    String content = mName+"邀请您参与公益活动";
                    ShareDialog shareDialog = new ShareDialog(WebActivity.this);
                    shareDialog.setWebpage(Config.getH5ApiHost()+"/share/activity_detail?id="+Cid, content, mContent,null,"charity/"+Cid);
                    shareDialog.show();
                }
                break;
            case R.id.web_back:
                // Leaves the achievement view: steps back in history, restores the action bar,
                // hides webBack and retitles from the current history item. With no history the
                // activity closes.
                if (webView.canGoBack()) {
                    webView.goBack();
                    actionBar.show();
                    webBack.setVisibility(View.GONE);
                    WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                    WebHistoryItem mCurrentItem = webBackForwardList.getCurrentItem();
                    if (mCurrentItem != null) {
                        actionTitle.setText(mCurrentItem.getTitle());
                    }
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onReceiveValue(Object value) {
        // Only logs the string form of the value it receives.
        DebugUtils.logtest(TAG,value.toString());

    }

    @Override
    protected void onFinish() {
        // While the WebView has history, a finish request steps back one page and retitles instead
        // of closing; only with no history does the base finish run.
        if (webView.canGoBack()) {
            webView.goBack();
            WebBackForwardList webBackForwardList = webView.copyBackForwardList();
            WebHistoryItem mCurrentItem = webBackForwardList.getCurrentItem();
            if (mCurrentItem != null) {
                actionTitle.setText(mCurrentItem.getTitle());
            }
        } else {
            super.onFinish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The analytics page name is the current action bar title, so it reflects whatever title
        // the page last set.
        MobclickAgent.onPageStart(getActionTitle());
        // The cookies are persisted again on every resume.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.getInstance().sync();
        }
    }

    @Override
    public void onDataChanged(IssueKey issue, Object data) {
        if (issue.equals(IssueKey.PAY_OVER)){
            // A finished payment reloads the starting URL, discarding any navigation inside the
            // WebView.
            webView.loadUrl(webUrl);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getActionTitle());
        // Paired with the sync or flush in onResume; CookieSyncManager is guaranteed to exist here
        // because setCookie created it in onCreate.
        CookieSyncManager.getInstance().stopSync();

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onDestroy() {
        // createInstance is repeated so that getInstance cannot fail, and session cookies are then
        // cleared when the screen is destroyed.
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        DataChangeNotification.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


}
