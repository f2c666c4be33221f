/*
 * A Robolectric shadow for GooglePlayServicesUtilLight's availability check. While setAvailability
 * holds a value, isGooglePlayServicesAvailable returns that value. With null, it calls the real
 * method through the reflector.
 */
package com.dradavex.oldschool.full;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesUtilLight;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Lets a test make Play services available, as a device that has them would answer. Until then,
 * and after reset, the real check runs (and finds none).
 */
@Implements(GooglePlayServicesUtilLight.class)
public class ShadowGooglePlayServicesUtilLight {
  /**
   * This field is static, so it is shared by every test in the JVM until it is set back to null.
   */
  private static Integer availability;

  public static void setAvailability(Integer result) {
    availability = result;
  }

  @Implementation
  protected static int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
    return availability != null
        ? availability
        : reflector(UtilReflector.class).isGooglePlayServicesAvailable(context, minApkVersion);
  }

  @ForType(GooglePlayServicesUtilLight.class)
  interface UtilReflector {
    @Static
    @Direct
    int isGooglePlayServicesAvailable(Context context, int minApkVersion);
  }
}
