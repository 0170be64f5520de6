/*
 * Carries only a total count on top of the BaseBean fields.
 */
package com.dorterel.xianqianbao.models.bean;

public class UnReadSmsBean extends BaseBean {

    public int total;
}
