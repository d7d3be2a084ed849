package com.solletia.player.config;

public class UrlConstants {
}
