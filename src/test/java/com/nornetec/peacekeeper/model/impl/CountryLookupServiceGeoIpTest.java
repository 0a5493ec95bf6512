/*
 * Looks up two addresses through one service created once for the class. A public address must map
 * to its country code, and a private one to the code --.
 */
package com.nornetec.peacekeeper.model.impl;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Reads only the local GeoIP.dat that the build copies onto the classpath.
 */
public class CountryLookupServiceGeoIpTest {

    private static CountryLookupServiceGeoIp service;

    @BeforeClass
    public static void load() {
        service = new CountryLookupServiceGeoIp();
    }

    @Test
    public void publicAddressGivesItsCountry() {
        assertEquals("US", service.getCountry("8.8.8.8").getCode());
    }

    @Test
    public void privateAddressGivesUnknownCode() {
        assertEquals("--", service.getCountry("10.1.2.3").getCode());
    }
}
