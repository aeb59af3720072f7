/*
 * Holds an empty entry point that does nothing when run.
 */
package com.np.sz.util.mail;

public class TestMail {
	
	public static void main(String[] args) {
	}

}
