/*
 * Wraps a typed data payload and a record total for responses.
 */
package com.dorterel.xianqianbao.models.bean;

public class ResultData<T> extends BaseBean {
    // 数据存储
    public T data;
    // 记录总数
    public int total;
}
