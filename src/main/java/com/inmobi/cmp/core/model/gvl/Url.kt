/*
 * Holds three strings that are set once in the constructor and are read-only afterward.
 */
package com.inmobi.cmp.core.model.gvl

class Url {
    val langId: String
    val privacy: String
    val legIntClaim: String

    constructor(langId: String, privacy: String, legIntClaim: String) {
        this.langId = langId
        this.privacy = privacy
        this.legIntClaim = legIntClaim
    }
}
