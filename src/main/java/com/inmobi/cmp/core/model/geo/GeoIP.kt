/*
 * Carries a location's country, region and city strings, each optional at construction.
 */
package com.inmobi.cmp.core.model.geo

data class GeoIP(
    val country: String = "",
    val region: String = "",
    val city: String = ""
)
