package com.google.ads;

/** Stand-in for the legacy AdMob SDK's AdRequest (not served by any registry): asks for one ad. */
public class AdRequest {

    /**
     * Empty here; the SDK's enum has INVALID_REQUEST, NO_FILL, NETWORK_ERROR and INTERNAL_ERROR.
     */
    public enum ErrorCode {
    }
}
