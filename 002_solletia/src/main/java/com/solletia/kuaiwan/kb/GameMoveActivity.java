package com.solletia.kuaiwan.kb;

public class GameMoveActivity {
}
