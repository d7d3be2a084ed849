/*
 * Empty final class with no members or behavior.
 */
package com.solletia.player.activity;

public final class Placeholder {
}
