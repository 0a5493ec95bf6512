/*
 * Wraps an integer version number. Comparison, equality and hash code all use that number alone,
 * so any Version with the same number counts as equal to this one.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Version;

/**
 * A version number; versions are ordered and equal by it.
 */
public class VersionImpl implements Version {

	private int versionNumber;

	/**
	 * The no-argument constructor leaves the number at 0.
	 */
	private VersionImpl() {
	}

	public VersionImpl(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	@Override
	public int getVersionNumber() {
		return versionNumber;
	}

	@Override
	public int compareTo(Version other) {
		return Integer.compare(versionNumber, other.getVersionNumber());
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof Version && ((Version) object).getVersionNumber() == versionNumber;
	}

	@Override
	public int hashCode() {
		return versionNumber;
	}
}
