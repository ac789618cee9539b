/*
 * Thin view over a Properties object with getters only, so every value is text and typed reads
 * parse it on demand.
 */
package com.galsavan.android.fusion.open.parameters;

import java.util.Properties;

/**
 * The SDK parameters, read from the properties file that ships in the assets.
 */
public class FusionParameters {

    private Properties properties;

    public FusionParameters(Properties properties) {
        this.properties = properties;
    }

    /**
     * The value of key, or an empty string when it is missing.
     */
    public String getString(String key) {
        return properties.getProperty(key, "");
    }

    /**
     * True only when the value of key is "true", ignoring case.
     */
    public boolean getBoolean(String key) {
        // A missing key gives null, which parseBoolean treats as false. "yes" and "1" are also
        // false.
        return Boolean.parseBoolean(properties.getProperty(key));
    }
}
