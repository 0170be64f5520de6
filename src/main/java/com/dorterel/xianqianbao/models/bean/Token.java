/*
 * Holds an access token string in at and its expires_in value.
 */
package com.dorterel.xianqianbao.models.bean;

public class Token extends BaseBean {
	// 访问令牌
	public String at;
	// 过期时间
	public long expires_in;
}
