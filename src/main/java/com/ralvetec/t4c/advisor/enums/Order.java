/*
 * Sort orders, each holding a numeric code and the same key name "Order", both fixed in the
 * constructor.
 */
package com.ralvetec.t4c.advisor.enums;

public enum Order {
	/*1-Ascending,2-Descending,3-A to Z,4-Z to A*/
	ASC(1), DESC(2), A_Z(3), Z_A(4);

	private final String KEY;
	private final int value;

	Order(int value) {
		this.value = value;
		KEY = "Order";
	}

	public String getKEY() {
		return KEY;
	}

	public int getValue() {
		return value;
	}
}
