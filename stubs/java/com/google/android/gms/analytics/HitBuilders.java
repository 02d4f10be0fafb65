package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Plain stand-in for the analytics service's hit builders: only the screen-view one.
 */
public class HitBuilders {

    /** Builds a screen-view hit. */
    public static class ScreenViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }
}
