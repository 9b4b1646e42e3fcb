package com.taobao.newxp;

/**
 * Stand-in for the Taobao/Alimama newxp ad SDK, which can't be had: one promoted item as the feed
 * views read it. The stand-in service loads no ads, so none is ever filled in.
 */
public class Promoter {

	public String title;
	public String description;
	public String ad_words;
	public String img;
	public String price;
	public String promoterPrice;
	public int sell;
}
