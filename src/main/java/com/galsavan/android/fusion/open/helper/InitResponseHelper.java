/*
 * Keeps the zone extension format in one place.
 */
package com.galsavan.android.fusion.open.helper;

import com.galsavan.android.fusion.open.response.InitResponse;

/**
 * Builds the init responses the plug-ins report.
 */
public class InitResponseHelper {

    /**
     * An InitResponse whose extension is {"zone":true} or {"zone":false}.
     */
    public static InitResponse ZoneInitResponseFactory(boolean zone) {
        // Concatenating a boolean yields true or false, so the text is always valid JSON.
        return new InitResponse("{\"zone\":" + zone + "}");
    }
}
