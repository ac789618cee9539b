package com.galsavan.android.proguard.annotations;

/**
 * Marks a member that the shrinker must not strip or rename.
 */
public @interface DoNotStrip {
}
