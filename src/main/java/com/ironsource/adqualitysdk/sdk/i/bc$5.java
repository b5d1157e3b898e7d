/*
 * Adapts bc to e_2 by passing a String pulled from args to ﾒ.
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.List;

final class bc$5 implements bc.e_2 {
    private bc val$ﻐ;

    bc$5(bc outer) {
        val$ﻐ = outer;
    }

    @Override
    public final Object ｋ(List<Object> args, cg invocation) {
        val$ﻐ.ﾒ((String) bc.access$30500(args, String.class));
        // ﾒ has already run when access$30800 supplies the returned value.
        return bc.access$30800(val$ﻐ);
    }
}
