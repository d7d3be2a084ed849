package com.solletia.player.core.platform;

public class CloudService {
}
