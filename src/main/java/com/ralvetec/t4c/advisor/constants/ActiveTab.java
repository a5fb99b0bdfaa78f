/*
 * Enumerates four tab identifiers: dashboard, farms, month and year.
 */
package com.ralvetec.t4c.advisor.constants;

public enum ActiveTab {
	DASHBOARD, FARMS, MONTH, YEAR
}
