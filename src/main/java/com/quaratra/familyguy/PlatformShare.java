/*
 * Sharing support. initialise stores the activity that every later call uses. initImage creates an
 * empty file in app storage and returns its plain path. share shows a dialog listing apps that
 * accept a send intent. Picking a package whose name contains "facebook" hands off to native code.
 * Any other pick, or cancelling, ends with the native shareComplete callback.
 */
package com.quaratra.familyguy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class PlatformShare
{	
	private static final String TAG = "PlatformShare";
	private static Activity initialActivity;
	
	public static boolean initialise(Activity activity)
	{
		// This must run before initImage or share, since both use this field.
		initialActivity = activity;
		return true;
	}
	
	public static String initImage(String imageName)
	{
		FileOutputStream fos;
		String filePath = "";
		try 
		{
			// Opening the stream creates or truncates the file, and it is closed at once, so the
			// file is left empty.
			fos = initialActivity.getApplicationContext().openFileOutput(imageName, Context.MODE_WORLD_READABLE);
			filePath = Uri.fromFile(initialActivity.getApplicationContext().getFileStreamPath(imageName)).toString();
			// Uri.toString() adds the "file:///" pre amble. Strip it out again to get the absolute path name
			filePath = filePath.substring("file://".length());
			fos.close();
	    } 
		catch (FileNotFoundException e) 
		{
			Log.d(TAG, "Could not init image.");
	    } 
		catch (IOException e) 
		{
	        Log.d(TAG, "Error closing file in init image.");
	    }		
		
		// If opening fails, this is still an empty string, which share treats as a text-only
		// share.
		return filePath;
    }
	
	public native static void sendShareToFacebook(String message, String imageFilePath);
	
	public static void share(final String subject, final String message, final String imagePath)
	{
		initialActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
            	Intent sendIntent = new Intent(Intent.ACTION_SEND);
            	// An empty path means text only; here the MIME type only decides which apps are
            	// listed.
            	if(imagePath.length() == 0)
            	{
            		sendIntent.setType("text/plain");
            	}
            	else
            	{
					sendIntent.setType("image/png");
            	}

                final List<ResolveInfo> infos = initialActivity.getPackageManager().queryIntentActivities(sendIntent, 0);
                
                AlertDialog.Builder builder = new AlertDialog.Builder(initialActivity);
                builder.setTitle("Share with...");

                Context context = initialActivity.getApplicationContext();
        		String packageName = context.getPackageName();
        		int fgActionItem = context.getResources().getIdentifier("fgactionitem", "layout", packageName);

                final ShareIntentListAdapter adapter = new ShareIntentListAdapter(initialActivity, fgActionItem, infos.toArray());

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() 
                {	
    				
    				@Override
    				public void onClick(DialogInterface dialog, int which) 
    				{
    					ResolveInfo info = (ResolveInfo)adapter.getItem(which);
    					// The message and image path go to native code, and this click returns
    					// without calling shareComplete.
    					if(info.activityInfo.packageName.contains("facebook"))
    					{
    						 sendShareToFacebook(message, imagePath);
    						 return;
    					}						
    				
    					Intent sendIntent = new Intent(Intent.ACTION_SEND);
    					sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    					// The intent targets the exact activity picked, so no second system
    					// chooser appears.
    					sendIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
    					if(imagePath.length() == 0)
	                	{
	                		sendIntent.setType("text/plain");
	                	}
	                	else
	                	{
	    					Uri uri = Uri.parse("file://" + imagePath);
	                        sendIntent.setType("image/png");
	                        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
	                	}
    					sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
    					sendIntent.putExtra(Intent.EXTRA_TEXT, message);
    					
    					initialActivity.startActivity(sendIntent);
    					// Completion is signalled as soon as the other app is started, not when
    					// its sharing finishes.
    					shareComplete();
    				}
    			});
                
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() 
                {
    				
    				@Override
    				public void onCancel(DialogInterface dialog) 
    				{
    					// Cancelling also reports completion to native code.
    					shareComplete();
    				}
    			});
                
                builder.create().show();
            }
        });
	}
	
	public native static void shareComplete();

}
