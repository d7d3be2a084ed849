package com.solletia.kuaiwan.kb.flash;

public class FlashLauncherActivity {
}
