package com.google.ads;

/** Stand-in for the legacy AdMob SDK's Ad (not served by any registry): what a listener is told about. */
public interface Ad {
}
