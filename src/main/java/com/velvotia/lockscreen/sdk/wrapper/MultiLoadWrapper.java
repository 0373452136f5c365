/*
 * Drives a lock screen engine held behind mFrameWrapper by packing each request into an
 * android.os.Message with a numeric what code. The message is then either posted with sendMsgToFW
 * when no result is needed, or passed to callFWMethod, whose returned Object is cast. Every public
 * method first checks mFrameWrapper and does nothing, or returns false, -1 or null, when it is
 * absent, so create should run before the rest. The nested view class loads, pauses, resumes and
 * releases one engine view apiece through the same wrapper. All such views share the wrapper's
 * error listener, and mLoadedViews lets the last release clear it.
 */
package com.velvotia.lockscreen.sdk.wrapper;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashSet;

public class MultiLoadWrapper extends BaseWrapper
{
    private static final String TAG = "sdkdev.MultiLoadWrapper";
    // The magazine views loaded and not yet released, which share mEngineErrorListener.
    private final HashSet<GioneeMagazineView> mLoadedViews = new HashSet<GioneeMagazineView>();

    public MultiLoadWrapper(Context context)
    {
        super(context);
    }

    @Override
    public boolean create()
    {
        // The base create runs before the check on mFrameWrapper; when the field is still null
        // afterwards, create returns false and no tag or channel is set.
        super.create();
        if (mFrameWrapper != null)
        {
            // 添加app tag
            mFrameWrapper.setAppTag("magazineLockscreen");
            mFrameWrapper.setChannel("GioneeMagazineLockscreen");
            
            Log.d(TAG, "MultiLoadWrapper create, set AppTag and Channel");
            
            // The result of init, given the inherited callback handler and the value 1, becomes
            // the result of create.
            return mFrameWrapper.init(mCallbackHandler, 1);
        }
        return false;
    }

    /**
     *  设置轮播多张图片的路径
     * @param themePathList
     * 		需要显示的大图的路径
     */
    public void setShowThemes(ArrayList<String> themePathList)
    {
        if (mFrameWrapper != null)
        {
            // The list itself goes into msg.obj; addShowThemes and deleteShowThemes build the same
            // shape of message and differ only in the what code.
            Message msg = Message.obtain();
            msg.what = 20;
            msg.obj = themePathList;
            mFrameWrapper.sendMsgToFW(msg);
        }
    }
    
    /**
     * 添加属性theme
     * @param themePathList
     * 		需要添加的大图的路径
     */
    public void addShowThemes(ArrayList<String> themePathList)
    {
        if (mFrameWrapper != null)
        {
            Message msg = Message.obtain();
            msg.what = 21;
            msg.obj = themePathList;
            mFrameWrapper.sendMsgToFW(msg);
        }
    }
    
    /**
     * 删除属性theme
     * @param themePathList
     * 		需要删除的大图的路径
     */
    public void deleteShowThemes(ArrayList<String> themePathList)
    {
        if (mFrameWrapper != null)
        {
            Message msg = Message.obtain();
            msg.what = 22;
            msg.obj = themePathList;
            mFrameWrapper.sendMsgToFW(msg);
        }
    }
    
