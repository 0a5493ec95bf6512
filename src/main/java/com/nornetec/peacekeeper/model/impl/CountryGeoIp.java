/*
 * Adapts a GeoIP library country object to the application's Country interface by passing name and
 * code calls straight through to the wrapped object.
 */
package com.nornetec.peacekeeper.model.impl;

import com.nornetec.peacekeeper.model.Country;

/**
 * A country as the GeoIP database names it.
 */
public class CountryGeoIp implements Country {

	private com.maxmind.geoip.Country country;

	public CountryGeoIp(com.maxmind.geoip.Country country) {
		this.country = country;
	}

	@Override
	public String getName() {
		return country.getName();
	}

	@Override
	public String getCode() {
		return country.getCode();
	}
}
