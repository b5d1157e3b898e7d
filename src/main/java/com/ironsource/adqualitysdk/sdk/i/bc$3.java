/*
 * Adapts bc to e_2 by forwarding the first argument to access$30600.
 */
package com.ironsource.adqualitysdk.sdk.i;

import java.util.List;

final class bc$3 implements bc.e_2 {
    private bc val$ｋ;

    bc$3(bc outer) {
        val$ｋ = outer;
    }

    @Override
    public final Object ｋ(List<Object> args, cg invocation) {
        // An empty args list or a non-String first element makes get or the cast throw.
        return bc.access$30600(val$ｋ, (String) args.get(0));
    }
}
