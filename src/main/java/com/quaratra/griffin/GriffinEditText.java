/*
 * EditText variant that closes the Cocos2d-x IME keyboard when the back key is released,
 * intercepting it before the input method sees it; the three constructors only pass through to
 * EditText.
 */
package com.quaratra.griffin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class GriffinEditText extends EditText {
    public GriffinEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GriffinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GriffinEditText(Context context) {
        super(context);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Releasing the back key closes the Cocos IME keyboard.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            Cocos2dxGLSurfaceView.closeIMEKeyboard();
            // Returning false leaves the event unconsumed, so normal back handling still runs.
            return false;
        }
        // A back key press-down and all other keys get the default handling.
        return super.onKeyPreIme(keyCode, event);
    }
}
