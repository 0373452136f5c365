/*
 * Drives MultiLoadWrapper as a lockscreen app would and prints each result instead of asserting.
 * It creates the wrapper, sets the theme list, gets the lockscreen view and steps forward three
 * times. Then, for each theme, it loads a magazine view, lays it out at 720x1280, and takes it
 * through pause, resume and release.
 */
package com.velvotia.lockscreen.sdk.wrapper;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.velvotia.lockscreen.sdk.wrapper.MultiLoadWrapper.GioneeMagazineView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Plays the lockscreen app's part, with Robolectric as the Android host, on the theme folders
 * given as -Dthemes=dir1,dir2. Run it with: mvn -B test -Dtest=MagazineLockscreenExample -Dthemes=...
 */
@RunWith(RobolectricTestRunner.class)
public class MagazineLockscreenExample
{
    @Test
    public void run()
    {
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Without -Dthemes, splitting gives one empty entry rather than none, so the loop below
        // still runs once, with an empty path.
        ArrayList<String> themes = new ArrayList<String>(Arrays.asList(System.getProperty("themes", "").split(",")));
        MultiLoadWrapper wrapper = new MultiLoadWrapper(context);
        System.out.println("create: " + wrapper.create());
        wrapper.setShowThemes(themes);
        System.out.println("getView: " + wrapper.getView());
        for (int i = 0; i < 3; i++)
        {
            System.out.println("showNext: " + wrapper.showNext(true) + ", currentThemeIndex: " + wrapper.currentThemeIndex());
        }
        for (String theme : themes)
        {
            GioneeMagazineView view = new GioneeMagazineView(context, wrapper);
            // An error sent through the main-looper handler prints only when the idle below runs
            // the queued messages.
            view.load(theme, error -> System.out.println("engine error: " + error));
            // Runs what is queued on the main looper, so a reported engine error reaches the
            // listener before this theme's size is printed.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // The view is never attached to a window, so width and height stay 0 unless it is
            // measured and laid out here.
            view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, 720, 1280);
            // Null when load added no engine view, as when the theme folder is missing.
            View engine = view.getChildAt(0);
            System.out.println("load " + theme + ": engine view " + (engine == null ? "none" : engine.getWidth() + "x" + engine.getHeight()));
            view.pause();
            view.resume();
            view.release();
            // A count of 0 shows that release removed the engine view from the frame.
            System.out.println("released, children: " + view.getChildCount());
        }
    }
}
