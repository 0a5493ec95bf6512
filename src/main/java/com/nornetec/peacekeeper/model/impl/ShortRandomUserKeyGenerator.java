/*
 * Writes a user id in base 62, so equal ids always yield equal keys.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.UserKeyGenerator;

public class ShortRandomUserKeyGenerator implements UserKeyGenerator {

	private final String ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	
	@Override
	public String generateKey(long userId) {
		String key = "";
		// Zero never enters the loop, so it gets its single digit here.
		if ( userId == 0 ) { key = "0"; }
		
		// base-62 encoding of the given number
		while (userId != 0) {
			int digit = (int) (userId % ALPHABET.length());
			// Digits come out least significant first, hence the prepend; 125 gives remainder 1,
			// then 2, so the key is "21".
			key = ALPHABET.substring(digit, digit+1) + key;
			userId = userId / ALPHABET.length();
		}
		return key;
	}
	
}
