/*
 * Parses a login extension once, in the constructor, and exposes the two values. Callers check
 * isSuccess before relying on them.
 */
package com.galsavan.android.fusion;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login data taken from a plug-in's login extension JSON: the player id ("playerid") as uKey and
 * the auth sign ("authsign") as token.
 */
public class FusionToken {

    /**
     * The empty defaults keep both getters non-null when the JSON cannot be parsed.
     */
    private String uKey = "";
    private String token = "";

    public FusionToken(String extension) {
        try {
            JSONObject object = new JSONObject(extension);
            // optString gives an empty string for a missing key. For example, {"playerid":"7"}
            // gives uKey 7 and an empty token, so isSuccess is false.
            uKey = object.optString("playerid");
            token = object.optString("authsign");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getUKey() {
        return uKey;
    }

    public String getToken() {
        return token;
    }

    /**
     * True when both the player id and the auth sign are present.
     */
    public boolean isSuccess() {
        return !TextUtils.isEmpty(uKey) && !TextUtils.isEmpty(token);
    }

    /**
     * The token value itself is masked; only whether it is present is shown.
     */
    @Override
    public String toString() {
        return "FusionToken{uKey=" + uKey + ", token=" + (TextUtils.isEmpty(token) ? "" : "***") + "}";
    }
}
