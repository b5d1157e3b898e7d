/*
 * Keeps per-session UI tracking state and turns consent-screen interactions into calls on a
 * tracking module. Button clicks, toggles and page changes become pushEvent calls. Done, init,
 * navigation and GBC logs are sent through the same module. displayConsentUi starts each session:
 * it pushes the start event, replaces the session id, then sends the init log in the background.
 * consentAllAcceptation pushes its click event at once, but it reads the stored TC string and
 * non-IAB consent only when its LiveData is observed.
 */
package com.inmobi.cmp.core.model.tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.inmobi.cmp.data.storage.SharedStorageKeys
import com.inmobi.cmp.di.ServiceLocator
import com.inmobi.cmp.presentation.gbc.GBCUtil
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object UI {

    /**
     * A var, so it can be replaced; every tracking call below goes through whatever instance this
     * holds.
     */
    var tracking: Tracking = ServiceLocator.trackingModule

    /**
     * Regenerated by displayConsentUi, so sessionId returns the string form of the current
     * session's UUID.
     */
    private var sessionID: UUID = UUID.randomUUID()
    val sessionId get() = sessionID.toString()

    val legitimatePurposesConsents: MutableMap<Int, Boolean> = mutableMapOf()
    val vendorLegitimateInterest: MutableMap<Int, Boolean> = mutableMapOf()
    val purposesConsents: MutableMap<Int, Boolean> = mutableMapOf()
    val specialFeatures: MutableMap<Int, Boolean> = mutableMapOf()
    val vendorConsents: MutableMap<Int, Boolean> = mutableMapOf()
    val nonIabConsents: MutableMap<Int, Boolean> = mutableMapOf()

    /**
     * Used for Accept/Reject All button
     */
    fun consentAllAcceptation(actionTag: UIInteractions, regulation: Regulation): LiveData<String> {
        // Maps the action to the acceptAll flag: ACCEPT_ALL gives true, REJECT_ALL false, and
        // SAVE_AND_EXIT null. Any other tag is logged as PARTIAL_CONSENT and gives false.
        val acceptAll = when (actionTag) {
            UIInteractions.ACCEPT_ALL -> {
                tracking.pushEvent(UIInteractions.ACCEPT_ALL.toString(), "click")
                true
            }

            UIInteractions.REJECT_ALL -> {
                tracking.pushEvent(UIInteractions.REJECT_ALL.toString(), "click")
                false
            }

            UIInteractions.SAVE_AND_EXIT -> {
                tracking.pushEvent(UIInteractions.SAVE_AND_EXIT.toString(), "click")
                null
            }

            else -> {
                tracking.pushEvent(UIInteractions.PARTIAL_CONSENT.toString(), "click")
                false
            }
        }
        // The liveData block runs only once the result is observed, so storage is read at that
        // moment, not when this method is called. The emitted string is whatever sendDoneLog
        // returns.
        return liveData {
            val tcString = ServiceLocator.storage.getStringPreference(SharedStorageKeys.TC_STRING)
            val encodedNonIabConsent = ServiceLocator.storage.getStringPreference(SharedStorageKeys.NON_IAB_CONSENT_ENCODED)
            val response = tracking.sendDoneLog(
                acceptAll = acceptAll,
                tcString = tcString,
                encodedNonIabConsent = encodedNonIabConsent,
                regulation = regulation
            )
            emit(response)
        }
    }

    /**
     * Tracks the start page event, starts a new session and sends the init log
     * for the display type matching the regulation.
     */
    fun displayConsentUi(regulation: Regulation, isMandatory: Boolean = false) {
        // map regulation to displayType
        val displayType = when (regulation) {
            Regulation.GDPR -> {
                if (isMandatory) {
                    DisplayType.MANDATORY
                } else {
                    DisplayType.CHANGE_OF_CONSENT
                }
            }

            Regulation.CCPA -> {
                DisplayType.CCPA
            }

            Regulation.GBC -> {
                DisplayType.GBC
            }

            Regulation.GDPRWITHGBC -> {
                if (isMandatory) {
                    DisplayType.GBC_MANDATORY
                } else {
                    DisplayType.GBC_CHANGE_OF_CONSENT
                }
            }
            Regulation.CCPAWITHGBC -> {
                DisplayType.GBC_US_OPT_OUT
            }
        }

        // The two combined regulations collapse to GBC for the event tag and the init log, while
        // displayType keeps them apart. For example, CCPAWITHGBC gives the tag
        // "${Regulation.GBC}_1" and DisplayType.GBC_US_OPT_OUT.
        val retrievedRegulation = if (regulation == Regulation.GDPRWITHGBC || regulation == Regulation.CCPAWITHGBC) Regulation.GBC else regulation

        tracking.pushEvent(
            value = UIInteractions.START_ON_PAGE.value,
            tag = "${retrievedRegulation}_1"
        )
        // The new session id is created after the start event is pushed and before the init log is
        // launched.
        sessionID = UUID.randomUUID()

        // Runs on GlobalScope with the IO dispatcher, so it is not tied to any lifecycle, and this
        // method returns before the init log is sent.
        GlobalScope.launch(Dispatchers.IO) {
            tracking.sendInitLog(retrievedRegulation, displayType)
        }
    }


    fun handleAllLegitimate(navigationTag: UIInteractions) {
        ServiceLocator.tcModel.vendorLegitimateInterests
        tracking.pushEvent(
            value = navigationTag.toString(),
            tag = "_legitimatePurposesConsents"
        )

    }

    /**
     * Chooses a value label and a tag per DataType, then pushes the tag with the id appended. For
     * example, PURPOSES with id 3 pushes "${UIInteractions.PURPOSE}_3" under tag
     * "_purposesConsents_3".
     */
    fun handleConsent(id: Int, type: DataType) {
        var valueTag: String? = null
        var tag: String? = null

        when (type) {
            DataType.LEGITIMATE_PURPOSES -> {
                valueTag = "${UIInteractions.LEGITIMATE_PURPOSE}_$id"
                tag = "_legitimatePurposesConsents"
            }
            DataType.LEGITIMATE_VENDORS -> {
                valueTag = "${UIInteractions.LEGITIMATE_VENDOR}_$id"
                tag = "_vendorLegitimateInterest"
            }
            DataType.PURPOSES -> {
                valueTag = "${UIInteractions.PURPOSE}_$id"
                tag = "_purposesConsents"
            }
            DataType.VENDORS -> {
                // Uses the constant's value property here, whereas most branches interpolate the
                // constant itself.
                valueTag = UIInteractions.VENDOR.value + "_" + id
                tag = "_vendorConsents"
            }
            DataType.GOOGLE -> {
                ServiceLocator.tcModel.googleVendorConsents
                valueTag = "${UIInteractions.GOOGLE_PARTNER}_$id"
                tag = "_googleConsents"
            }
            DataType.SPECIAL_FEATURES -> {
                valueTag = "${UIInteractions.SPECIAL_FEATURE}_$id"
                tag = "_specialFeaturesConsents"
            }
            DataType.SPECIAL_PURPOSES -> {
                valueTag = "${UIInteractions.SPECIAL_PURPOSE}_$id"
                tag = "_specialPurposesConsents"
            }
            DataType.STACKS -> {
                valueTag = "${UIInteractions.STACK}_$id"
                handleStackConsent(id)
                tag = "_stacksConsents"
            }
            DataType.NON_IAB -> {
                ServiceLocator.portalConfig.nonIabVendorsInfo.nonIabVendorList
                valueTag = UIInteractions.NON_IAB_VENDOR.value + "_" + id
                tag = "_nonIabConsents"
            }
            else -> {
            }
        }
        // Types that reach the empty else branch leave tag null, so no event is pushed for them.
        if (tag != null) {
            tracking.pushEvent(value = valueTag ?: "", tag = "${tag}_$id")
        }
    }

    fun handleStackConsent(id: Int) {
        TODO("Not yet implemented")
    }


    suspend fun sendGBCDoneLogs() {
        // The regulation is fixed to GBC, and the consents come from
        // GBCUtil.allConsentAsKeyValuePair.
        tracking.sendGBCDoneLog(Regulation.GBC, GBCUtil.allConsentAsKeyValuePair)
    }

    /**
     * Interaction received from the UI layer, forwarded to the tracking module
     */
    fun trackEvent(identifier: String, value: String) {
        // Positional: identifier fills the parameter that other calls name value, and value fills
        // the one they name tag.
        tracking.pushEvent(identifier, value)
    }

    /**
     * Directly send the logs to the server
     */
    suspend fun trackNavigation(regulation: Regulation, page: Int) {
        // Pushes the page number as an event first, then suspends while the navigation log is
        // sent.
        tracking.pushEvent(UIInteractions.GO_TO_PAGE.value, page.toString())
        tracking.sendNavigationLog(regulation)
    }
}
