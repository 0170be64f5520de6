/*
 * Collects request parameters into a string map through a chained builder, where addUid fills in
 * the stored user ID under the uid key.
 */
package com.dorterel.xianqianbao.utils;

import com.dorterel.xianqianbao.models.PreferencesManager;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {
    public static final class ParamsBuilder{
        private Map<String, String> params;
        public ParamsBuilder(){
            params = new HashMap<>();
        }
        public ParamsBuilder addUid(){
            params.put(ParamKeys.RequestKeys.uid, PreferencesManager.getInstance().getUid());
            return this;
        }
        public ParamsBuilder put(String key, String value){
            // put turns a null value into an empty string, so put never stores null. addUid
            // bypasses this and stores getUid() exactly as returned.
            if(value == null){
                value = "";
            }
            params.put(key, value);
            return this;
        }
        /**
         * Returns the builder's own map, so later put calls still change it.
         */
        public Map<String, String> toMap(){
            return params;
        }
    }
}
