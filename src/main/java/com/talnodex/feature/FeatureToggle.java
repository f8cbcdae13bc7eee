package com.talnodex.feature;

/**
 * Switch of the map features: while on, the map pages show no map-provider switch and the
 * location condition of the location service holds. On in this build.
 */
public class FeatureToggle {

    private static volatile boolean enabled = true;

    private FeatureToggle() {
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
