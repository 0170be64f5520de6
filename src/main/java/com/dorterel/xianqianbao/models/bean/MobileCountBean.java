package com.dorterel.xianqianbao.models.bean;

public class MobileCountBean extends BaseBean {
    public String riskFund; //风险准备金
    public String all;//总返利金额
    public String month;//本月返利
    public String day;//今日返利
    public String week;//本周返利
    public String year;//本年累计奖励
    public String yesterday;//上日返利
    public String tender;//使用中
    public String lastMonth;//明日累计奖励

    public String alls; //总客户数
    public String months;//本月新增
    public String days;//今日新增
    public String weeks;//本周新增
    public String earning;//每年固定奖励
    public String years;//生效客户
    public String yesterdays;//昨日新增
    public String tenders;//触发年化的客户
    public String lastMonths;//新增可享受福利

    /**
     * Null becomes "0" so the value can be shown directly.
     */
    public String getAll() {
        return all == null ? "0" : all;
    }

    /**
     * The amount in use, tender. Null becomes "0".
     */
    public String getTender() {
        return tender == null ? "0" : tender;
    }

}
