/*
 * Stores each launch's intent extras in a static holder, then, only when this activity roots its
 * task, starts UnityPlayerActivity in a fresh, cleared task without animation.
 */
package com.welletec.blockybaseball;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Keep;

import java.util.concurrent.atomic.AtomicReference;

public class LauncherActivity extends Activity {
	/**
	 * Overwritten on every onCreate; holds null when the launching intent had no extras.
	 */
	@Keep
	public static AtomicReference<Bundle> intentExtras = new AtomicReference<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intentExtras.set(getIntent().getExtras());

		if (isTaskRoot()) {
			Intent intent = new Intent(this, UnityPlayerActivity.class);
			// CLEAR_TASK takes effect only with NEW_TASK, so together they replace this task's
			// activities with the player.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		} else {
			// Already running in an existing task; only the extras are handed over.
			finish();
		}
	}
}
