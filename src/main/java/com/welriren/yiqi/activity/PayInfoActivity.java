/*
 * Runs the donation screen: it shows the target's name and business name from the launching
 * intent, lets the user pick a preset amount or type one, and on the pay button asks the server
 * for a payment order, which it hands to the WeChat SDK. The amount lives in `money` as 100 times
 * the chosen value. The preset buttons set it directly and empty the text field. The text watcher
 * rewrites it from the typed value and clears the preset selection. `startPay` reads `money` only
 * when the pay button is tapped, and `payInit` runs only after a response with code 200.
 */
package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.model.PayResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.StringUtils;
import com.welriren.yiqi.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * Desc  : 捐赠
 */
public class PayInfoActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup payMoneySelect;
    private RadioButton tenRmb, twentyRmb, fiftyRmb, oneHundredRmb;
    private TextView payBtn;
    private TextView name, businessName;

    private EditText payEdit;

    /**
     * Starts at 1000, the same value the ten_rmb button sets, so paying without touching anything
     * sends 1000.
     */
    private int money = 1000;

    private String mToken;
    private int projectId;

    /**
     * Points at the most recently created instance; it is assigned in onCreate and nothing in this
     * class clears it.
     */
    public static PayInfoActivity instance = null;

    /**
     * Created anew in payInit for each successful order, using the app id the server returned.
     */
    public IWXAPI msgApi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActionTitle(R.string.donate);

        setContentView(R.layout.activity_pay_info);

        instance = this;

        mToken = ((BaseApplication) getApplication()).getToken();

        // The project id comes from the "cid" extra and is 0 when the extra is missing.
        projectId = getIntent().getIntExtra("cid", 0);

        // Views must be looked up before listeners are attached and texts are filled, because the
        // later two steps use the fields set here.
        initView();
        initListener();
        initData();


        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView() {
        payMoneySelect = (RadioGroup) findViewById(R.id.pay_money_select);

        tenRmb = (RadioButton) findViewById(R.id.ten_rmb);
        twentyRmb = (RadioButton) findViewById(R.id.twenty_rmb);
        fiftyRmb = (RadioButton) findViewById(R.id.fifty_rmb);
        oneHundredRmb = (RadioButton) findViewById(R.id.one_hundred_rmb);

        payBtn = (TextView) findViewById(R.id.pay_btn);

        name = (TextView) findViewById(R.id.name);
        businessName = (TextView) findViewById(R.id.business_name);

        payEdit = (EditText) findViewById(R.id.pay_edit);


    }

    private void initListener() {
        tenRmb.setOnClickListener(this);
        twentyRmb.setOnClickListener(this);
        fiftyRmb.setOnClickListener(this);
        oneHundredRmb.setOnClickListener(this);
        payBtn.setOnClickListener(this);

        payEdit.addTextChangedListener(new EditChangedListener());

    }

    private void initData() {
        name.setText(getIntent().getStringExtra("name"));
        businessName.setText(getIntent().getStringExtra("business_name"));
    }


    @Override
    public void onClick(View v) {
        // Emptying the text field after a preset re-enters the watcher with empty text, which
        // leaves the just-set `money` alone because that path only writes for non-empty input.
        switch (v.getId()) {
            case R.id.ten_rmb:
                money = 1000;
                payEdit.setText("");
                break;
            case R.id.twenty_rmb:
                money = 2000;
                payEdit.setText("");
                break;
            case R.id.fifty_rmb:
                money = 5000;
                payEdit.setText("");
                break;
            case R.id.one_hundred_rmb:
                money = 10000;
                payEdit.setText("");

                break;
            case R.id.pay_btn:
                startPay();
                break;
        }
    }

    private void startPay() {
        // `money` and the project id go out as strings, so typing 50 sends "5000".
        PublicApi.requestPay(mToken, "0", String.valueOf(money), "1", String.valueOf(projectId), "1").execute(new PayResult() {
            @Override
            public void onResponse(PayResult response, int id) {
                // Only a code of 200 leads on to payment; any other response is dropped without a
                // message.
                if (response.getCode() == 200) {
                    payInit(response);
                    }
            }
        });
    }


    private void payInit(PayResult result) {
        ((BaseApplication) getApplication()).setDonate(1);
        msgApi = WXAPIFactory.createWXAPI(this, result.getData().getAppid(), true);
        // Registers the returned app id with the SDK before the request is sent.
        msgApi.registerApp(result.getData().getAppid());

        // Each field of the request is copied one to one from the server's order data, signature
        // included, then passed to WeChat by sendReq.
        PayReq request = new PayReq();
        request.appId = result.getData().getAppid();
        request.partnerId = result.getData().getPartnerid();
        request.prepayId = result.getData().getPrepayid();
        request.packageValue = result.getData().getmPackage();
        request.nonceStr = result.getData().getNoncestr();
        request.timeStamp = result.getData().getTimestamp();
        request.sign = result.getData().getSign();
        msgApi.sendReq(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start here is paired with the page end in onPause under the same page name.
        MobclickAgent.onResume(this);
        //友盟统计
        MobclickAgent.onPageStart("捐赠");

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        //友盟统计
        MobclickAgent.onPageEnd("捐赠");

    }


    /**
     * Keeps `money` in step with the typed amount and caps it at 1000 units.
     */
    class EditChangedListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            String string = s.toString();

            int length = string.length();

            // A lone leading "0" is wiped, so the field never starts with zero; the wipe re-enters
            // this method with empty text.
            if(length == 1 && string.equals("0")) {
                payEdit.setText("");
            } else {
                // The cap is tested only when the text reaches four characters. For example,
                // "1500" is replaced by "1000" with a toast, and that replacement re-enters the
                // watcher.
                if (length == 4 && Integer.valueOf(string) > 1000) {
                    payEdit.setText("1000");
                    PromptUtils.showToast("最大捐赠金额1000元", Toast.LENGTH_LONG);
                }

                if (s.toString().length() > 0) {
                    // Reads the field again rather than `s`, so after a cap it uses "1000" and
                    // sets `money` to 100000. Typing "50" gives 5000; a value of 0 leaves `money`
                    // unchanged.
                    if(Integer.valueOf(payEdit.getText().toString()) > 0) {
                        money = Integer.valueOf(payEdit.getText().toString()) * 100;
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any typed amount unchecks the preset radio buttons, so the group never shows a
            // preset that differs from `money`.
            if (!StringUtils.isEmpty(payEdit.getText().toString())) {
                payMoneySelect.clearCheck();
            }
        }
    }


}