    /**
     * 获取锁屏view
     * @return
     * 		锁屏view
     */
    public synchronized View getView()
    {
        if (mFrameWrapper != null)
        {
            Message msg = Message.obtain();
            msg.what = 23;
            try
            {
                // The engine's view goes through the inherited updateLayout before it is returned;
                // any exception from the call, the cast or updateLayout is printed and the method
                // falls through to return null.
                return updateLayout((View)mFrameWrapper.callFWMethod(msg));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }
    
    
    public void hide()
    {
        if (mFrameWrapper != null)
        {
            // Only the what code is sent, and nothing reports back whether hiding took place.
            Message msg = Message.obtain();
            msg.what = 24;
            mFrameWrapper.sendMsgToFW(msg);
        }
    }
    
    public boolean showNext(boolean animation)
    {
        if (mFrameWrapper != null)
        {
            Message msg = Message.obtain();
            msg.what = 25;
            // The flag travels as 1 or 0 in arg1, since Message has int fields but no boolean one.
            msg.arg1 = animation ? 1 : 0;
            Object ret = mFrameWrapper.callFWMethod(msg);
            // A null result and Boolean.FALSE both give false, so a caller cannot tell a refused
            // step from an engine that returned nothing.
            if (ret != null && ((Boolean)ret))
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        return false;
    }
    
    public int currentThemeIndex()
    {
        if (mFrameWrapper != null)
        {
            Message msg = Message.obtain();
            msg.what = 27;
            // -1 comes back only when there is no frame wrapper; otherwise the value is the
            // engine's result unboxed as an Integer.
            return (Integer)mFrameWrapper.callFWMethod(msg);
        }
        return -1;
    }
    
    public View getThemeById(int index)
    {
        if (mFrameWrapper != null)
        {
            Message msg = Message.obtain();
            msg.what = 28;
            // The index goes in arg1 and the engine's result is cast to View, so null comes back
            // whenever the engine returns null.
            msg.arg1 = index;
            return (View)mFrameWrapper.callFWMethod(msg);
        }
        return null;
    }
    
    public void resume(int position)
    {
        if (mFrameWrapper != null)
        {
            Message msg = Message.obtain();
            msg.what = 31;
            // position travels in arg1; pause and releaseTheme send it the same way under their
            // own what codes.
            msg.arg1 = position;
            mFrameWrapper.sendMsgToFW(msg);
        }
    }
    
    public void pause(int position)
    {
        if (mFrameWrapper != null)
        {
            Message msg = Message.obtain();
            msg.what = 32;
            msg.arg1 = position;
            mFrameWrapper.sendMsgToFW(msg);
        }
    }
    
    public void releaseTheme(int position)
    {
        if (mFrameWrapper != null)
        {
            Message msg = Message.obtain();
            msg.what = 29;
            msg.arg1 = position;
            mFrameWrapper.sendMsgToFW(msg);
        }
    }
    /**
     * 金立内部方法，更新引擎可以网络状态
     */
    public void disableAllNetworkConnectForGionee()
    {
        if (mFrameWrapper != null)
        {
            // No arguments are sent; the engine receives only the what code.
            Message msg = Message.obtain();
            msg.what = 38;
            mFrameWrapper.sendMsgToFW(msg);
        }
    }
    
    /**************************  轮播多个独立锁屏内部类 start  ******************************/
    /**
     * 轮播多个独立锁屏引擎(金立杂志锁屏独立的view类，该类具有独立的加载、显示、释放、暂停、resume功能)
     */
    public static class GioneeMagazineView extends FrameLayout
    {
        private static final String TAG = "sdkdev.MultiLoadWrapperGioneeMagazineView";
        private MultiLoadWrapper mWrapper = null;
        private View mView = null;
        private String mPath = null;
        private Context mContext = null;
        private String mViewId = null;
        
        public GioneeMagazineView(Context context, MultiLoadWrapper wrapper)
        {
            super(context);
            setBackgroundColor(Color.TRANSPARENT);
            
            // Field initializers have already run when this line is reached, so both fields are
            // null and the given context and wrapper are always stored.
            if (this.mContext == null)
            {
                this.mContext = context;
            }
            if (this.mWrapper == null)
            {
                this.mWrapper = wrapper;
            }
            Log.d(TAG, "GioneeMagazineView NEW");
        }
        
        /**
         * Bundles the context, the slash-terminated path and the viewId into one object for
         * msg.obj; release, resume and pause build fresh instances from the values load stored, so
         * before load they carry a null path and viewId.
         */
        static class GioneeMagazineParams
        {
            public Context context = null;
            public String path = null;
            public String viewId = null;
            public GioneeMagazineParams(Context ctx, String path, String id)
            {
                this.context = ctx;
                this.path = path;
                this.viewId = id;
            }
        }
        
        public synchronized void load(String rootPath, EngineErrorListener engineErrorListener)
        {
            // Without a wrapper nothing is loaded and the listener is not recorded.
            if (mWrapper == null) return;
            
            // The slash is added unconditionally, so a rootPath already ending in '/' yields a
            // double slash.
            this.mPath = rootPath + "/";
            // For a rootPath of /sdcard/theme and a toString() of GioneeMagazineView{4f2a1c9
            // V.E..., the eight characters from '{' are {4f2a1c9, giving a viewId of
            // /sdcard/theme/{4f2a1c9.
            String toStringStr = toString();
            // viewId由路径和对象hash标识拼接而成
            mViewId = this.mPath + toStringStr.substring(toStringStr.indexOf("{"), (toStringStr.indexOf("{") + 8));
            Log.d(TAG, "load, viewId=" + mViewId);
            
            
            if (mWrapper.mFrameWrapper != null)
            {
                Message msg;
                try
                {
                    msg = Message.obtain();
                    msg.what = 34;
                    msg.obj = new GioneeMagazineParams(mContext, mPath, mViewId);
                    // An exception here is told to the listener. The frame still invalidates and
                    // still takes the listener even when no engine view was attached.
                    mView = (View)mWrapper.mFrameWrapper.callFWMethod(msg);
                    
                    Log.d(TAG, "view=" + mView);
                    // The parent check skips addView when the engine returns a view that already
                    // sits in another parent, since ViewGroup.addView throws for such a child;
                    // mView still keeps it for measuring and layout.
                    if (mView != null && mView.getParent() == null)
                    {
                        addView(mView);
                    }
                }
                catch (Exception e)
                {
                    if (engineErrorListener != null)
                    {
                        engineErrorListener.onEngineError(String.valueOf(e));
                    }
                }
            }
            // invalidate runs whether or not loading succeeded.
            invalidate();
            
            // The listener is stored on the shared wrapper, not on this view, so the last load of
            // any view replaces it. The release of the last loaded view clears it.
            mWrapper.mEngineErrorListener = engineErrorListener;
            // Adding this view to the shared set lets release know whether any loaded view still
            // needs the listener; a second load of the same view keeps a single entry.
            mWrapper.mLoadedViews.add(this);
        }

        public synchronized void release()
        {
            if (mWrapper == null) return;

            Log.d(TAG, "release, viewId=" + mViewId);
            
            if (mWrapper.mFrameWrapper != null)
            {
                Message msg = Message.obtain();
                msg.what = 35;
                msg.obj = new GioneeMagazineParams(mContext, mPath, mViewId);
                // The release message is sent before the child views are removed, and it goes out
                // even if load was never called.
                mWrapper.mFrameWrapper.sendMsgToFW(msg);
            }
            // This calls the override below, which also nulls mView.
            removeAllViews();
            mWrapper.mLoadedViews.remove(this);
            // The listener is cleared only once no loaded view is left; releasing a view that was
            // never added still reaches this check.
            if (mWrapper.mLoadedViews.isEmpty())
            {
                // 把引用清空
                mWrapper.mEngineErrorListener = null;
            }
        }

        public synchronized void resume()
        {
            if (mWrapper == null) return;

            Log.d(TAG, "resume, viewId=" + mViewId);

            if (mWrapper.mFrameWrapper != null)
            {
                // Resume and pause send the same params shape as release, differing only in the
                // what code.
                Message msg = Message.obtain();
                msg.what = 36;
                msg.obj = new GioneeMagazineParams(mContext, mPath, mViewId);
                mWrapper.mFrameWrapper.sendMsgToFW(msg);
            }
        }

        public synchronized void pause()
        {
            if (mWrapper == null) return;

            Log.d(TAG, "pause, viewId=" + mViewId);

            if (mWrapper.mFrameWrapper != null)
            {
                Message msg = Message.obtain();
                msg.what = 37;
                msg.obj = new GioneeMagazineParams(mContext, mPath, mViewId);
                mWrapper.mFrameWrapper.sendMsgToFW(msg);
            }
        }
        
        /**
         * 更新引擎View
         */
        @Override
        protected void onMeasure(int widthMeasureSpec,int heightMeasureSpec)
        {
            if (mView != null)
            {
                // The engine view and each of its direct children get this frame's own measure
                // specs, so the children are sized to the frame rather than to their parent's
                // padding.
                mView.measure(widthMeasureSpec, heightMeasureSpec);
                ViewGroup vg = (ViewGroup)mView;
                for(int i = 0;i < vg.getChildCount();i++)
                {
                    View v = vg.getChildAt(i);
                    v.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            
            // super.onMeasure then measures this frame's children and sets its measured size,
            // which onLayout reads.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            
        }
        
        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b)
        {
            if (mView != null)
            {
                // Only the engine view is laid out, filling the frame from its top-left corner;
                // layout is not called on any other child here.
                mView.layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }
        }
        
        @Override
        public void removeAllViews()
        {
            Log.d(TAG, "removeAllViews, viewId=" + mViewId);
            // Nulling mView stops onMeasure and onLayout from touching a view that is no longer
            // attached.
            mView = null;
            super.removeAllViews();
        }
    
    }
    /**************************  轮播多个独立锁屏内部类 end  ******************************/
}
