/*
 * Creates each Version by wrapping the given number in a new VersionImpl.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Version;
import com.nornetec.peacekeeper.model.VersionFactory;

public class VersionFactoryImpl implements VersionFactory {

	@Override
	public Version createVersion( int version) {
		return new VersionImpl(version);
	}

}
