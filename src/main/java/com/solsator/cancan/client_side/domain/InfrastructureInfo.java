/*
 * Exposes name, icon address and the Enabled flag read-only; with no setters, values come only
 * from how the object is built.
 */
package com.solsator.cancan.client_side.domain;

/**
 * 店铺基础设施（ShopInfrastructures 的一项），只显示已启用的。
 */
public class InfrastructureInfo {

	private String Name;
	private String IconUrl;
	private boolean Enabled;

	public String getName() {
		return Name;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public boolean isEnabled() {
		return Enabled;
	}
}
