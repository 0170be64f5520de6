/*
 * Extends BaseBean's r and msg with a BootLabelBean list, a total and a turntable count.
 */
package com.dorterel.xianqianbao.models.bean;

import java.util.ArrayList;

public class HomeTabRusultBean extends BaseBean {

    public ArrayList<BootLabelBean> data;
    public int total;
    /**
     * 转盘次数
     */
    public int turnTableCount;
}
