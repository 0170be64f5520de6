/*
 * Keeps only capital and successTime from the sample record; the other sample keys have no field.
 */
package com.dorterel.xianqianbao.models.bean;

public class RegularBidDetailsItemBean {

	public double capital;
	public long successTime;
	/*
	{"successTime":1451879587000,"sourceTitle":"新人满足条件之 同步金额","borroePeriod":"1天","capital":373.02,"sourceId":"765","title":"用户充值1","borroePeriod":"0天","interest":"1.29"}
	 */

}
