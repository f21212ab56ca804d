/*
 * One relation entry: the other user's id and UserDetail, plus a RelationStatus. Only the status
 * has a setter, so it can be changed on an existing entry.
 */
package com.tallavia.calligraphy.bean;

public class UserSociality {

	private Long relationUserId;

	private UserDetail relationUserDetail;

	private RelationStatus relationStatus;

	public Long getRelationUserId() {
		return relationUserId;
	}

	public UserDetail getRelationUserDetail() {
		return relationUserDetail;
	}

	public RelationStatus getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(RelationStatus relationStatus) {
		this.relationStatus = relationStatus;
	}
}
