/*
 * Wraps a GeoIP LookupService opened on GeoIP.dat from the classpath and turns its country lookup
 * into the application's Country type. The constructor throws RuntimeException if the file can't
 * be resolved or opened. GEOIP_MEMORY_CACHE loads the database into memory, so later lookups don't
 * read the file.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Country;
import com.nornetec.peacekeeper.model.CountryLookupService;
import com.maxmind.geoip.LookupService;

import java.io.IOException;

import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;

public class CountryLookupServiceGeoIp implements CountryLookupService {
    private LookupService     lookupService;

    public CountryLookupServiceGeoIp() {
        Resource geoipResource = new ClassPathResource("GeoIP.dat");
        try {
            // This first call only checks that the classpath resource resolves to a file on disk.
            geoipResource.getFile();
        } catch (IOException e) {
            throw new RuntimeException(e.getMessage());
        }

        String pathToFile = "";
        try {
            pathToFile = geoipResource.getFile().getAbsolutePath();
        } catch (IOException e) {
            throw new RuntimeException("Cannot get absolute path for GeoIP.dat");
        }

        try {
            lookupService = new LookupService(geoipResource.getFile().getAbsolutePath(), LookupService.GEOIP_MEMORY_CACHE);
        } catch (IOException e) {
            throw new RuntimeException("GeoIP service failed to initialiize. Path to GeoIP.dat: " + pathToFile);
        }
    }

    @Override
    public Country getCountry(String ip) {
        // The library's country object is wrapped without checks, whatever the address lookup
        // returned.
        com.maxmind.geoip.Country geoIpCountry = lookupService.getCountry(ip);
        return new CountryGeoIp(geoIpCountry);
    }
}
