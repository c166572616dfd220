package com.ui.controls.listener;

/**
 * 撤销状态变化: state 为 true 时有可撤销的步骤
 */
public interface RevokeStateListener {
	void OnRevokeStateChange(boolean state);
}
