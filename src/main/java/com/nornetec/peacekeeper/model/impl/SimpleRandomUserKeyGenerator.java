/*
 * Builds a 30-character key from a fixed 33-symbol alphabet, choosing each character independently
 * and uniformly with SecureRandom; the user id is never consulted, so repeated calls give
 * different keys.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.UserKeyGenerator;

import java.security.SecureRandom;

public class SimpleRandomUserKeyGenerator implements UserKeyGenerator {

	private final int KEY_LENGTH = 30;
	private final String ALPHABET = "QETUS4KZ65R3WDNFMA08X1VPCJ7BH9YL2";
	private static final SecureRandom RANDOM = new SecureRandom();

	@Override
	public String generateKey(long userId) {
		String generatedKey = "";

		for (int i = 0; i < KEY_LENGTH; i++) {
			int index = RANDOM.nextInt(ALPHABET.length());
			generatedKey += ALPHABET.charAt(index);
		}
		return generatedKey;
	}

}
