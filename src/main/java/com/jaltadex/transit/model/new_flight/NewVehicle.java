/*
 * Vehicle traits for a segment, holding a capacity, a baggage figure and oversize and accessible
 * flags, all boxed and null until filled.
 */
package com.jaltadex.transit.model.new_flight;

public class NewVehicle {
    private Integer capacity;
    private Boolean oversize;
    private Boolean accessible;
    private Integer baggage;

    public Integer getCapacity() {
        return capacity;
    }

    public Boolean getOversize() {
        return oversize;
    }

    public Boolean getAccessible() {
        return accessible;
    }

    public Integer getBaggage() {
        return baggage;
    }
}
