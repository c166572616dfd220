package com.sydevia.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** The "data" object of the account's user info (message 5049): its third-party authorizations. */
public class UserInfoEntity {
	@JSONField(name = "authorizes")
	private AuthorizesEntity authorizesEntity;

	public AuthorizesEntity getAuthorizesEntity() {
		return authorizesEntity;
	}

	public void setAuthorizesEntity(AuthorizesEntity authorizesEntity) {
		this.authorizesEntity = authorizesEntity;
	}
}
