/*
 * Enumerates seven menu keys, running from the profile entry to logout.
 */
package com.ralvetec.t4c.advisor.enums;

public enum MenuKeys {
	PROFILE, DASHBOARD, REWARD_CENTER, INFO, FEEDBACK, MY_PROFILE, LOGOUT
}
