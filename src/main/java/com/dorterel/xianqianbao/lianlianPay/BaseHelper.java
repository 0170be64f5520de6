/*
 * Static helpers with no shared state: one turns a PayOrder into JSON text, one parses text into
 * an org.json object, and one shows a one-button alert.
 */
package com.dorterel.xianqianbao.lianlianPay;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 连连支付的辅助方法：订单转JSON、解析支付结果、提示框
 */
public class BaseHelper {

    /**
     * Fields left null are not written.
     */
    public static String toJSONString(PayOrder order) {
        // A new Gson is built on each call and reads PayOrder's private fields by reflection, so
        // the JSON keys are the field names and no getters are needed.
        return new Gson().toJson(order);
    }

    /**
     * Text that is not a JSON object gives an empty JSONObject.
     */
    public static JSONObject string2JSON(String str) {
        try {
            return new JSONObject(str);
        } catch (JSONException e) {
            // The stack trace is printed and control falls through to the empty object below, so
            // key lookups on the result find nothing rather than throwing.
            e.printStackTrace();
        }
        return new JSONObject();
    }

    public static void showDialog(Activity context, String title, String msg, int icon) {
        // The OK button has no listener, so tapping it only dismisses the dialog; the activity
        // must still be alive when this runs.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setIcon(icon)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
