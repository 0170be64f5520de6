/*
 * isSuccess treats only r equal to 1 as success, so 0 or any other code counts as failure.
 */
package com.dorterel.xianqianbao.models.bean;

/**
 * 基础实体类，包含通用的 r、msg 两个字段
 */

public class BaseBean {
    public int r;
    public String msg;

    public boolean isSuccess() {
        return r == 1;
    }
}
