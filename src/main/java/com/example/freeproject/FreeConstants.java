/*
 * String keys for passing the navigation selection and title in bundles.
 */
package com.example.freeproject;

public class FreeConstants {
	public static String BUNDLE_NAVIGATION_SELECT = "BUNDLE_NAVIGATION_SELECT";

	public static String BUNDLE_NAVIGATION_TITLE = "BUNDLE_NAVIGATION_TITLE";
}
