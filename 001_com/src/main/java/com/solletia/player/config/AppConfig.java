package com.solletia.player.config;

public class AppConfig {
}
