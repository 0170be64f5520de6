/*
 * Serializable page of asset-packet bids, holding a total count and a list of entries. Each entry
 * adds an apId and its own rule for turning statusShow text into a numeric status.
 */
package com.dorterel.xianqianbao.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Desc:账户资产 total ；Data[]
 */
public class InvestAssetPacketsBean implements Serializable {
    public int total;
    public ArrayList<AssetPacketBidInfo> data;

    /**
     * A non-static inner class, so every instance needs an enclosing InvestAssetPacketsBean
     * instance.
     */
    public class AssetPacketBidInfo extends InvestBidInfo {
        public String apId;

        /**
         * Returns 0 for null statusShow, 1 when the text contains 投标中, and 3 for any other text.
         */
        @Override
        public int getBidStatus() {
            if (statusShow == null)
                return 0;

            if (statusShow.contains("投标中")) {
                return 1;
            } else
                return 3;
        }
    }
}
