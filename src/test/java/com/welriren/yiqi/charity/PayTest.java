package com.welriren.yiqi.charity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.welriren.yiqi.R;
import com.welriren.yiqi.TestSupport;
import com.welriren.yiqi.activity.PayActActivity;
import com.welriren.yiqi.activity.PayInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.Store;

/** D1-D3: donating to a project and paying an activity ticket; WeChat is not installed, nothing is paid. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** The order the screen's pay request made, once the WeChat request has been sent. */
    private static Store.Order order(Store.User user, java.util.function.BooleanSupplier sent) {
        TestSupport.waitUntil(sent);
        Store store = TestSupport.server();
        synchronized (store) {
            Store.Order last = store.orders.get(store.orders.size() - 1);
            assertEquals(user.uid, last.uid);
            assertFalse(last.paid);
            return last;
        }
    }

    private static List<String> fields(Store.Order o) {
        return Arrays.asList(o.money, o.donateType, o.dataId, o.payType, o.num);
    }

    /** D1: a chosen amount is sent in fen for the project; the WeChat request finds no WeChat. */
    @Test
    public void donateChosenAmount() {
        Store.User me = TestSupport.signIn("13900040201", "跑者201");
        PayInfoActivity pay = TestSupport.launch(PayInfoActivity.class, new Intent()
                .putExtra("business_name", "益起基金会").putExtra("name", "图书角计划").putExtra("cid", 1));
        assertEquals("图书角计划", ((TextView) pay.findViewById(R.id.name)).getText().toString());
        pay.findViewById(R.id.fifty_rmb).performClick();
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals(Arrays.asList("5000", "1", "1", "0", "1"), fields(order(me, () -> pay.msgApi != null)));
        assertFalse(pay.msgApi.isWXAppInstalled());
    }

    /** D1: a typed amount: a leading 0 is cleared, above 1000 yuan is clamped to 1000. */
    @Test
    public void typedAmountIsClamped() {
        Store.User me = TestSupport.signIn("13900040202", "跑者202");
        PayInfoActivity pay = TestSupport.launch(PayInfoActivity.class, new Intent().putExtra("cid", 2));
        EditText amount = pay.findViewById(R.id.pay_edit);
        amount.setText("0");
        assertEquals("", amount.getText().toString());
        amount.setText("1500");
        assertEquals(Arrays.asList("1000", "最大捐赠金额1000元"),
                Arrays.asList(amount.getText().toString(), ShadowToast.getTextOfLatestToast()));
        pay.findViewById(R.id.pay_btn).performClick();
        assertEquals("100000", order(me, () -> pay.msgApi != null).money);
    }

    /** D2, D3: the ticket and its price; paying sends the price as the server gave it. */
    @Test
    public void ticket() {
        Store.User me = TestSupport.signIn("13900040203", "跑者203");
        PayActActivity pay = TestSupport.launch(PayActActivity.class, new Intent().putExtra("cid", 1));
        TextView price = pay.findViewById(R.id.pay_act_money);
        TestSupport.waitUntil(() -> price.getText().length() > 0);
        assertEquals(Arrays.asList("城市公益夜跑", "19.90元"),
                Arrays.asList(((TextView) pay.findViewById(R.id.pay_act_title)).getText().toString(),
                        price.getText().toString()));
        pay.findViewById(R.id.pay_act_btn).performClick();
        assertEquals(Arrays.asList("1990.0", "2", "1", "0", "1"), fields(order(me, () -> pay.msgApi != null)));
        assertFalse(pay.msgApi.isWXAppInstalled());
    }

    /** D3: a price changed on the server since the ticket loaded is refused with a message. */
    @Test
    public void ticketPriceChanged() {
        TestSupport.signIn("13900040204", "跑者204");
        Store store = TestSupport.server();
        int orders = store.orders.size();
        PayActActivity pay = TestSupport.launch(PayActActivity.class, new Intent().putExtra("cid", 2));
        TestSupport.waitUntil(() -> ((TextView) pay.findViewById(R.id.pay_act_money)).getText().length() > 0);
        store.activities.get(2).ticketPrice = 6000;
        try {
            pay.findViewById(R.id.pay_act_btn).performClick();
            TestSupport.waitUntil(() -> "支付金额与票价不符".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            store.activities.get(2).ticketPrice = 5000;
        }
        assertEquals(orders, store.orders.size());
    }
}
