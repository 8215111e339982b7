/*
 * Shows one event's title, rules and ticket price and starts a WeChat Pay payment for it. onCreate
 * reads the event id from the "cid" extra, fetches the event row and fills the views. A tap on the
 * pay button asks the server for a payment order, and on code 200 payInit builds a PayReq from the
 * reply and sends it through the WeChat open SDK. The running activity is also kept in the static
 * instance field.
 */
package com.welriren.yiqi.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.welriren.yiqi.R;
import com.welriren.yiqi.application.BaseApplication;
import com.welriren.yiqi.model.ActRawResult;
import com.welriren.yiqi.model.PayResult;
import com.welriren.yiqi.request.PublicApi;
import com.welriren.yiqi.ui.BaseActivity;
import com.welriren.yiqi.utils.PromptUtils;
import com.welriren.yiqi.utils.Utils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class PayActActivity extends BaseActivity implements View.OnClickListener {

    private TextView payActTitle;
    private TextView payActContent;
    private TextView payActMoney;
    private TextView payActBtn;
    public static PayActActivity instance = null;
    //微信支付
    public IWXAPI msgApi;

    private String mToken;
    private int projectId;
    /**
     * Ticket price exactly as the server sends it; it is divided by 100 for display only, and
     * startPay sends the undivided value.
     */
    private float money = 0.0f;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionTitle(R.string.donate);
        setContentView(R.layout.activity_pay_act);
        instance = this;
        mToken = ((BaseApplication)getApplication()).getToken();
        // projectId is 0 when the intent has no "cid" extra.
        projectId = getIntent().getIntExtra("cid", 0);

        initView();
        initData();

        Utils.initSystemBar(this, R.color.system_title);
    }

    private void initView(){
        payActTitle = (TextView)findViewById(R.id.pay_act_title);
        payActContent = (TextView)findViewById(R.id.pay_act_content);
        payActMoney = (TextView)findViewById(R.id.pay_act_money);
        payActBtn = (TextView)findViewById(R.id.pay_act_btn);
        payActBtn.setOnClickListener(this);
    }

    private void initData(){
        PublicApi.requestActivityRow(mToken, String.valueOf(projectId)).execute(new ActRawResult() {
            @Override
            public void onResponse(ActRawResult response, int id) {
                if(response.getCode() == 200){
                    setData(response);
                }
            }
        });
    }

    private void setData(ActRawResult result){
        String title = result.getData().getTitle();
        String content = result.getData().getRules();
        payActTitle.setText(title);
        payActContent.setText(content);
        money = result.getData().getTicketPrice();

        // money is a float, so money / 100 is float division; the value is rounded to four places,
        // then printed with two decimals. A price of 1250 gives 12.5, shown as "12.50元".
        BigDecimal bigDecimal = new BigDecimal(money / 100);
        float afterFloat = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP).floatValue();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String strAfter = decimalFormat.format(afterFloat);
        payActMoney.setText(strAfter + "元");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.pay_act_btn:
                startPay();
                break;
        }
    }

    private void startPay(){
        // The order request carries the raw price and the event id as strings.
        PublicApi.requestPay(mToken, "0", String.valueOf(money),
                "2", String.valueOf(projectId), "1").execute(new PayResult() {
            @Override
            public void onResponse(PayResult response, int id) {
                if(response.getCode() == 200){
                    payInit(response);
                }else if(response.getCode() == 4002){
                    PromptUtils.showToast(response.getMsg(), Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void payInit(PayResult result){
        ((BaseApplication)getApplication()).setDonate(2);
        // The SDK instance is created and registered with the app id from the order reply rather
        // than a fixed one.
        msgApi = WXAPIFactory.createWXAPI(this, result.getData().getAppid(), true);
        msgApi.registerApp(result.getData().getAppid());
        // Every PayReq field, the signature included, is copied from the server reply; nothing is
        // computed here.
        PayReq request = new PayReq();
        request.appId = result.getData().getAppid();
        request.partnerId = result.getData().getPartnerid();
        request.prepayId = result.getData().getPrepayid();
        request.packageValue = result.getData().getmPackage();
        request.nonceStr = result.getData().getNoncestr();
        request.timeStamp= result.getData().getTimestamp();
        request.sign= result.getData().getSign();
        msgApi.sendReq(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The page name matches the onPageEnd call in onPause so the analytics can pair them.
        MobclickAgent.onPageStart("活动捐赠");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd("活动捐赠");
    }
}
