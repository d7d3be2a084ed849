package com.solletia.player.core.website;

public class BrowserSession {
}
