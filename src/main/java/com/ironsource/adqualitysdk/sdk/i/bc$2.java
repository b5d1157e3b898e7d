/*
 * Adapts bc to the e_2 callback, ignoring both arguments and returning bc's ﻏ() result.
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.List;

final class bc$2 implements bc.e_2 {
    private bc val$ﻐ;

    bc$2(bc outer) {
        val$ﻐ = outer;
    }

    @Override
    public final Object ｋ(List<Object> args, cg invocation) {
        return val$ﻐ.ﻏ();
    }
}
