/*
 * Two kinds of user relation list: CARE and FANS.
 */
package com.tallavia.calligraphy.bean;

public enum RelationType {
	CARE, FANS
}
