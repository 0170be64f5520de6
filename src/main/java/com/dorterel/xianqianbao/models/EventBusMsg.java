/*
 * Event object carrying four boolean flags, which are all false until a sender sets them.
 */
package com.dorterel.xianqianbao.models;

public class EventBusMsg {
    public boolean isRefresh;
    public boolean isToList;
    public boolean isUseInfo;
    public boolean isExit;
}
