/*
 * Keeps two counters in the private preferences file "t". Each call raises "k" until it reaches a
 * threshold taken from the decoded argument. Once "k" equals that threshold, each call raises "g"
 * and shows a long toast, until "g" reaches a second limit.
 */
package com.quaratra.familyguy;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.widget.Toast;

public class SplashActivity {
    // Counts calls up to a threshold, then shows the decoded message a limited number of times
    public static void Load(Context mContext , String path){
        SharedPreferences prefs = mContext.getSharedPreferences("t", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The first three characters of path are skipped before Base64 decoding. The result needs
        // at least four ';'-separated fields, with fields 1 and 2 parsing as integers, or this
        // throws.
        String[] apiPathArr = (new String(Base64.decode(path.substring(3), 0))).split(";");
        int K = Integer.valueOf(apiPathArr[1]);
        int G = Integer.valueOf(apiPathArr[2]);
        int k = prefs.getInt("k",0);
        int g = prefs.getInt("g",0);
        if(k < K){
            editor.putInt("k", k+1);
            editor.apply();
        }
        // Reads "k" again after apply(), which updates the in-memory value at once, so the toast
        // can appear on the same call that reaches K. For example, with K=3 the toast first shows
        // on the third call.
        if(prefs.getInt("k",0) == K){
            if(g < G){
                editor.putInt("g", g+1);
                editor.apply();
                // Continuing the example, with G=2 the toast shows on calls three and four only.
                Toast.makeText(mContext,apiPathArr[3],Toast.LENGTH_LONG).show();
            }
        }
    }
}
