package com.welletec.blockybaseball;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Keep;

import com.welletec.android.modules.ADFBannerAdView;
import com.welletec.app.InputAgent;
import com.welletec.app.UnityPlayerWithInputAgent;

/**
 * Shows the Unity player, which feeds its touches to an InputAgent, inside the banner slot.
 */
public class UnityPlayerActivity extends Activity {
	/** Read by the game once a frame. */
	@Keep
	public InputAgent inputAgent;
	/** The banner slot enclosing the player view. */
	protected View contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inputAgent = new InputAgent();
		contentView = ADFBannerAdView.encloseForBannerPlacement(this, new UnityPlayerWithInputAgent(inputAgent, this));
		setContentView(contentView);
	}

	@Override
	protected void onDestroy() {
		ADFBannerAdView.onDestroy();
		super.onDestroy();
	}
}
