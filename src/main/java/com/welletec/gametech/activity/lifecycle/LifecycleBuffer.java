/*
 * Stores each event as a closure that holds its arguments, so a held event is later handed on with
 * the values it arrived with.
 */
package com.welletec.gametech.activity.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the activity's events until preconditionMet, then hands them to the agent in their order;
 * later events go straight on.
 */
public class LifecycleBuffer {
    private final DefaultLifecycleActor agent;
    /** Null once the precondition is met. */
    private List<Runnable> held = new ArrayList<>();

    public LifecycleBuffer(DefaultLifecycleActor agent) {
        this.agent = agent;
    }

    public void preconditionMet() {
        // A second call finds held null and does nothing.
        if (held == null)
            return;
        List<Runnable> events = held;
        // Cleared before the loop, so an event that arrives while held events run goes straight to
        // the agent, ahead of the held events not yet run.
        held = null;
        for (Runnable event : events)
            event.run();
    }

    private void handOn(Runnable event) {
        // The one switch between holding and passing on; every event method goes through here.
        if (held != null)
            held.add(event);
        else
            event.run();
    }

    public void onCreate(Bundle savedInstanceState) { handOn(() -> agent.onCreate(savedInstanceState)); }
    public void onStart() { handOn(agent::onStart); }
    public void onRestart() { handOn(agent::onRestart); }
    public void onResume() { handOn(agent::onResume); }
    public void onPause() { handOn(agent::onPause); }
    public void onStop() { handOn(agent::onStop); }
    public void onDestroy() { handOn(agent::onDestroy); }
    public void onSaveInstanceState(Bundle outState) { handOn(() -> agent.onSaveInstanceState(outState)); }
    public void onRestoreInstanceState(Bundle savedInstanceState) { handOn(() -> agent.onRestoreInstanceState(savedInstanceState)); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { handOn(() -> agent.onActivityResult(requestCode, resultCode, data)); }
    public void onWindowFocusChanged(boolean hasFocus) { handOn(() -> agent.onWindowFocusChanged(hasFocus)); }

    /**
     * False until the precondition is met, then the agent's answer.
     */
    public boolean onBackPressed() {
        // Back is never held. Before the precondition it answers false without asking the agent,
        // and the press is not replayed later.
        return held == null && agent.onBackPressed();
    }
}
