/*
 * Rates a password in one pass over its characters. getValue gives 0 for WEAK and 1 for STRONG.
 */
package com.ralvetec.t4c.advisor.utils;

/**
 * Strength of a password: STRONG needs at least 6 characters with a lowercase letter, an
 * uppercase letter and a digit; anything less is WEAK.
 */
public enum PasswordStrength {
	WEAK(0),
	STRONG(1);

	private final int value;

	PasswordStrength(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	/**
	 * Example: "Abc123" has six characters and all three kinds, so it is STRONG. "abcdef1" has no
	 * uppercase letter, so it is WEAK.
	 */
	public static PasswordStrength calculateStrength(String password) {
		if (password == null || password.length() < 6) {
			return WEAK;
		}
		boolean lower = false, upper = false, digit = false;
		for (char c : password.toCharArray()) {
			lower |= Character.isLowerCase(c);
			upper |= Character.isUpperCase(c);
			digit |= Character.isDigit(c);
		}
		return lower && upper && digit ? STRONG : WEAK;
	}
}
