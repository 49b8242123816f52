/*
 * Holds two user settings in a lazily created singleton. initialize loads them once from the
 * default SharedPreferences through AppUtils.loadSharedPreferences, and the other getters return
 * fixed values.
 */
package com.talsafen.sfly.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SettingsStore {

	/**
	 * Defaults hold until initialize loads stored values.
	 */
	private boolean activeOnWifi = true;

	private boolean notifyWhenSavingsAreOff = false;

	private static SettingsStore instance;

	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	/**
	 * Static, so after the first initialize, later calls do nothing even with a different Context.
	 */
	private static boolean initialized = false;

	public void initialize(Context c) {
		if (!initialized) {
			initialized = true;
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(c);
			AppUtils.loadSharedPreferences(prefs, this);
		}
	}

	public boolean shouldNotifyWhenSavingsAreOff() {
		return notifyWhenSavingsAreOff;
	}

	public void setShouldNotifyWhenSavingsAreOff(boolean notifyWhenSavingsAreOff) {
		this.notifyWhenSavingsAreOff = notifyWhenSavingsAreOff;
	}

	public boolean shouldActiveOnWifi() {
		return activeOnWifi;
	}

	public void setShouldActiveOnWifi(boolean activeOnWifi) {
		this.activeOnWifi = activeOnWifi;
	}

	/**
	 * These three always return the same fixed values.
	 */
	public boolean isRegistered() {
		return true;
	}

	public boolean shouldDumpNetworkLogs() {
		return false;
	}

	public String getMyPulicId() {
		return "sFly";
	}

}
