/*
 * Plain holder of customer-service contact fields, with no methods and no serialization.
 */
package com.dorterel.xianqianbao.models;

public class CustomerServiceBean {
    public String service_hotline;//客服热线
    public String service_hotline1;
    public String workTime;//工作时间
    public String weChat;//微信
}
