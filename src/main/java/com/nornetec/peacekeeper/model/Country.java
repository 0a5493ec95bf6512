/*
 * Read-only view of a country as its name and code.
 */
package com.nornetec.peacekeeper.model;

public interface Country {

    public String getName();

    public String getCode();
}
