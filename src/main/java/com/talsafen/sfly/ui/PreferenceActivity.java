package com.talsafen.sfly.ui;

/**
 * The old drawer's settings entry: the settings screen.
 */
public class PreferenceActivity extends SettingsActivity {
}
