/*
 * Three relation states between two users, carried by UserSociality.
 */
package com.tallavia.calligraphy.bean;

public enum RelationStatus {
	CARE_BOTH, CARE_HIM, CARE_ME
}
