/*
 * Wraps a typed item payload and a total, adding only these fields.
 */
package com.dorterel.xianqianbao.models.bean;

public class ResultItem<T> extends BaseBean {
	// 数据存储
	public T item;
	public int total;

	public ResultItem() {
		super();
	}

}
