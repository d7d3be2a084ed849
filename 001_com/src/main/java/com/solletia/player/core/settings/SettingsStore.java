package com.solletia.player.core.settings;

public class SettingsStore {
}
