/*
 * Maps each format name to the java.text.DateFormat style constant kept in style.
 */
package eu.torvaza.enums;

import java.text.DateFormat;

/**
 * Date formats in the device's locale, by java.text.DateFormat style.
 */
public enum DateTimeFormatEnum {
	Default(DateFormat.MEDIUM);

	public final int style;

	DateTimeFormatEnum(int style) {
		this.style = style;
	}
}
