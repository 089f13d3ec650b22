/*
 * Builds the outgoing list of app-unblock items from rows in the mdmrequests table and provides
 * the two static status changes around sending them. The constructor reads rows already moved to
 * status 4, finds each package's launcher and home activities, turns each activity icon into a
 * 32x32 PNG encoded as Base64, and adds one Item per signing certificate. flagItemsToSend moves
 * new rows from 0 to 4 before the request is built, and flagSuccess moves rows from 4 to 1 after
 * sending, so rows queued in between stay at 0 for the next cycle.
 */
package de.melteza.mobilesecurity.mms.json;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.RemoteException;
import android.util.Base64;

import de.melteza.logging.Log;
import de.melteza.mobilesecurity.database.core.DatabaseHelper;
import de.melteza.mobilesecurity.mms.json.base.requestunblockapp.Item;
import de.melteza.mobilesecurity.mms.json.base.requestunblockapp.PutRequest;
import de.melteza.mobilesecurity.util.MyDate;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Request data transfer object. This item is used to send data from client to server.
 */
public class UnblockAppRequest extends PutRequest 
{	
	/**
	 * Creates a new json mdmrequests request object from the local mdmrequests set.
	 * @param context
	 */
	public UnblockAppRequest(Context context)
	{
		
		SQLiteDatabase db = DatabaseHelper.getDatabase(context, getClass().getName());
		
		ArrayList<Item> items = new ArrayList<Item>();
		PackageManager packageManager = context.getPackageManager();
		
		// Each category is queried separately, so an activity declaring both categories is matched
		// twice and yields its items twice.
		String categories[] = new String[]{
				Intent.CATEGORY_LAUNCHER,
				Intent.CATEGORY_HOME
		};
		
		// Only rows already moved to status 4 by flagItemsToSend are read.
		String sql = "SELECT profile, identifier, queued FROM mdmrequests WHERE type = '2' AND status = 4 AND action = '63';"; //NON NLS

		Cursor unblockRequests = db.rawQuery(sql, new String[]{});

		if(null != unblockRequests)
		{
			while (unblockRequests.moveToNext()) 
			{
				String profile = unblockRequests.getString(unblockRequests.getColumnIndex("profile"));
				String identifier = unblockRequests.getString(unblockRequests.getColumnIndex("identifier"));
				
				// A null profile column becomes profile id 0; a non-numeric value throws
				// NumberFormatException out of the constructor.
				Integer profileId = (profile == null ? 0 : Integer.parseInt(profile));
				
				// If parsing fails, queued stays null and the items are still built with a null
				// date.
				Date queued = null;
				
				try 
				{
					queued = MyDate.fromSqliteStringformat(unblockRequests.getString(unblockRequests.getColumnIndex("queued")));
				}
				catch(ParseException e)
				{
					Log.error("Parsing date failed: [" +  unblockRequests.getString(unblockRequests.getColumnIndex("queued")) + "].",getClass().getName()); //NON NLS
				}
				
				PackageInfo packageInfo;
				
				try 
				{
					// If the package is not installed, NameNotFoundException skips this row
					// entirely; it is logged and produces no item.
					packageInfo = packageManager.getPackageInfo(identifier, 0);
					
					for(String category : categories)
					{
						Intent intent = new Intent(Intent.ACTION_MAIN, null).addCategory(category);
						intent.setPackage(packageInfo.applicationInfo.packageName);
						
						List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, 0);
	                    
						for(ResolveInfo resolveInfo : apps)
						{
							Drawable drawable = resolveInfo.loadIcon(packageManager);

			                /*
			                 * Not every drawable is a BitmapDrawable. In that case
			                 * the drawable is drawn onto a canvas to get a bitmap.
			                 */
		    		        Bitmap map;
		    		        
			                if(drawable instanceof BitmapDrawable)
			                {
			                	BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			                	map = bitmapDrawable.getBitmap();
			                }
			                else
			                {
			                	// Intrinsic sizes of zero or less fall back to 32 pixels, so a
			                	// drawable reporting -1 by -1 is drawn onto a 32x32 bitmap.
			                	map = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 32, drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 32, Bitmap.Config.ARGB_8888);
			                	Canvas canvas = new Canvas(map);
			                    drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			                    drawable.draw(canvas);
			                }
			                
			                // Every icon ends up at exactly 32x32; for example, a 96x48 bitmap is
			                // scaled to 32x32 with filtering, without keeping its aspect ratio.
			                if (map.getWidth() != 32
									|| map.getHeight() != 32) 
			                {
					            map = Bitmap.createScaledBitmap(map, 32, 32, true);
					        }
								
			                ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
					        map.compress(Bitmap.CompressFormat.PNG, 100, baos);
					        byte[] icon_mis = baos.toByteArray(); //get byte array
					        String icon = Base64.encodeToString(icon_mis, Base64.NO_WRAP); //convert to base64 representation
					        
					        // setPackage limits matches to the requested package, so these
					        // signatures belong to the same app as packageInfo.
					        Signature[] p_signatures = context.getPackageManager().getPackageInfo(resolveInfo.activityInfo.packageName, PackageManager.GET_SIGNATURES).signatures;
							
					        for(Signature signature : p_signatures)
							{
								// One item is created per signature, so an app signed with two
								// certificates yields two items that differ only in hash code.
								// getPackageSize blocks on a worker thread each time it is called.
								Item item = new Item()
												.withProfileId(profileId)
												.withIdentifier(unblockRequests.getString(unblockRequests.getColumnIndex("identifier")))
												.withName(packageInfo.applicationInfo.loadLabel(packageManager).toString())
												.withVersion(packageInfo.versionName)
												.withPngIcon(icon)
												.withDate(queued)
												.withSize(getPackageSize(context, resolveInfo.activityInfo.packageName))
												.withHashCode(signature.hashCode());

								items.add(item);
								
							}
						}
					}
				} 
				catch (PackageManager.NameNotFoundException e) 
				{
					Log.error("Error while retrieving package info for app unlockThePhone request: " + e, getClass().getName()); //NON NLS
				}
			}
			
