/*
 * Passes each view size change and touch event to an InputAgent before UnityPlayer handles it, so
 * the agent normalizes positions against the current view size.
 */
package com.welletec.app;

import android.content.ContextWrapper;
import android.view.MotionEvent;

import com.unity3d.player.UnityPlayer;

/**
 * A UnityPlayer that forwards size changes and touch events to an InputAgent.
 */
public class UnityPlayerWithInputAgent extends UnityPlayer {

    private final InputAgent agent;

    public UnityPlayerWithInputAgent(InputAgent agent, ContextWrapper contextWrapper) {
        super(contextWrapper);
        this.agent = agent;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        agent.setScreenSize(w, h);
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        agent.onMotionEvent(ev);
        return super.onTouchEvent(ev);
    }
}
