/*
 * Checks that random IDs are 32 lowercase hex characters and that two calls give different IDs.
 */
package com.np.sz.util;

import static org.junit.Assert.*;

import org.junit.Test;

public class UuidHelperTest {

	@Test
	public void randomStringIs32HexCharsAndNew() {
		String id = UuidHelper.getRandomString();
		assertTrue(id, id.matches("[0-9a-f]{32}"));
		assertNotEquals(id, UuidHelper.getRandomString());
	}
}
