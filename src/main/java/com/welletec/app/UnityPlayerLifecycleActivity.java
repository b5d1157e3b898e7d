/*
 * Activity that forwards each Android lifecycle callback to a LifecycleBuffer and publishes itself
 * through the static fields of Lifecycle. onCreate sets those globals and builds the buffer, and
 * most other callbacks forward only while Lifecycle.gActivity is still this instance, so a
 * replaced activity stops forwarding. awake lets code outside the activity signal, on
 * Lifecycle.gHandler, that the buffer's precondition is met.
 */
package com.welletec.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.welletec.blockybaseball.UnityPlayerActivity;
import com.welletec.gametech.activity.Lifecycle;
import com.welletec.gametech.activity.lifecycle.LifecycleBuffer;

public class UnityPlayerLifecycleActivity extends UnityPlayerActivity {
	private LifecycleBuffer lifecycleBuffer;

	@Keep
	public void awake() {
		// The null check covers onDestroy clearing the buffer before the posted task runs.
		Lifecycle.gHandler.post(new Runnable() {
			public void run() {
				if (lifecycleBuffer != null) {
					lifecycleBuffer.preconditionMet();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int rRequest, int rResult, Intent rData) {
		super.onActivityResult(rRequest, rResult, rData);

		// Forwards only if no newer instance has replaced this one as the global activity.
		if (Lifecycle.gActivity == this) {
			lifecycleBuffer.onActivityResult(rRequest, rResult, rData);
		}
	}

	@Override
	public void onBackPressed() {
		// A true result means the buffer consumed the press, so the default back handling is
		// skipped.
		if (!lifecycleBuffer.onBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Lifecycle.gActivity = this;
		Lifecycle.gContentView = contentView;
		Lifecycle.gApplicationContext = getApplicationContext();

		// Each activity instance gets its own buffer, built from the agent held in
		// Lifecycle.gActors.
		lifecycleBuffer = new LifecycleBuffer(Lifecycle.gActors.getAgent());
		lifecycleBuffer.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
		// The buffer is torn down before the globals are cleared and super.onDestroy runs.
		if (lifecycleBuffer != null) {
			lifecycleBuffer.onDestroy();
			lifecycleBuffer = null;
		}
		// Clears the globals only if they still point here, leaving a newer instance's values in
		// place.
		if (Lifecycle.gActivity == this) {
			Lifecycle.gActivity = null;
			Lifecycle.gContentView = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (Lifecycle.gActivity == this) {
			lifecycleBuffer.onPause();
		}
	}

	@Override
	public void onRestart() {
		super.onRestart();

		if (Lifecycle.gActivity == this) {
			lifecycleBuffer.onRestart();
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle rSavedInstState) {
		super.onRestoreInstanceState(rSavedInstState);
		
		if (Lifecycle.gActivity == this) {
			lifecycleBuffer.onRestoreInstanceState(rSavedInstState);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (Lifecycle.gActivity == this) {
			lifecycleBuffer.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (Lifecycle.gActivity == this) {
			lifecycleBuffer.onSaveInstanceState(outState);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		if (Lifecycle.gActivity == this) {
			lifecycleBuffer.onStart();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if (Lifecycle.gActivity == this) {
			lifecycleBuffer.onStop();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus); 

		if (Lifecycle.gActivity == this) {
			lifecycleBuffer.onWindowFocusChanged(hasFocus);
		}
	}
}
