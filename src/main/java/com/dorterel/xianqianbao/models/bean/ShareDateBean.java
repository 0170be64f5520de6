package com.dorterel.xianqianbao.models.bean;

/**
 * Invite summary: the number of invited friends and the earnings from them.
 */
public class ShareDateBean {
    /*
      {
    "num":"",
    "awards":""
   }
      */
    public int num;//邀请好友个数
    public double awards;//邀请好友收益
}
