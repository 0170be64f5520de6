/*
 * Holds bid detail fields; borroePeriod is a String because the sample value carries its unit.
 */
package com.dorterel.xianqianbao.models.bean;

public class RegularBidDetailsBean {
	/*
	 {"capital":373.02,"title":"用户充值1","borroePeriod":"0天","interest":"1.29"}
*/
	public String borroePeriod;
	public float capital;
	public double interest;
	public double recoveredAward;
	public String title;
}
