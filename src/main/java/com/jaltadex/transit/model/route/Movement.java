/*
 * One movement within a route, with its type, total duration, distance, station platforms and
 * alternatives. The long fields default to 0 when absent while the arrays stay null, and toString
 * joins all five into one string.
 */
package com.jaltadex.transit.model.route;

import java.util.Arrays;

public class Movement {
    private String type;
    private long total_duration;
    private long distance;
    private StationPlatform[] station_platforms;
    private Alternative[] alternatives;

    public String getType() {
        return type;
    }

    public long getTotalDuration() {
        return total_duration;
    }

    public long getDistance() {
        return distance;
    }

    public StationPlatform[] getStationPlatforms() {
        return station_platforms;
    }

    public Alternative[] getAlternatives() {
        return alternatives;
    }

    @Override
    public String toString() {
        // Arrays.toString prints null for a missing array and calls toString on each element, so
        // an Alternative, which has no override, shows its class name and hash.
        return "Movement{" +
                "type='" + type + '\'' +
                ", total_duration=" + total_duration +
                ", distance=" + distance +
                ", station_platforms=" + Arrays.toString(station_platforms) +
                ", alternatives=" + Arrays.toString(alternatives) +
                '}';
    }
}
