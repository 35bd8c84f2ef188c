// Stand-in for the game engine's GL surface: events queued for the engine run on the main looper.
package org.cocos2dx.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView sInstance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        sInstance = this;
    }

    /**
     * Unlike GLSurfaceView.queueEvent, which runs the runnable on the GL rendering thread, this
     * posts it to the main thread.
     */
    public void queueEvent(Runnable runnable) {
        mHandler.post(runnable);
    }

    public static void closeIMEKeyboard() {
        if (sInstance == null) return;
        InputMethodManager imm = (InputMethodManager) sInstance.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sInstance.getWindowToken(), 0);
    }
}
