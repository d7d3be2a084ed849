package com.zalratec.coreepubreader;

public final class R {
}
