package com.dorterel.xianqianbao.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * The image loader given to the customer-service SDK at start-up.
 */
public class QiyuImageLoader implements UnicornImageLoader {
    public QiyuImageLoader(Context context) {
    }
}
