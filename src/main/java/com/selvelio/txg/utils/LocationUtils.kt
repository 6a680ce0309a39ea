package com.selvelio.txg.utils

import android.annotation.SuppressLint
import android.content.Context
import android.location.LocationManager

/**
 * Last known position from the platform's LocationManager, network provider first.
 */
class LocationUtils private constructor() {

    companion object {
        private val locationUtils by lazy { LocationUtils() }
        fun getInstance() = locationUtils
    }

    /**
     * "latitude,longitude"; both sides are empty when no position is known yet. The caller holds
     * the location permissions.
     */
    @SuppressLint("MissingPermission")
    fun getLocations(context: Context): String {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Network is tried before GPS. A provider that is off, or has no cached fix, is skipped,
        // so the first enabled provider with a fix wins.
        val location = listOf(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .filter { manager.isProviderEnabled(it) }
            .mapNotNull { manager.getLastKnownLocation(it) }
            .firstOrNull()
        // With no fix, both sides are empty and the result is "," rather than null.
        return "${location?.latitude ?: ""},${location?.longitude ?: ""}"
    }
}
