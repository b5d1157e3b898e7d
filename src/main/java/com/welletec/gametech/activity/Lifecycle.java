package com.welletec.gametech.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.welletec.gametech.activity.lifecycle.LifecycleActors;

/**
 * Process-wide state of the game activity. gActivity, gContentView and gApplicationContext are set
 * when the game activity is created; gActivity and gContentView are cleared when it is destroyed.
 */
public class Lifecycle {
    public static final Handler gHandler = new Handler(Looper.getMainLooper());
    public static Activity gActivity;
    public static View gContentView;
    public static Context gApplicationContext;
    public static LifecycleActors gActors = new LifecycleActors();
}
