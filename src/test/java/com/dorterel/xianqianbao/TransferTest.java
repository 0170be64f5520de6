package com.dorterel.xianqianbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import backend.State;

import org.junit.Test;

/** A user puts a held bid up for transfer; another user buys it. */
public class TransferTest extends InvestFlow {
    static final String A = "13800000001", B = "13800000002";

    @Test
    public void aHeldBidPutUpForTransferIsBoughtByAnotherUser() {
        double sellerBefore = balance(B), buyerBefore = balance(A), heldBefore = held(1016, A);

        // B sells its holding in 车贷宝 2403-08 from the invest record
        Activity main = home(B);
        view(main, R.id.tv_mine).performClick();
        advance(300);
        view(main, R.id.tv_myTZ).performClick();
        Activity records = opened();
        reveal(records, "车贷宝 2403-08");
        tap(records, "车贷宝 2403-08");
        shows(records, "转让债权");
        view(records, R.id.btn_Done).performClick();
        Activity sell = opened();
        // interest monthly, capital with the last period: all 4000 lent is still owed, sold for it less 0.2%
        shows(sell, "将4,000元债权以3,992.00元转让");
        view(sell, R.id.btn_Done).performClick();
        pin(sell, PIN);
        shows(opened(), "知道了");
        State.Transfer t;
        synchronized (st()) {
            t = st().pendingTransfer(1016, 10002);
        }
        assertNotNull(t);
        assertEquals(3992.00, t.price, 0.001);
        // the record's details now show the holding waiting for a buyer
        shows(records, "待承接");
        assertFalse(view(records, R.id.btn_Done).isEnabled());

        // A finds it in the transfer list and buys it from the balance
        main = transfers(A);
        reveal(main, "车贷宝 2403-08");
        tap(main, "车贷宝 2403-08");
        Activity buy = opened();
        shows(buy, "以3,992.00元承接");
        view(buy, R.id.btn_Done).performClick();
        paying(buy);
        view(buy, R.id.btn_Done).performClick();
        pin(buy, PIN);
        shows(opened(), "知道了");
        assertEquals("已转让", t.status);
        assertEquals(buyerBefore - 3992.00, balance(A), 0.001);
        assertEquals(sellerBefore + 3992.00, balance(B), 0.001);
        assertEquals(heldBefore + 4000, held(1016, A), 0.001);
        assertEquals(0, held(1016, B), 0.001);
    }
}
