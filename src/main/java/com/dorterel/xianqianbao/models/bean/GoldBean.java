/*
 * Plain holder of three int coin counts with no logic relating them.
 */
package com.dorterel.xianqianbao.models.bean;

public class GoldBean {

    public int totalAmount;
    public int coinAmount;
    public int usedAmount;
}
