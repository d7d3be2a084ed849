package com.solletia.player.core.settings;

public class ConfigStore {
}
