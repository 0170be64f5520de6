/*
 * Response wrapper holding status r, a message and a paging total, with its payload in the generic
 * data field.
 */
package com.dorterel.xianqianbao.models;

public class ResultData<T> {
    /**
     * 状态：1=成功，其他=失败
     */
    public int r;
    /**
     * 消息
     */
    public String msg;

    /**
     * 分页数据总数
     */
    public int total;

    public T data;


}
