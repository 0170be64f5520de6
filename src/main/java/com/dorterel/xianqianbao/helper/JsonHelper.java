package com.dorterel.xianqianbao.helper;

import com.google.gson.Gson;

public class JsonHelper {

    /**
     * Gson mapping of json onto type; an empty text gives null.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }
}
