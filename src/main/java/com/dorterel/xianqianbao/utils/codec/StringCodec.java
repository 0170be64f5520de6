package com.dorterel.xianqianbao.utils.codec;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Encodes the text handed to web pages through the JavaScript bridge (WebActivity getStrings and
 * getStrings2). The page reads it back with atob.
 */
public class StringCodec {

    /**
     * UTF-8 bytes as one line of Base64, e.g. "{'uid':'1'}" gives "eyd1aWQnOicxJ30=".
     */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
