/*
 * Indexes a vendor list by purpose, special purpose, feature and special feature, so callers can
 * ask which vendors declare a given one. narrowVendorsTo runs mapVendors, which must come after
 * vendors and the purpose and feature maps are filled; it rebuilds the id indexes. The
 * getVendorsWith methods then read those indexes through getFilteredVendors, turning ids back into
 * Vendor objects. The companion holds shared settings such as the base URL, which its setter
 * normalizes.
 */
package com.inmobi.cmp.core.model.gvl

import com.inmobi.cmp.core.error.ErrorLogger
import com.inmobi.cmp.core.error.ErrorLoggerLevel
import com.inmobi.cmp.model.ChoiceError

class GVL {
    /**
     * Vendors keyed by numeric id written as a decimal string, such as "8"; getFilteredVendors
     * resolves ids here, so each indexed id needs an entry.
     */
    var vendors: MutableMap<String, Vendor> = LinkedHashMap()
    /**
     * Replaced by mapVendors with the ids given to narrowVendorsTo; duplicates collapse and
     * first-seen order is kept.
     */
    var vendorIds: Set<Int> = LinkedHashSet()
    private var fullVendorList = LinkedHashMap<String, Vendor>()
    /**
     * Maps a purpose id string to its consent, legitimate-interest and flexible vendor-id sets;
     * only mapVendors fills it, so lookups before that return empty results.
     */
    private var byPurposeVendorMap = LinkedHashMap<String, PurposeVendor>()
    /**
     * Each of these three maps an id string to the vendor ids declaring it, and mapVendors builds
     * them the same way.
     */
    private var bySpecialPurposeVendorMap = LinkedHashMap<String, MutableSet<Int>>()
    private var byFeatureVendorMap = LinkedHashMap<String, MutableSet<Int>>()
    private var bySpecialFeatureVendorMap = LinkedHashMap<String, MutableSet<Int>>()
    var lastUpdated: Long? = null
    var tcfPolicyVersion: Int? = null
    var vendorListVersion: Int? = null
    var gvlSpecificationVersion: Int = 2
    var purposes: Map<String, Purpose> = emptyMap()
    var specialPurposes: Map<String, Purpose> = emptyMap()
    var features: Map<String, Feature> = emptyMap()
    var specialFeatures: Map<String, Feature> = emptyMap()
    var stacks: Map<String, Stack> = emptyMap()
    var dataCategories: Map<String, DataCategory> = emptyMap()
    /**
     * Fixed at true; the JvmName gives Java callers a getIsReady getter.
     */
    @get:JvmName("getIsReady")
    val isReady = true
    private var isLatest: Boolean = false
    var lang: String = ConsentLanguages.EN.value
    /**
     * Picks one id set from the indexes and resolves each id against vendors. An unknown id, or
     * PURPOSE with a null subType, yields an empty map. Order follows the index set, which follows
     * the vendorIds order.
     */
    private fun getFilteredVendors(purposeOrFeature: PurposeOrFeature, id: Int, subType: PurposeOrFeatureSubType?): Map<String, Vendor> {
        var filteredVendorIds: Set<Int> = LinkedHashSet()
        val filteredVendors: MutableMap<String, Vendor> = LinkedHashMap()
        val purposes = byPurposeVendorMap[id.toString()]
        when (purposeOrFeature) {
            PurposeOrFeature.PURPOSE -> {
                when (subType) {
                    PurposeOrFeatureSubType.FLEXIBLE -> filteredVendorIds = purposes?.flexible ?: LinkedHashSet()
                    PurposeOrFeatureSubType.LEG_INT -> filteredVendorIds = purposes?.legInt ?: LinkedHashSet()
                    PurposeOrFeatureSubType.CONSENT -> filteredVendorIds = purposes?.consent ?: LinkedHashSet()
                    null -> { }
                }
            }
            PurposeOrFeature.SPECIAL_PURPOSE -> filteredVendorIds = bySpecialPurposeVendorMap[id.toString()] ?: LinkedHashSet()
            PurposeOrFeature.FEATURE -> filteredVendorIds = byFeatureVendorMap[id.toString()] ?: LinkedHashSet()
            PurposeOrFeature.SPECIAL_FEATURE -> filteredVendorIds = bySpecialFeatureVendorMap[id.toString()] ?: LinkedHashSet()
        }

        // Throws if an indexed id has no entry in vendors; mapVendors only indexes ids present
        // when it ran.
        filteredVendorIds.forEach { vendorId ->
            filteredVendors[vendorId.toString()] = vendors[vendorId.toString()]!!
        }

        return filteredVendors
    }

