/*
 * Fields a list can be sorted by, each with a numeric code from 1 to 6 and the fixed key
 * "SortReference".
 */
package com.ralvetec.t4c.advisor.enums;

public enum SortReference {
	MILK_COW(1), MILKING_COW(2), KG_CC_100_MILK(3), FREE_TIME(4), LAST_VISIT(5), FARM_NAME(6);

	private final String KEY;
	private final int value;

	SortReference(int value) {
		this.value = value;
		KEY = "SortReference";
	}

	public String getKEY() {
		return KEY;
	}

	public int getValue() {
		return value;
	}

}
