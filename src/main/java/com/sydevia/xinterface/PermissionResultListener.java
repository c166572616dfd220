package com.sydevia.xinterface;

import com.tbruyelle.rxpermissions2.Permission;

/** Result of one requested permission. */
public interface PermissionResultListener {
	void permissionResult(Permission permission);
}
