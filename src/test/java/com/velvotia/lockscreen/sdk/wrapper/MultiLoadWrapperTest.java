/*
 * Checks MultiLoadWrapper under Robolectric by what FrameWrapper does in response. Theme views'
 * tags and TextView text show which path is shown and its last state. FrameWrapper's log lines
 * under its tag show calls that return nothing. Each test gets a fresh wrapper and two empty
 * temporary folders, so paths ending in /missing under them are not folders. Errors are collected
 * in mErrors through the listener handed to each load.
 */
package com.velvotia.lockscreen.sdk.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvotia.lockscreen.sdk.wrapper.MultiLoadWrapper.GioneeMagazineView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MultiLoadWrapperTest
{
    @Rule
    public TemporaryFolder mFolder = new TemporaryFolder();

    private MultiLoadWrapper mWrapper;
    private String mFirst;
    private String mSecond;
    /**
     * Shared by every view that load() makes, kept in order of arrival, so its size and entries
     * show which view's error got through.
     */
    private final ArrayList<String> mErrors = new ArrayList<String>();

    @Before
    public void setUp() throws Exception
    {
        mWrapper = new MultiLoadWrapper(RuntimeEnvironment.getApplication());
        // Real folders are needed because loading a magazine view checks that its path is a
        // directory.
        mFirst = mFolder.newFolder("first").getPath();
        mSecond = mFolder.newFolder("second").getPath();
    }

    private static ArrayList<String> list(String... paths)
    {
        return new ArrayList<String>(Arrays.asList(paths));
    }

    private static String text(View view)
    {
        // Assumes the first child is a TextView, as in the views FrameWrapper builds, whose text
        // is the path, a newline and the state.
        return ((TextView)((ViewGroup)view).getChildAt(0)).getText().toString();
    }

    private static boolean logged(String message)
    {
        // Matches whole messages only, so for example a different init mode would not pass.
        return ShadowLog.getLogsForTag("sdkdev.FrameWrapper").stream().anyMatch(item -> item.msg.equals(message));
    }

    private GioneeMagazineView load(String path)
    {
        GioneeMagazineView view = new GioneeMagazineView(RuntimeEnvironment.getApplication(), mWrapper);
        view.load(path, error -> mErrors.add(error));
        return view;
    }

    @Test
    public void createSetsTagAndChannelAndInitsInModeOne()
    {
        assertTrue(mWrapper.create());
        assertTrue(logged("app tag magazineLockscreen"));
        assertTrue(logged("channel GioneeMagazineLockscreen"));
        assertTrue(logged("init, mode 1"));
    }

    @Test
    public void setAddAndDeleteChangeTheThemeList()
    {
        mWrapper.create();
        mWrapper.setShowThemes(list(mFirst, mSecond));
        // "third" needs no folder, since only a magazine view's path is checked on disk.
        mWrapper.addShowThemes(list("third"));
        mWrapper.deleteShowThemes(list(mFirst));
        // Set gives [first, second], adding gives [first, second, third], deleting first leaves
        // [second, third]: index 0 is second, 1 is third, and 2 is past the end, so null.
        assertEquals(mSecond, mWrapper.getThemeById(0).getTag());
        assertEquals("third", mWrapper.getThemeById(1).getTag());
        assertNull(mWrapper.getThemeById(2));
    }

    @Test
    public void getViewFillsTheLockscreenWithTheCurrentTheme()
    {
        mWrapper.create();
        mWrapper.setShowThemes(list(mFirst, mSecond));
        ViewGroup view = (ViewGroup)mWrapper.getView();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().height);
        // After a list is set, the current theme is index 0, so the first path is shown.
        assertEquals(mFirst, view.getChildAt(0).getTag());
    }

    @Test
    public void showNextMovesAndWrapsAroundOnlyWithMoreThanOneTheme()
    {
        mWrapper.create();
        mWrapper.setShowThemes(list(mFirst, mSecond));
        ViewGroup view = (ViewGroup)mWrapper.getView();
        // Two themes: one step goes 0 to 1. The step with false still moves on and wraps back to
        // 0, as (1 + 1) % 2 is 0.
        assertTrue(mWrapper.showNext(true));
        assertEquals(1, mWrapper.currentThemeIndex());
        assertEquals(mSecond, view.getChildAt(0).getTag());
        assertTrue(mWrapper.showNext(false));
        assertEquals(0, mWrapper.currentThemeIndex());
        mWrapper.deleteShowThemes(list(mSecond));
        // With one theme left, showNext must report that it did not move.
        assertFalse(mWrapper.showNext(true));
    }

    @Test
    public void getThemeByIdShowsThatThemeOrNothing()
    {
        mWrapper.create();
        mWrapper.setShowThemes(list(mFirst, mSecond));
        // A theme view asked for the first time starts in the loaded state.
        assertEquals(mSecond + "\nloaded", text(mWrapper.getThemeById(1)));
        assertNull(mWrapper.getThemeById(-1));
    }

    @Test
    public void pauseResumeAndReleaseReachTheTheme()
    {
        mWrapper.create();
        mWrapper.setShowThemes(list(mFirst, mSecond));
        View theme = mWrapper.getThemeById(1);
        mWrapper.pause(1);
        assertEquals(mSecond + "\npaused", text(theme));
        mWrapper.resume(1);
        assertEquals(mSecond + "\nresumed", text(theme));
        mWrapper.releaseTheme(1);
        assertEquals(mSecond + "\nreleased", text(theme));
        // Release drops the cached view, so asking for the same index builds a new one.
        assertNotSame(theme, mWrapper.getThemeById(1));
    }

    @Test
    public void hideHidesTheLockscreenView()
    {
        mWrapper.create();
        View view = mWrapper.getView();
        mWrapper.hide();
        // hide must act on the same view object that getView returned.
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void disableAllNetworkConnectReachesTheFramework()
    {
        mWrapper.create();
        mWrapper.disableAllNetworkConnectForGionee();
        assertTrue(logged("network connections disabled"));
    }

    @Test
    public void loadedEngineViewFillsTheFrame()
    {
        mWrapper.create();
        GioneeMagazineView view = load(mFirst);
        // One child means load added the engine view to the frame.
        assertEquals(1, view.getChildCount());
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 500);
        ViewGroup engine = (ViewGroup)view.getChildAt(0);
        assertEquals(300, engine.getWidth());
        assertEquals(500, engine.getHeight());
    }

    @Test
    public void magazineViewPauseResumeAndRelease()
    {
        mWrapper.create();
        GioneeMagazineView view = load(mFirst);
        View engine = view.getChildAt(0);
        view.pause();
        // The expected path is the folder passed to load with a trailing slash added.
        assertEquals(mFirst + "/\npaused", text(engine));
        view.resume();
        assertEquals(mFirst + "/\nresumed", text(engine));
        view.release();
        assertEquals(mFirst + "/\nreleased", text(engine));
        // Besides marking the engine released, release must also remove it from the frame.
        assertEquals(0, view.getChildCount());
    }

    @Test
    public void engineErrorOnLoadReachesTheListener()
    {
        mWrapper.create();
        GioneeMagazineView view = load(mFirst + "/missing");
        // The error travels through the main-looper handler, so it reaches mErrors only once the
        // looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(list("no theme folder " + mFirst + "/missing/"), mErrors);
        assertEquals(0, view.getChildCount());
        // From here every framework call throws. The next load must pass the exception's toString
        // to the listener directly, with no idle. It lands at index 1, after the missing-folder
        // error.
        mWrapper.mFrameWrapper = new FrameWrapper(RuntimeEnvironment.getApplication())
        {
            @Override
            public Object callFWMethod(Message msg)
            {
                throw new IllegalStateException("engine failed");
            }
        };
        load(mSecond);
        assertEquals("java.lang.IllegalStateException: engine failed", mErrors.get(1));
    }

    @Test
    public void releaseClearsTheSharedListenerOnlyWhenNoLoadedViewIsLeft()
    {
        mWrapper.create();
        GioneeMagazineView loaded = load(mFirst);
        GioneeMagazineView missing = load(mSecond + "/missing");
        // The missing view is still unreleased, so its queued error must still be delivered after
        // the other view is released.
        loaded.release();
        ShadowLooper.idleMainLooper();
        assertEquals(list("no theme folder " + mSecond + "/missing/"), mErrors);
        missing.release();
        // No loaded view is left now, so the error from this load is not delivered, and the count
        // stays at 1.
        load(mFirst + "/missing").release();
        ShadowLooper.idleMainLooper();
        assertEquals(1, mErrors.size());
    }

    @Test
    public void everyCallBeforeCreateDoesNothing()
    {
        // No create() ran, so there is no frame wrapper. Each call must return quietly, and the
        // getters must give null, false or -1.
        mWrapper.setShowThemes(list(mFirst));
        mWrapper.addShowThemes(list(mFirst));
        mWrapper.deleteShowThemes(list(mFirst));
        mWrapper.hide();
        mWrapper.resume(0);
        mWrapper.pause(0);
        mWrapper.releaseTheme(0);
        mWrapper.disableAllNetworkConnectForGionee();
        assertNull(mWrapper.getView());
        assertFalse(mWrapper.showNext(true));
        assertEquals(-1, mWrapper.currentThemeIndex());
        assertNull(mWrapper.getThemeById(0));
        GioneeMagazineView view = load(mFirst);
        view.pause();
        view.resume();
        view.release();
        assertEquals(0, view.getChildCount());
        // An empty log under FrameWrapper's tag shows that no call reached a frame wrapper.
        assertTrue(ShadowLog.getLogsForTag("sdkdev.FrameWrapper").isEmpty());
    }
}
