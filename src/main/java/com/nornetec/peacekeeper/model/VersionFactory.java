/*
 * Builds a Version from a plain integer version number.
 */
package com.nornetec.peacekeeper.model;

public interface VersionFactory {
    Version createVersion(int version);
}
