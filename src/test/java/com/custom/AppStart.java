package com.custom;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric as a launcher tap would: MyApp from the manifest, then the
 * launcher activity; lets the main looper run and prints what is showing.
 * Not part of the test run: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppRunner.class)
public class AppStart {

    @Test
    public void start() {
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        try {
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
            System.out.println("starting: " + launcher.getName());
            controller.setup();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
            System.out.println("showing: " + controller.get().getClass().getName()
                    + (next == null ? "" : ", which opened " + next.getComponent().getClassName()));
        } catch (Throwable e) {
            System.out.println("stopped by: " + e);
            e.printStackTrace(System.out);
        }
    }
}
