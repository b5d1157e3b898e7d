/*
 * Fans the activity's events out to a list of actors through one agent, so the activity needs to
 * call only that agent. Each event goes to the actors in the order they were added. Back stops at
 * the first actor that takes it.
 */
package com.welletec.gametech.activity.lifecycle;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The registry of lifecycle actors. Its agent hands each event to every actor registered at the
 * time of the event, so an actor added later gets the events from then on.
 */
public class LifecycleActors {
    /**
     * A copy-on-write list: each loop walks a snapshot, so an actor added while an event is being
     * handed out neither gets that event nor breaks the loop. The same actor added twice is called
     * twice.
     */
    private final List<DefaultLifecycleActor> actors = new CopyOnWriteArrayList<>();

    private final DefaultLifecycleActor agent = new DefaultLifecycleActor() {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            for (DefaultLifecycleActor actor : actors) actor.onCreate(savedInstanceState);
        }

        @Override
        public void onStart() {
            for (DefaultLifecycleActor actor : actors) actor.onStart();
        }

        @Override
        public void onRestart() {
            for (DefaultLifecycleActor actor : actors) actor.onRestart();
        }

        @Override
        public void onResume() {
            for (DefaultLifecycleActor actor : actors) actor.onResume();
        }

        @Override
        public void onPause() {
            for (DefaultLifecycleActor actor : actors) actor.onPause();
        }

        @Override
        public void onStop() {
            for (DefaultLifecycleActor actor : actors) actor.onStop();
        }

        @Override
        public void onDestroy() {
            for (DefaultLifecycleActor actor : actors) actor.onDestroy();
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            for (DefaultLifecycleActor actor : actors) actor.onSaveInstanceState(outState);
        }

        @Override
        public void onRestoreInstanceState(Bundle savedInstanceState) {
            for (DefaultLifecycleActor actor : actors) actor.onRestoreInstanceState(savedInstanceState);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            for (DefaultLifecycleActor actor : actors) actor.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onWindowFocusChanged(boolean hasFocus) {
            for (DefaultLifecycleActor actor : actors) actor.onWindowFocusChanged(hasFocus);
        }

        @Override
        public boolean onBackPressed() {
            // The first actor that takes Back ends the round.
            for (DefaultLifecycleActor actor : actors) {
                if (actor.onBackPressed())
                    return true;
            }
            // With no actors, or with none taking it, Back is left to the caller.
            return false;
        }
    };

    /**
     * Nothing is ever removed, so actors stay registered for the life of this registry.
     */
    public void addActor(DefaultLifecycleActor actor) {
        actors.add(actor);
    }

    public DefaultLifecycleActor getAgent() {
        // Always the same instance, created with the registry.
        return agent;
    }
}
