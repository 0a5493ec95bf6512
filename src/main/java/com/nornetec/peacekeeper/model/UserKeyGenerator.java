/*
 * Derives a key string from a numeric user id.
 */
package com.nornetec.peacekeeper.model;

public interface UserKeyGenerator {

    String generateKey(long userId);
}
