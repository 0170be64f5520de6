package com.dorterel.xianqianbao.models.bean;

public class RedPacketBean {

    /**
     * Covers both rate coupons and cash packets, and the fields further down are filled only for
     * their own kind.
     */
    public String recordId;//记录ID
    public double amount;//未使用的加息金额或金额
    public double minAmount;//起投金额
    public double maxRatio;//投资金额折算利率
    public String minDeadline;//最小投标时限，单位：天
    public String status;//注释: 1/已使用，2/未使用，3/已过期
    public String getTime;//发放时间
    public String pastDueTime;//失效时间：大于此时间红包将不可用，0/代表无时间限制
    public int endTime;//过期时间，距离该时间点的剩余时间
    public String redPacketName;//加息券/现金红包
    public String redpackSource;
    //加息券携带
    public String activityName;//活动名
    public String validTime;//天标有效时间：0/代表无时间限制
    //体验红包携带
    public String comboName;//红包名

}
