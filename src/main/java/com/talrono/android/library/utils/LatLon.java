package com.talrono.android.library.utils;

/**
 * Where the consumer is, as a payment request carries it.
 */
public class LatLon {

	private final double latitude;
	private final double longitude;

	public LatLon(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
