/*
 * Stand-in for Google Analytics v4's HitBuilders: builds the parameter map of a hit.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Each builder puts its hit type under "&t" when made, and each setter stores one value under its
 * key; build returns a copy, so later setters leave built maps unchanged.
 */
public class HitBuilders {

    public static class ScreenViewBuilder {
        private final Map<String, String> mParams = new HashMap<>();

        public ScreenViewBuilder() {
            mParams.put("&t", "screenview");
        }

        public ScreenViewBuilder setCustomDimension(int index, String value) {
            mParams.put("&cd" + index, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }

    public static class EventBuilder {
        private final Map<String, String> mParams = new HashMap<>();

        public EventBuilder() {
            mParams.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mParams.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mParams.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mParams.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mParams.put("&ev", Long.toString(value));
            return this;
        }

        public EventBuilder setCustomDimension(int index, String value) {
            mParams.put("&cd" + index, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mParams);
        }
    }
}
