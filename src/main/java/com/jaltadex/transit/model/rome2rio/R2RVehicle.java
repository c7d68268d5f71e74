/*
 * Declares no fields or methods; an instance holds nothing.
 */
package com.jaltadex.transit.model.rome2rio;

public class R2RVehicle {
}
