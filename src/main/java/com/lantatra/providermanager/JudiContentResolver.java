package com.lantatra.providermanager;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.List;

public class JudiContentResolver {
   
    private static final String TAG = "JudiContentResolver";

    private final Context context;
    
    public JudiContentResolver(Context context)
    {
        this.context = context;
    }
    
    public String retrieveJudi()
    {
        // Flag 0 lists the installed applications with no extra data; the order PackageManager
        // returns decides which app's value wins.
        final List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);
        
        for (final ApplicationInfo app : apps)
        {
            if (isCompanyApp(app.packageName))
            {
                String judi = searchInProvider(app.packageName);
                if (judi != null) return judi;
            }
        } 
       
        return null;
    }

    private Uri getProviderUri(final String packageName)
    {
        return new Uri.Builder()
                .scheme(ContentResolver.SCHEME_CONTENT)
                .authority(getAuthority(packageName))
                .path("judi")
                .build();
    }
    
    private String getAuthority(final String packageName)
    {
        return String.format("%s.judi", packageName);
    }

    /**
     * Matching uses contains on the lowercased name, so an entry can match anywhere in it; with an
     * entry "com.x", the package "Com.X.Game" matches.
     */
    private boolean isCompanyApp(final String packageName)
    {
        String packageNameLower = packageName.toLowerCase();
        for (int i = 0; i < JudiProviderConstants.VALID_PACKAGE_PREFIX.length; i++)
        {
            if (packageNameLower.contains(JudiProviderConstants.VALID_PACKAGE_PREFIX[i]))
                return true;
        }    
        
        return false;
    }
    
    private String searchInProvider(final String packageName) 
    {
        String judi = null;
        Cursor cursor = null;
        try {
            Uri uri = getProviderUri(packageName);
            cursor = context
                .getContentResolver()
                .query(uri,
                        new String[] { "judi" },
                        null, null, null);
            
            // getColumnIndex returns -1 when the result has no judi column; in that case no row is
            // read and the cursor is only closed.
            if (cursor != null && cursor.getColumnIndex("judi") != -1) 
            {
                // Stops at the first row whose column 0 is non-null, skipping rows that hold null.
                for (cursor.moveToFirst(); !cursor.isAfterLast() && (judi == null); cursor
                        .moveToNext()) {
                    judi = cursor.getString(0);
                }
            }

        } catch (final Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        } finally {
            // Runs on every path, including when the query throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return judi;
    } 
}
