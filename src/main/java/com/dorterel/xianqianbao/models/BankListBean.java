/*
 * Describes one bank for a selection list (id, name, number, icon resource) and is Serializable,
 * so it can be passed as a whole. A static table, built once at class load, maps bank codes to
 * drawable resource ids. getBankIcon looks codes up there and falls back to a default icon for
 * codes it does not know. The table is private and filled only in the static block, and no member
 * of the class changes it afterwards.
 */
package com.dorterel.xianqianbao.models;

import com.dorterel.xianqianbao.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BankListBean implements Serializable {
    private String bankId;
    private int bankIconResId;
    private String bankName;
    private String bankNo;
    /**
     * Maps bank code to drawable id. It is static, so one table is shared by every instance.
     */
    private static Map<String, Integer> sBankIconMap = new HashMap<>();

    static {
        sBankIconMap.put("ICBC", Integer.valueOf((int) R.drawable.bank_icon_gongshang));
        sBankIconMap.put("GDB", Integer.valueOf((int) R.drawable.bank_icon_guangfa));
        sBankIconMap.put("ABC", Integer.valueOf((int) R.drawable.bank_icon_nongye));
        sBankIconMap.put("BOC", Integer.valueOf((int) R.drawable.bank_icon_zhongguo));
        sBankIconMap.put("CCB", Integer.valueOf((int) R.drawable.bank_icon_jianshe));
        sBankIconMap.put("CEB", Integer.valueOf((int) R.drawable.bank_icon_guangda));
        sBankIconMap.put("CIB", Integer.valueOf((int) R.drawable.bank_icon_xingye));
        sBankIconMap.put("CITIC", Integer.valueOf((int) R.drawable.bank_icon_zhongxin));
        sBankIconMap.put("CMB", Integer.valueOf((int) R.drawable.bank_icon_zhaoshang));
        sBankIconMap.put("CMBC", Integer.valueOf((int) R.drawable.bank_icon_minsheng));
        sBankIconMap.put("BCOM", Integer.valueOf((int) R.drawable.bank_icon_jiaotong));
        sBankIconMap.put("HXB", Integer.valueOf((int) R.drawable.bank_icon_huaxia));
        sBankIconMap.put("PSBC", Integer.valueOf((int) R.drawable.bank_icon_youzheng));
        sBankIconMap.put("SPDB", Integer.valueOf((int) R.drawable.bank_icon_pufa));
        sBankIconMap.put("PAB", Integer.valueOf((int) R.drawable.bank_icon_pingan));
        sBankIconMap.put("SHB", Integer.valueOf((int) R.drawable.bank_icon_shanghai));
    }

    /**
     * No setter exists for bankNo, so it stays as given here.
     */
    public BankListBean(String bankId, String bankName, int bankIconResId, String bankNo) {
        this.bankId = bankId;
        this.bankName = bankName;
        this.bankIconResId = bankIconResId;
        this.bankNo = bankNo;
    }

    public String getBankNo() {
        return this.bankNo;
    }

    public String getBankId() {
        return this.bankId;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return this.bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getBankIconResId() {
        return this.bankIconResId;
    }

    public void setBankIconResId(int bankIconResId) {
        this.bankIconResId = bankIconResId;
    }

    /**
     * The lookup is exact and case-sensitive: "CMB" and "CMBC" are separate keys, and "cmb" is not
     * found. A null input returns 0 rather than a resource id.
     */
    public static int getBankIcon(String bankName) {
        if (bankName == null) {
            return 0;
        }
        try {
            Map<String, Integer> map = sBankIconMap;
            map.get(bankName);
            // For a code missing from the table, get returns null and intValue throws
            // NullPointerException, which the catch turns into the default icon. For example,
            // "XYZ" gives bank_icon_default_1.
            return sBankIconMap.get(bankName).intValue();
        } catch (Exception exp) {
            // unknown bank code: fall back to the default icon
            return R.drawable.bank_icon_default_1;
        }
    }
}
