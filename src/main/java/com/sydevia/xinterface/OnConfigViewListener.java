package com.sydevia.xinterface;

/** ConfigManager results: configName and type (ConfigManager.CONFIG_TYPE_GET/SET/CMD). */
public interface OnConfigViewListener {
	void onSuccess(String configName, int type);

	void onFailed(String configName, int type);
}
