/*
 * Stand-in for the lockscreen engine framework, the maker's renderer, which can't be had here.
 * It keeps the theme list and a placeholder view for each theme and magazine view, showing its
 * path and state, and answers the Message codes that the wrappers send. It renders no theme.
 */
package com.velvotia.lockscreen.sdk.wrapper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvotia.lockscreen.sdk.wrapper.MultiLoadWrapper.GioneeMagazineView.GioneeMagazineParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FrameWrapper
{
    private static final String TAG = "sdkdev.FrameWrapper";

    private Context mContext = null;
    private Handler mHandler = null;
    private FrameLayout mRoot = null;
    private int mIndex = -1;
    private final ArrayList<String> mThemes = new ArrayList<String>();
    private final HashMap<String, ViewGroup> mThemeViews = new HashMap<String, ViewGroup>();
    private final HashMap<String, ViewGroup> mMagazineViews = new HashMap<String, ViewGroup>();

    public FrameWrapper(Context context)
    {
        mContext = context;
    }

    public void setAppTag(String appTag)
    {
        Log.d(TAG, "app tag " + appTag);
    }

    public void setChannel(String channel)
    {
        Log.d(TAG, "channel " + channel);
    }

    public boolean init(Handler handler, int mode)
    {
        mHandler = handler;
        Log.d(TAG, "init, mode " + mode);
        return handler != null;
    }

    public void sendMsgToFW(Message msg)
    {
        callFWMethod(msg);
    }

    @SuppressWarnings("unchecked")
    public Object callFWMethod(Message msg)
    {
        String current = mIndex >= 0 ? mThemes.get(mIndex) : null;
        GioneeMagazineParams params = msg.obj instanceof GioneeMagazineParams ? (GioneeMagazineParams)msg.obj : null;
        switch (msg.what)
        {
            case 20:
                mThemes.clear();
                // Setting is adding to an empty list.
            case 21:
                mThemes.addAll((ArrayList<String>)msg.obj);
                break;
            case 22:
                mThemes.removeAll((ArrayList<String>)msg.obj);
                break;
            case 23:
                if (mRoot == null)
                {
                    mRoot = new FrameLayout(mContext);
                }
                mRoot.setVisibility(View.VISIBLE);
                show();
                return mRoot;
            case 24:
                if (mRoot != null)
                {
                    mRoot.setVisibility(View.GONE);
                }
                Log.d(TAG, "hidden");
                return null;
            case 25:
                boolean moved = mThemes.size() > 1;
                if (moved)
                {
                    mIndex = (mIndex + 1) % mThemes.size();
                    show();
                }
                Log.d(TAG, "next, animated " + (msg.arg1 == 1) + ", index " + mIndex);
                return moved;
            case 27:
                return mIndex;
            case 28:
                return theme(msg.arg1);
            case 29:
                ViewGroup released = mThemeViews.remove(msg.arg1 >= 0 && msg.arg1 < mThemes.size() ? mThemes.get(msg.arg1) : null);
                if (released != null)
                {
                    state(released, "released");
                    if (released.getParent() != null)
                    {
                        ((ViewGroup)released.getParent()).removeView(released);
                    }
                }
                return null;
            case 31:
            case 32:
                ViewGroup theme = theme(msg.arg1);
                if (theme != null)
                {
                    state(theme, msg.what == 31 ? "resumed" : "paused");
                }
                return null;
            case 34:
                if (!new File(params.path).isDirectory())
                {
                    String error = "no theme folder " + params.path;
                    Log.d(TAG, error);
                    mHandler.obtainMessage(BaseWrapper.MSG_ENGINE_ERROR, error).sendToTarget();
                    return null;
                }
                ViewGroup view = placeholder(params.path);
                mMagazineViews.put(params.viewId, view);
                return view;
            case 35:
            case 36:
            case 37:
                ViewGroup magazine = msg.what == 35 ? mMagazineViews.remove(params.viewId) : mMagazineViews.get(params.viewId);
                if (magazine != null)
                {
                    state(magazine, msg.what == 35 ? "released" : msg.what == 36 ? "resumed" : "paused");
                }
                return null;
            case 38:
                Log.d(TAG, "network connections disabled");
                return null;
            default:
                Log.d(TAG, "unknown message " + msg.what);
                return null;
        }
        // The theme list changed: stay on the current theme where it is still listed.
        mThemeViews.keySet().retainAll(mThemes);
        mIndex = mThemes.isEmpty() ? -1 : Math.max(0, mThemes.indexOf(current));
        Log.d(TAG, "themes " + mThemes + ", index " + mIndex);
        show();
        return null;
    }

    private ViewGroup theme(int index)
    {
        if (index < 0 || index >= mThemes.size())
        {
            return null;
        }
        ViewGroup view = mThemeViews.get(mThemes.get(index));
        if (view == null)
        {
            view = placeholder(mThemes.get(index));
            mThemeViews.put(mThemes.get(index), view);
        }
        return view;
    }

    private void show()
    {
        if (mRoot != null)
        {
            mRoot.removeAllViews();
            ViewGroup view = theme(mIndex);
            if (view != null && view.getParent() == null)
            {
                mRoot.addView(view);
            }
        }
    }

    private ViewGroup placeholder(String path)
    {
        FrameLayout view = new FrameLayout(mContext);
        view.setTag(path);
        view.addView(new TextView(mContext));
        state(view, "loaded");
        return view;
    }

    private void state(ViewGroup view, String state)
    {
        ((TextView)view.getChildAt(0)).setText(view.getTag() + "\n" + state);
        Log.d(TAG, view.getTag() + ": " + state);
    }
}
