package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.UserKeyGenerator;

public class ShortRandomUserKeyGenerator implements UserKeyGenerator {

	private final String ALBHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
	
	@Override
	public String generateKey(long item) {
		String key = "";
		// Zero would skip the loop and return an empty string, so it is set here.
		if ( item == 0 ) { key = "0"; }
		
		// base-62 encoding of the given number
		while (item != 0) {
			int digit = (int) (item % ALBHABET.length());
			// Digits come out least significant first, so each is prepended; 125 = 2·62 + 1 gives
			// "21".
			key = ALBHABET.substring(digit, digit+1) + key;
			item = item / (long) ALBHABET.length();
		}
		return key;
	}
	
}
