/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.jaltadex.transit.model.route;

public class StationPlatform {
}
