package com.galsavan.android.common.annotation;

/**
 * Marks a member that is reached by reflection or from outside, so the shrinker must keep it.
 */
public @interface KeepIt {
}
