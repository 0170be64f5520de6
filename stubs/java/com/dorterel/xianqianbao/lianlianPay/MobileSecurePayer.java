// Stand-in for the LianLian payment SDK's MobileSecurePayer (the SDK is not served by any registry):
// takes the order JSON and answers on the caller's handler, as message `what` with the result JSON
// string in msg.obj. It answers unpaid ("1006", the payer left the payment) unless a test has
// called setPaid(true); then it answers "0000".
package com.dorterel.xianqianbao.lianlianPay;

import android.app.Activity;
import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

public class MobileSecurePayer {
    private static volatile boolean paid;

    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public boolean payAuth(String jsonOrder, Handler callback, int what, Activity activity, boolean isTestServer) {
        JSONObject result = new JSONObject();
        try {
            if (paid) {
                result.put("ret_code", "0000").put("ret_msg", "交易成功");
            } else {
                result.put("ret_code", "1006").put("ret_msg", "用户中途取消支付操作");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        callback.sendMessage(callback.obtainMessage(what, result.toString()));
        return true;
    }
}
