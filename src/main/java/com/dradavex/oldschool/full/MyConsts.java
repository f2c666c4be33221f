/*
 * Build-wide constant switches for input, audio, a metrics toggle with its keys, and social
 * account identifiers. As static final constants, the compiler copies their values into the code
 * that reads them.
 */
package com.dradavex.oldschool.full;

public class MyConsts
{
	public static final boolean ACCELEROMETER = false;
	public static final boolean MULTITOUCH = true;
	public static final boolean AUDIO_STEREO = false;
	public static final int AUDIO_SAMPLE_RATE = 22050;

	// for flurry metrics
	public static final boolean FLURRY= false;						 // will FLURRY be used in this build
	public static final String FLURRYKEY = 							 ""; // you have to create your dev key in flurry's website
	public static final String FLURRY_BUILD_ID =					"";

	public static final String TWITTER_ACCT = 						"example_studio";
	public static final String FACEBOOK_APP_ID =					"";
}
