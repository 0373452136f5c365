/*
 * Builds, in create(), the FrameWrapper that later calls go through and a Handler bound to the
 * main looper. The handler logs every message it gets. For an engine-error message it passes
 * msg.obj, as text, to whichever EngineErrorListener is set when the message is handled.
 * updateLayout sizes an engine view to fill its parent.
 */
package com.velvotia.lockscreen.sdk.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the frame wrapper that every call goes through and the handler on which the framework
 * reports back. Until create() has run there is no frame wrapper.
 */
public class BaseWrapper
{
    private static final String TAG = "sdkdev.BaseWrapper";

    /** The what code of the framework's engine-error message; its obj tells what failed. */
    public static final int MSG_ENGINE_ERROR = 1;

    protected Context mContext = null;
    protected FrameWrapper mFrameWrapper = null;
    protected Handler mCallbackHandler = null;
    /**
     * Read afresh on each message rather than captured in create(), so a listener set or cleared
     * later applies to messages still queued.
     */
    protected EngineErrorListener mEngineErrorListener = null;

    public BaseWrapper(Context context)
    {
        mContext = context;
    }

    /**
     * Calling it again replaces both the frame wrapper and the handler. It always returns true.
     */
    public boolean create()
    {
        mFrameWrapper = new FrameWrapper(mContext);
        mCallbackHandler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                // Read into a local once, so the null check and the call use the same listener.
                EngineErrorListener listener = mEngineErrorListener;
                Log.d(TAG, "framework message " + msg.what + ", " + msg.obj);
                if (msg.what == MSG_ENGINE_ERROR && listener != null)
                {
                    // String.valueOf gives the text "null" for a null obj instead of throwing.
                    listener.onEngineError(String.valueOf(msg.obj));
                }
            }
        };
        return true;
    }

    /**
     * Gives the engine view the full-size layout that the lockscreen shows it with.
     */
    protected View updateLayout(View view)
    {
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }
}
