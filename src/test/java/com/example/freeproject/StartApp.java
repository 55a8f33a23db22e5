package com.example.freeproject;

import android.app.Activity;

import com.example.freeproject.activity.LoginActivity;
import com.example.freeproject.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (not part of the suite): runs the launcher activity under Robolectric against the
 * backend replacement, lets the splash delay pass and prints the screen that the app reaches.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Started: " + splash.getClass().getName());
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        settle();
        Activity reached = next(splash, LoginActivity.class);
        System.out.println("Reached: " + reached.getClass().getName());
        System.out.println("Screen: " + screen(reached));
    }
}
