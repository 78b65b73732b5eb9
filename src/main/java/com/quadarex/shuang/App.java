/*
 * Keeps a static handle to the running Application and a static list of every activity that has
 * been created and not yet destroyed. Lifecycle callbacks registered in onCreate keep that list
 * current, and finishAll walks it to close all screens at once.
 */
package com.quadarex.shuang;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The application. It keeps the open activities itself, so that finishAll can close them all.
 */
public class App extends Application {

    private static App instance;
    /**
     * Filled and emptied only by the callbacks registered in onCreate; an activity stays in it
     * until its onDestroy runs.
     */
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Null until onCreate has run.
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Finishes every open activity.
     */
    public static void finishAll(Context context) {
        // Iterates a copy, because finishing can lead to onActivityDestroyed removing entries
        // while the loop runs; activities that are already finishing are skipped.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
