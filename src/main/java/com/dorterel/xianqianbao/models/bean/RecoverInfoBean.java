/*
 * Holds one repayment entry; in the class's sample, amount 3002.68 is capital 2048.6 plus interest
 * 954.08.
 */
package com.dorterel.xianqianbao.models.bean;

public class RecoverInfoBean {
    /**
     * amount : 3002.68
     * capital : 2048.6
     * interest : 954.08
     * period : 24
     * showTime : 2012/12/05
     * statusStr : 已还清
     */
    public double amount;
    public double capital;
    public double interest;
    public String period;
    public String showTime;
    public String statusStr;

}
