/*
 * Stand-in for Google Play billing (a billing service, not rebuilt): one bought item.
 */
package com.rentevo.nexus2.carrier.play;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	/**
	 * Google's sample parses these from purchase JSON.
	 */
	public Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}
}
