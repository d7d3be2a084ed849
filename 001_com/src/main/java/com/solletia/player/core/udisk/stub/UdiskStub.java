/*
 * Declares an empty public class with no fields or methods.
 */
package com.solletia.player.core.udisk.stub;

public class UdiskStub {

}
