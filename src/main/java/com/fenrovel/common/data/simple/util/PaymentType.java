/*
 * Lists payment channels, each carrying a type string equal to its constant name.
 */
package com.fenrovel.common.data.simple.util;

public enum PaymentType {
	gmobipay("gmobipay"),
	jpay("jpay"),
	alipay("alipay"),
	unionpay("unionpay");
	
	private String type;
	
	PaymentType(String type) {
		this.type = type;
	}
	
	public final String getType() {
		return this.type;
	}
	
	/**
	 * Matches the constant name, which here equals the type string; unknown text throws
	 * IllegalArgumentException and null throws NullPointerException.
	 */
	public static PaymentType getPaymentType(String type) {
		return PaymentType.valueOf(type);
	}
}
