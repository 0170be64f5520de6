package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import backend.State;

import com.dorterel.xianqianbao.lianlianPay.MobileSecurePayer;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Paying more than the balance: the shortfall goes through the pay SDK, which answers unpaid
 * unless the test sets it paid; only a paid order makes the tender or the transfer.
 */
public class ShortBalanceTest extends InvestFlow {
    static final String A = "13800000001";

    @After
    public void unpaid() {
        MobileSecurePayer.setPaid(false);
    }

    private static int orders() {
        synchronized (st()) {
            return st().orders.size();
        }
    }

    /** The PIN is entered, the pay SDK answers: unpaid shows its message and changes nothing. */
    private static void payUnpaidThenPaid(Activity pay) {
        double before = balance(A);
        int orders = orders();
        view(pay, R.id.btn_Done).performClick();
        pin(pay, PIN);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户中途取消支付操作", shadowOf(dialog).getMessage().toString());
        waitFor(() -> {
            synchronized (st()) {
                return st().orders.size() == orders + 1 && st().orders.get(orders).doneTime != null;
            }
        });
        assertEquals(false, st().orders.get(orders).paid);
        assertEquals(before, balance(A), 0.001);
        dialog.dismiss();

        MobileSecurePayer.setPaid(true);
        view(pay, R.id.btn_Done).performClick();
        pin(pay, PIN);
        waitFor(() -> {
            synchronized (st()) {
                return st().orders.size() == orders + 2 && st().orders.get(orders + 1).paid;
            }
        });
    }

    @Test
    public void investOverTheBalanceTopsUpTheRest() {
        double amount = Math.floor(balance(A) / 1000) * 1000 + 2000, heldBefore = held(1004, A);
        Activity detail = detail(home(A), "房贷通 2405-01");
        buy(detail, String.valueOf((int) amount));
        paying(detail);
        payUnpaidThenPaid(detail);
        shows(opened(), "继续购买");
        // the balance, the red packet (50 off) and the top-up paid it all
        assertEquals(heldBefore + amount, held(1004, A), 0.001);
        assertEquals(0, balance(A), 0.001);
    }

    @Test
    public void buyingATransferOverTheBalanceTopsUpTheRest() {
        double sellerBefore = balance("13800000002"), heldBefore = held(1014, A), sellerHeld = held(1014, "13800000002");
        Activity main = transfers(A);
        reveal(main, "承接价9980.00元");
        tap(main, "承接价9980.00元");
        Activity buy = opened();
        shows(buy, "以9,980.00元承接");
        view(buy, R.id.btn_Done).performClick();
        paying(buy);
        payUnpaidThenPaid(buy);
        shows(opened(), "知道了");
        State.Transfer t = null;
        synchronized (st()) {
            for (State.Transfer x : st().transfers) if (x.id == 503) t = x;
        }
        assertEquals("已转让", t.status);
        assertEquals(10001, t.buyer);
        // the 10,000 of capital it sells moves from the seller to the buyer
        assertEquals(heldBefore + 10000, held(1014, A), 0.001);
        assertEquals(sellerHeld - 10000, held(1014, "13800000002"), 0.001);
        assertEquals(0, balance(A), 0.001);
        assertEquals(sellerBefore + 9980, balance("13800000002"), 0.001);
    }
}
