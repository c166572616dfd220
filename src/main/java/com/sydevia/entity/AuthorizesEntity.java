package com.sydevia.entity;

import com.alibaba.fastjson.annotation.JSONField;

/** The account's authorizations: "wxbind", whether a WeChat account is bound (for WeChat alarm pushes). */
public class AuthorizesEntity {
	@JSONField(name = "wxbind")
	private boolean wxBind;

	public boolean isWxBind() {
		return wxBind;
	}

	public void setWxBind(boolean wxBind) {
		this.wxBind = wxBind;
	}
}
