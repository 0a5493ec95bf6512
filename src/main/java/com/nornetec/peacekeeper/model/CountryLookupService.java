/*
 * Resolves an IP address string to the matching Country.
 */
package com.nornetec.peacekeeper.model;

public interface CountryLookupService {

    public Country getCountry(String ipAddress);

}
