/*
 * Holds only an empty main method that does nothing when run.
 */
package com.solletia.kuaiwan.kb;

public class Snippet {
	public static void main(String[] args) {
	}
}
