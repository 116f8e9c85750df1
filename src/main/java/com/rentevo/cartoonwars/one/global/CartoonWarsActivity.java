/*
 * Main game activity. It prepares storage, the layout, native UI hooks, sound effects, a hidden
 * progress dialog and ad/analytics services, then hands in-app billing to the IABManager
 * singleton. Static showNewsView and hideNewsView post banner work to the inherited mNewsHandler,
 * so they can be called from any thread. Purchases start in requestPurchaceIAP. Their results come
 * back through onActivityResult, which gives the billing helper the first chance to handle them.
 * Lifecycle callbacks pair the analytics and gift sessions in onStart and onStop, and onDestroy
 * releases the billing helper.
 */
package com.rentevo.cartoonwars.one.global;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.flurry.android.FlurryAgent;
import com.rentevo.cartoonwars.one.JNINatives;
import com.rentevo.cartoonwars.one.SharedActivity;
import com.rentevo.circle.CircleManager;
import com.rentevo.circle.news.GvNews;
import com.rentevo.circle.profile.GvProfileData;
import com.rentevo.circle.view.GvViewController;
import com.rentevo.gl2.GL2JNIView;
import com.rentevo.nexus2.Natives;
import com.rentevo.nexus2.carrier.play.IabHelper;
import com.rentevo.nexus2.cpi.RentevoGift;
import com.rentevo.nexus2.ui.NexusSound;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyLog;

import java.util.concurrent.atomic.AtomicBoolean;

public class CartoonWarsActivity extends SharedActivity
{
	
	protected AtomicBoolean isFirstNewsBanner = new AtomicBoolean(false);
	
	@Override
	protected void onCreate(Bundle _bundle)
	{
		// Assigned before super.onCreate so that later code reaching the activity through
		// getMyActivity(), including IABManager at the end of this method, sees this instance.
		myActivity = this;
		super.onCreate(_bundle);		

		// The private app directory path gets a trailing slash so file names can be appended
		// straight to saveDir.
		saveDir.append(getDir(getPackageName(), MODE_PRIVATE).getAbsolutePath());
		if(!saveDir.toString().endsWith("/"))
			saveDir.append("/");

		setContentView(R.layout.main_en);	
		
		CircleManager.shared().initialize(this, this);
		
		loadingBar = findViewById(R.id.progress_small);
		uiEditText = findViewById(R.id.text_edit);
		uiViewControll = findViewById(R.id.UIView01);
		Natives.setUIListener(uiViewControll);
		
		PackageManager packMgmr = getPackageManager();
		try
		{
			// If the package lookup fails, version falls back to "1.0.0" and apkFilePath keeps
			// whatever value it had.
			ApplicationInfo info = packMgmr.getApplicationInfo(getPackageName(), 0);
			
			apkFilePath = info.sourceDir;

			PackageInfo pInfo = packMgmr.getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			
			version = "1.0.0";
		}

		NexusSound.initSounds(getBaseContext(), 5);
		NexusSound.addSFXSound(0, R.raw.s000);
		NexusSound.addSFXSound(1, R.raw.s001);
		NexusSound.addSFXSound(2, R.raw.s002);
		NexusSound.addSFXSound(3, R.raw.s003);
		NexusSound.addSFXSound(4, R.raw.s004);
		NexusSound.addSFXSound(5, R.raw.s005);
		NexusSound.addSFXSound(6, R.raw.s006);
		NexusSound.addSFXSound(7, R.raw.s007);
		NexusSound.addSFXSound(8, R.raw.s008);
		NexusSound.addSFXSound(9, R.raw.s009);
		NexusSound.addSFXSound(10, R.raw.s010);
		NexusSound.addSFXSound(11, R.raw.s011);
		NexusSound.addSFXSound(12, R.raw.s012);
		NexusSound.addSFXSound(13, R.raw.s013);
		NexusSound.addSFXSound(14, R.raw.s014);
		NexusSound.addSFXSound(15, R.raw.s015);
		NexusSound.addSFXSound(16, R.raw.s016);
		NexusSound.addSFXSound(17, R.raw.s017);
		NexusSound.addSFXSound(18, R.raw.s018);
		NexusSound.addSFXSound(19, R.raw.s019);
		NexusSound.addSFXSound(20, R.raw.s020);
		NexusSound.addSFXSound(21, R.raw.s021);
		NexusSound.addSFXSound(22, R.raw.s022);
		NexusSound.addSFXSound(23, R.raw.s023);
		NexusSound.addSFXSound(24, R.raw.s024);
		NexusSound.addSFXSound(-83, R.raw.s083);
		NexusSound.addSFXSound(-97, R.raw.s097);
		
		// Built once and kept hidden and non-cancelable, so other code only has to show and hide
		// it.
		progressDialog = new Dialog(myActivity);
        
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setContentView(R.layout.progressdialog_en);
        progressDialog.setCancelable(false);
        progressDialog.hide();
        

        TapjoyLog.enableLogging(true);
        TapjoyConnect.requestTapjoyConnect(getApplicationContext(), "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
        
		// Armed here so the first showNewsView call after creation also shows the extra banners.
		isFirstNewsBanner.set(true);
        
        // Must run after myActivity is set, because IABManager builds its helper and dialogs from
        // getMyActivity().
        IABManager.getInstance().initialize(false);
	}


	@Override
	public void onCircleGameStart()
	{
		super.onCircleGameStart();

	    // Uses the profile values that DRMLicensing stored in GvProfileData before this activity
	    // was started. View 1 of the circle view controller becomes the offerwall button.
	    RentevoGift.connect( this, GvProfileData.getCpiAppKey(), GvProfileData.getGid(), 
	    						GvProfileData.getSale_cd(), GvProfileData.getCompany() );
	    ImageButton offerButton = (ImageButton) GvViewController.shared().getView(1);
	    RentevoGift.setOfferwallButton(offerButton);
	    RentevoGift.setConfirmType(0);
	    RentevoGift.setGiftListener( this );
	}
	
	public static void showNewsView()
	{
		System.out.println("----");
        System.out.println("| ");
        System.out.println("| ");
        System.out.println("---- show news ");
        System.out.println("| ");
        System.out.println("| ");
        System.out.println("----");
		
        // When no handler exists yet, the call does nothing and isFirstNewsBanner stays set for a
        // later call.
        if(mNewsHandler != null)
        {
        	mNewsHandler.post(new Runnable()
        	{
        		public void run()
        		{
        			GvNews.showNewsBanner(1786);
        			// The additional banners are only shown the first time
        			if(CartoonWarsActivity.getMyActivity().isFirstNewsBanner.get())
        			{
	        			GvNews.showNewsBanner(1785);
	        			GvNews.showNewsBanner(1784);
	        			CartoonWarsActivity.getMyActivity().isFirstNewsBanner.set(false);
        			}
        		}
        	});
        }

        System.out.println(" ");
        System.out.println(" ");
        System.out.println(" ");
	}
	
	public static void hideNewsView()
	{
		System.out.println("----");
        System.out.println("| ");
        System.out.println("| ");
        System.out.println("---- hide news ");
        System.out.println("| ");
        System.out.println("| ");
        System.out.println("----");
		
        // The banners are hidden on the handler's thread, matching how showNewsView shows them.
        if(mNewsHandler != null)
        {
        	mNewsHandler.post(new Runnable()
        	{
        		public void run()
        		{
        			GvNews.hideAllNewsBanners();
        		}
        	});
        }

        System.out.println(" ");
        System.out.println(" ");
        System.out.println(" ");
	}

	@Override
	public void requestPurchaceIAP()
	{
		// getInAppData() runs before the inherited pID is read and handed to the billing flow.
		getInAppData();
		IABManager.getInstance().startPurchase(pID);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
      super.onWindowFocusChanged(hasFocus);

      // On API 11 and above, low-profile mode is applied again every time the window gains focus.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && hasFocus)
      {
          if(getWindow() != null && getWindow().getDecorView() != null)
               getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);         
      }
	 }
	    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Volume, menu, search and back keys are reported as handled (true). Only other keys go to
		// the superclass.
		boolean bUseKey = true;

