/*
 * Holds one string set at construction. InitResponseHelper builds it, and FusionSDK.onInitResponse
 * passes it to the game.
 */
package com.galsavan.android.fusion.open.response;

/**
 * What a plug-in reports when its SDK has been initialized.
 */
public class InitResponse {

    private String extension;

    public InitResponse(String extension) {
        this.extension = extension;
    }

    /**
     * Extension text (JSON) that is handed to the game unchanged.
     */
    public String getExtension() {
        return extension;
    }
}
