/*
 * Holds a single amount value, kept as a string in AMOUNT.
 */
package com.dorterel.xianqianbao.models.bean;

public class RedPacketAmountBean {
    public String AMOUNT;
}
