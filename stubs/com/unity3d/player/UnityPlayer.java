// Stand-in for the Unity engine's player view: a plain FrameLayout built from a context that takes
// every touch it is given, as the engine's view does.
package com.unity3d.player;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
    public UnityPlayer(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
