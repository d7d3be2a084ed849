package com.solletia.player.utils;

public class ActivityUtil {
}
