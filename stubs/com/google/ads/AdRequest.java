// Stand-in for the ad service's request: it only holds the targeting that the app sets.
package com.google.ads;

public class AdRequest {
	public enum Gender {
		FEMALE
	}

	public Gender gender;

	public void setGender(Gender gender) {
		this.gender = gender;
	}
}