			unblockRequests.close();
			DatabaseHelper.close(getClass().getName());
		}
		
		// When no rows match, the request carries an empty list rather than null.
		this.withItems(items);
	}
	
	/**
	 * Flags all new items (status = 0) as to be sent (status = 4).
	 * Items generated after this call keep status 0 and are therefore not touched by the flagSuccess method.
	 * @param context
	 */
	public static void flagItemsToSend(Context context)
	{
		SQLiteDatabase db = DatabaseHelper.getDatabase(context,"UAR.flagItemsToSend"); //NON NLS
		
		// Freezes the set the constructor will read: rows queued after this update keep status 0.
		String sql = "UPDATE mdmrequests " +
					 "SET status = 4 " + 
					 "WHERE type = '2' " +
					 "AND status = 0 " + 
					 "AND action = '63';"; //NON NLS
		
		db.execSQL(sql);
		
		DatabaseHelper.close("UAR.flagItemsToSend"); //NON NLS
	}
	
	/**
	 * Flag all items to be sent (status = 4) as sent. This omits newly generated items (status = 0).
	 */
	public static void flagSuccess(Context context)
	{
		SQLiteDatabase db = DatabaseHelper.getDatabase(context,"UAR.flagSuccess"); //NON NLS

		// Marks the status-4 rows as sent with the current timestamp; rows still at status 0 are
		// left for the next cycle.
		String sql = "UPDATE mdmrequests " +
						"SET status = 1, " +
						" sent = current_timestamp " +
						"WHERE type = '2' " +
						"AND status = 4 " + 
						"AND action = '63';"; //NON NLS
		
		db.execSQL(sql);
		
		DatabaseHelper.close("UAR.flagSuccess"); //NON NLS
	}

	/**
	 * Calls PackageManager's getPackageSizeInfo through reflection on a worker thread and blocks
	 * on this object's monitor until the observer callback or the error path calls notify. Returns
	 * the code size, or -1 if no callback set a value.
	 */
	private Integer getPackageSize(final Context context, final String packageName)
	{
		// The one-element array lets the anonymous observer hand its value back to this method.
		final Integer[] result = new Integer[]{-1};
		
		Thread thread = new Thread()
		{
			@Override
			public void run() 
			{
				PackageManager packageManager = context.getPackageManager();
				
				Method getPackageSizeInfo = null;
				
				try
				{
					// If the lookup fails, getPackageSizeInfo stays null and the invoke below
					// throws. The catch then logs and notifies, so the waiting caller is still
					// released.
					getPackageSizeInfo = packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class); //NON NLS 
				}
				catch(NoSuchMethodException e)
				{
					Log.error("Getting method failed: " + e.getMessage(), getClass().getName()); //NON NLS
				}
				
				try
				{
					getPackageSizeInfo.invoke(packageManager, packageName, new IPackageStatsObserver.Stub()
					{
						@Override
						public void onGetStatsCompleted(PackageStats stats, boolean succeeded) throws RemoteException 
						{
							// Only the code size is kept, cast to int. The callback runs on
							// another thread, and notify wakes the caller waiting in
							// getPackageSize.
							result[0] = (int) stats.codeSize;
							
							synchronized(UnblockAppRequest.this)
							{
								UnblockAppRequest.this.notify();
							}
						}
					});
				}
				catch(Exception e)
				{
					Log.error("Invocation or Notification failed: " + e.getMessage(), getClass().getName()); //NON NLS
					
					synchronized(UnblockAppRequest.this)
					{
						UnblockAppRequest.this.notify();
					}
				}
			}
		};
		
		// The thread starts while this monitor is held, so the worker's notify cannot run before
		// wait releases the lock. Starting it outside the lock could lose the notify and block
		// forever.
		synchronized (this) 
		{
			try 
			{
				thread.start();
				wait();
			}
			catch (InterruptedException e) 
			{
				Log.error("Wait failed: " + e.getMessage(), getClass().getName()); //NON NLS
			}
		}
		
		// If the wait is interrupted, whatever value is present is returned, which is -1 when the
		// callback has not run yet.
		return result[0];
	}
}
