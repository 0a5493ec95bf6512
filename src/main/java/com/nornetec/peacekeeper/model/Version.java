package com.nornetec.peacekeeper.model;

/**
 * Comparable, so versions have a natural order. equals and hashCode are only redeclared.
 */
public interface Version extends Comparable<Version> {
	/**
     * Gets the version number
     * 
     * @return int with version number
     */
	int getVersionNumber();

    public boolean equals(Object object);

    public int hashCode();
}
