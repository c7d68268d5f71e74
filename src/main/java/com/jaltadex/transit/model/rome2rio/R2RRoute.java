/*
 * A route made of segments, indicative prices and a boxed total duration.
 */
package com.jaltadex.transit.model.rome2rio;

public class R2RRoute {
    private R2RSegment[] segments;
    private IndicativePrices[] indicativePrices;
    private Long totalDuration;

    public R2RSegment[] getSegments() {
        return segments;
    }

    /**
     * Returns only the first price entry, or null when the array is null or empty, so with two
     * entries element 0 comes back and the second cannot be reached through this getter.
     */
    public IndicativePrices getIndicativePrices() {
        return indicativePrices != null && indicativePrices.length > 0 ? indicativePrices[0] : null;
    }

    public Long getTotalDuration() {
        return totalDuration;
    }
}
