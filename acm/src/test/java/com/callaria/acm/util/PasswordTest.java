/*
 * Checks the MD5 password encoding used at login, the fixed and random password makers, and how
 * the maker factory rejects bad input.
 */
package com.callaria.acm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.callaria.acm.authentication.springsecurity.Md5PasswordEncoder;
import com.callaria.acm.util.pwd.PasswordMaker;
import com.callaria.acm.util.pwd.PasswordMakerFactory;
import com.callaria.acm.util.pwd.RandomPasswordMaker;

import org.junit.Test;

public class PasswordTest {

	@Test
	public void loginChecksAPlainPasswordAgainstItsStoredForm() {
		String stored = EncryptUtil.toMD5("admin");
		// The expected literal pins the exact stored format that EncryptUtil.toMD5 produces.
		assertEquals("[ISMvKXpXpadDiUoOSoAfww==]", stored);

		Md5PasswordEncoder encoder = new Md5PasswordEncoder();
		assertTrue(encoder.isPasswordValid(stored, "admin", null));
		// The encoder hashes whatever it is given, so submitting the stored form itself must fail.
		assertFalse("the stored form is no password", encoder.isPasswordValid(stored, stored, null));
		assertFalse(encoder.isPasswordValid(stored, "Admin", null));
		// Given the stored form, encodePassword returns it unchanged.
		assertEquals(stored, encoder.encodePassword(stored, null));
		assertTrue(EncryptUtil.equalsByMD5("admin", stored));
	}

	@Test
	public void passwordMakersFollowTheConfiguredLength() {
		PasswordMaker fixed = PasswordMakerFactory.getPasswordMaker("fixed");
		assertEquals("123456", fixed.generate());
		// The fixed maker keeps its length between calls, so the finally block restores 6 for
		// later callers. The lengths show its rule: length 8 pads "123456" with zeros to
		// "12345600", and length 4 cuts it to "1234".
		try {
			assertEquals("12345600", fixed.setPasswordLength(8).generate());
			assertEquals("1234", fixed.setPasswordLength(4).generate());
		} finally {
			fixed.setPasswordLength(6);
		}

		PasswordMaker random = PasswordMakerFactory.getPasswordMaker();
		assertTrue(random instanceof RandomPasswordMaker);
		String first = random.generate();
		assertEquals(6, first.length());
		// Two successive random passwords must differ.
		assertNotEquals(first, random.generate());

		try {
			random.setPasswordLength(0);
			fail("a length of 0 is refused");
		} catch (IllegalArgumentException expected) {
		}
		try {
			PasswordMakerFactory.getPasswordMaker("other");
			fail("an unknown maker is refused");
		} catch (IllegalArgumentException expected) {
			// The refusal message for an unknown maker names "random", one of the accepted kinds.
			assertTrue(expected.getMessage().contains("random"));
		}
	}
}
