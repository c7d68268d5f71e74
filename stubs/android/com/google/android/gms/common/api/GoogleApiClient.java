/*
 * Stand-in for the Google Play services API client, which is not served at a usable version: the
 * app only declares a field of this type and hands it, unset, to the Wallet stand-in.
 */
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
