/*
 * Same click flow as the other close listener: a static helper on the held activity runs first,
 * then k.b() is invoked.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.media.gu;

final class CloseRequestClickListener implements View.OnClickListener {
    final InMobiAdActivity activity;

    CloseRequestClickListener(InMobiAdActivity handler) {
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
