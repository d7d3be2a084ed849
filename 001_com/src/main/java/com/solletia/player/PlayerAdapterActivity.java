package com.solletia.player;

public class PlayerAdapterActivity extends android.app.Activity {
}
