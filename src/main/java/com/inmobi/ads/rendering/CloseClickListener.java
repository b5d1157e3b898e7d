/*
 * Handles a view click by running a static helper on the held InMobiAdActivity, then calling b on
 * that activity's k field.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.gu;

final class CloseClickListener implements View.OnClickListener {
    final InMobiAdActivity activity;

    CloseClickListener(InMobiAdActivity handler) {
        this.activity = handler;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        InMobiAdActivity.access$2400(this.activity);
        try {
            this.activity.k.b();
        } catch (Exception e) {
            gu.a((byte) 2, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }
}