		switch (keyCode) 
		{	
		case KeyEvent.KEYCODE_VOLUME_UP:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audio.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			break;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			break;
		case KeyEvent.KEYCODE_BACK: 
			long currentTime = System.currentTimeMillis();
			// backKeyDownTime changes only when a press is accepted. For example, with the last
			// accepted press at 0 ms, presses at 600 ms and 900 ms are dropped, and one at 1000 ms
			// fires event 14 and resets the timer.
			int elapsedTime = (int) (currentTime - backKeyDownTime);
			
			// Ignore repeated back presses within one second
			if(elapsedTime >= 1000)
			{
				backKeyDownTime = currentTime;

				JNINatives.nativeOnEvent(14);
			}
			break;

		default:
			bUseKey = super.onKeyDown(keyCode, event);
			break;
		}

		return bUseKey;
	}
	
	@Override
	protected void onStart ()
	{
		super.onStart();
		
		System.out.println("+-----------------------------");
		System.out.println("| onStart()");
		System.out.println("+-----------------------------");	
		
		// Paired with onEndSession and RentevoGift.endSession in onStop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
		
	    RentevoGift.startSession();
	}
	
	@Override
	protected void onStop ()
	{
		super.onStop();
		
		System.out.println("+-----------------------------");
		System.out.println("| onStop()");
		System.out.println("+-----------------------------");
		
		FlurryAgent.onEndSession(this);

	    RentevoGift.endSession();
	}
	
	IabHelper mHelper;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		  // The result reaches super and CircleManager only when there is no billing helper or the
		  // helper does not claim the request code.
		  if ( IABManager.getInstance().getIABHelper() == null 
			    || !IABManager.getInstance().getIABHelper().handleActivityResult(requestCode, resultCode, data) ) 
		  {
			      super.onActivityResult(requestCode, resultCode, data);
			      CircleManager.shared().activityResult(requestCode, resultCode, data);	
		  } 
		  else 
		  {
			      Log.d("IAB V3", "onActivityResult handled by IABUtil.");
		  }
	}
	
	@Override
	protected void onPause ()
	{
		super.onPause();
	}
	
	@Override
	protected void onResume ()
	{
		super.onResume();
		
		GL2JNIView.getIsInitGlView().get();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		// Disposes the helper and nulls it. The billing listeners check for null and return early
		// if a callback arrives after this.
		IABManager.getInstance().destory();
	}
}
