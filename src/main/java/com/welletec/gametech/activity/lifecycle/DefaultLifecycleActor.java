package com.welletec.gametech.activity.lifecycle;

import android.content.Intent;
import android.os.Bundle;

/**
 * Receives the game activity's events. Every event does nothing by default, and Back is not taken.
 */
public class DefaultLifecycleActor {
    public void onCreate(Bundle savedInstanceState) { }
    public void onStart() { }
    public void onRestart() { }
    public void onResume() { }
    public void onPause() { }
    public void onStop() { }
    public void onDestroy() { }
    public void onSaveInstanceState(Bundle outState) { }
    public void onRestoreInstanceState(Bundle savedInstanceState) { }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { }
    public void onWindowFocusChanged(boolean hasFocus) { }

    /**
     * Returns true when the actor takes the Back press.
     */
    public boolean onBackPressed() {
        return false;
    }
}