    /**
     * Rebuilds the indexes for the given ids. For example, vendor 8 with purposes [1, 3] and
     * legIntPurposes [2] lands in the consent sets of "1" and "3" and in the legInt set of "2", so
     * getVendorsWithLegIntPurpose(2) returns {"8"}.
     */
    private fun mapVendors(vendorIds: Array<Int>) {
        // Each known key first gets a fresh empty entry, so a repeated call carries no ids over
        // for those keys.
        purposes.keys.forEach { byPurposeVendorMap[it] = PurposeVendor() }
        specialPurposes.keys.forEach { bySpecialPurposeVendorMap[it] = LinkedHashSet() }
        features.keys.forEach { byFeatureVendorMap[it] = LinkedHashSet() }
        specialFeatures.keys.forEach { bySpecialFeatureVendorMap[it] = LinkedHashSet() }
        this.vendorIds = vendorIds.toSet()

        this.vendorIds.forEach { vendorId ->
            val vendor = vendors[vendorId.toString()] ?: return@forEach
            // Vendors with a deletedDate are left out of every index.
            if (vendor.deletedDate != null) {
                return@forEach
            }

            // Ids naming no known key find no map entry and are dropped by the safe call, as in
            // the loops below.
            vendor.specialPurposes.forEach { specialPurposeId ->
                bySpecialPurposeVendorMap[specialPurposeId.toString()]?.add(vendorId)
            }

            vendor.purposes.forEach { purposeId ->
                byPurposeVendorMap[purposeId.toString()]?.consent?.add(vendorId)
            }

            vendor.legIntPurposes.forEach { purposeId ->
                byPurposeVendorMap[purposeId.toString()]?.legInt?.add(vendorId)
            }

            vendor.flexiblePurposes.forEach { purposeId ->
                byPurposeVendorMap[purposeId.toString()]?.flexible?.add(vendorId)
            }

            vendor.features.forEach { featureId ->
                byFeatureVendorMap[featureId.toString()]?.add(vendorId)
            }

            vendor.specialFeatures.forEach { specialFeatureId ->
                bySpecialFeatureVendorMap[specialFeatureId.toString()]?.add(vendorId)
            }
            vendors[vendorId.toString()] = vendor
        }
    }

    fun getVendorsWithConsentPurpose(purposeId: Int): Map<String, Vendor> {
        return getFilteredVendors(
            PurposeOrFeature.PURPOSE,
            purposeId,
            PurposeOrFeatureSubType.CONSENT
        )
    }

    fun getVendorsWithFeature(featureId: Int): Map<String, Vendor> {
        return getFilteredVendors(PurposeOrFeature.FEATURE, featureId, null)
    }

    fun getVendorsWithFlexiblePurpose(purposeId: Int): Map<String, Vendor> {
        return getFilteredVendors(
            PurposeOrFeature.PURPOSE,
            purposeId,
            PurposeOrFeatureSubType.FLEXIBLE
        )
    }

    fun getVendorsWithLegIntPurpose(purposeId: Int): Map<String, Vendor> {
        return getFilteredVendors(
            PurposeOrFeature.PURPOSE,
            purposeId,
            PurposeOrFeatureSubType.LEG_INT
        )
    }

    fun getVendorsWithSpecialFeature(specialFeatureId: Int): Map<String, Vendor> {
        return getFilteredVendors(PurposeOrFeature.SPECIAL_FEATURE, specialFeatureId, null)
    }

    fun getVendorsWithSpecialPurpose(specialPurposeId: Int): Map<String, Vendor> {
        return getFilteredVendors(PurposeOrFeature.SPECIAL_PURPOSE, specialPurposeId, null)
    }

    /**
     * Limits the lookups to the given ids; vendors itself is not shrunk.
     */
    fun narrowVendorsTo(vendorIds: Array<Int>) {
        mapVendors(vendorIds)
    }

    companion object {
        var VERSION: Float? = null
        private val TAG = GVL::class.java.name

        val DEFAULT_LANGUAGE = ConsentLanguages.EN
        private var _baseUrl: String = ""
        var baseUrl: String
            set(value) {
                // The official vendor list host is rejected as a base URL
                val isBaseUrlHttp = value.matches(Regex("^https?://vendorlist.consensu.org/"))
                // A rejected value is logged as TC_MODEL_PROPERTY_ERROR and leaves the previous
                // base URL in place.
                if (isBaseUrlHttp) {
                    val e = GVLError()
                    ErrorLogger.log(
                        error = ChoiceError.TC_MODEL_PROPERTY_ERROR,
                        TAG,
                        e.message ?: "",
                        errorLoggerLevel = ErrorLoggerLevel.CONSOLE_AND_CALLBACK,
                        e
                    )
                } else {
                    var baseUrlValue = value
                    if (baseUrlValue.isNotEmpty() && !baseUrlValue.endsWith("/")) {
                        baseUrlValue += "/"
                    }
                    _baseUrl = baseUrlValue
                }
            }
            get() = _baseUrl

        var versionedFilename = "archives/vendor-list-v{$VERSION}.json"
        val latestFilename: String = "vendor-list.json"
        var LANG = DEFAULT_LANGUAGE.toString()
        var languageFilename: String = "purposes-{$LANG}.json"

    }
}
