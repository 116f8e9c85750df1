/*
 * Singleton that drives in-app billing through IabHelper. initialize splits the SKU list, runs
 * setup and then queries the inventory, so a leftover purchase of productId gets consumed.
 * startPurchase launches the purchase flow. Its result comes back through the activity's
 * onActivityResult into mPurchaseFinishedListener, which consumes the item.
 * mConsumeFinishedListener then credits it through JNINatives and shows a purchase dialog. The
 * shared CartoonWarsActivity.bPrepaid flag is cleared per purchase and set after the first native
 * pre-deposit, so a purchase is pre-deposited once. Each async step shows the progress dialog, and
 * the listeners hide it.
 */
package com.rentevo.cartoonwars.one.global;

import android.app.AlertDialog;
import android.util.Log;

import com.rentevo.cartoonwars.one.InAppData;
import com.rentevo.cartoonwars.one.JNINatives;
import com.rentevo.circle.utils.GvLoadingDialog;
import com.rentevo.nexus2.carrier.play.IabHelper;
import com.rentevo.nexus2.carrier.play.IabResult;
import com.rentevo.nexus2.carrier.play.Inventory;
import com.rentevo.nexus2.carrier.play.Purchase;

import java.util.ArrayList;

public class IABManager 
{

	private static IABManager mInstance;
	
	private GvLoadingDialog mIabProgressDialog;
	private IabHelper mHelper;
	/**
	 * Request code passed to launchPurchaseFlow. The helper uses it to recognise its own result in
	 * onActivityResult.
	 */
	private static final int RC_REQUEST = 10001;
	
	/**
	 * Slash-separated, with a trailing slash. String.split drops the trailing empty entry, so this
	 * yields 16 SKUs: 8 gold and 8 stone.
	 */
	private String mSkuStr = "catoon1_gold_6000/catoon1_gold_20000/catoon1_gold_36000/catoon1_gold_90000/catoon1_gold_200000/"
			+ "catoon1_gold_320000/catoon1_gold_600000/catoon1_gold_1500000/catoon1_ston_4/catoon1_ston_14/catoon1_ston_25/"
			+ "catoon1_ston_60/catoon1_ston_140/catoon1_ston_240/catoon1_ston_450/catoon1_ston_1000/";
	
	private ArrayList<String> skuList;
	private String TAG = "IAB V3";
	/**
	 * Set by startPurchase. The inventory and purchase listeners consume only a purchase whose SKU
	 * equals it.
	 */
	private String productId;
	private String itemName;
	private int itemSequence;
	private String isNotSupported = null;

	/**
	 * Reset to 0 at the start of every purchase.
	 */
	private int checkCode = 0;
	private int errorCode = 0;
	private int subErrorCode = 0;
	
	
	/**
	 * Created lazily on first call. The activity and listeners all share this one instance.
	 */
	public static IABManager getInstance()
	{
		if(mInstance == null)
			mInstance = new IABManager();
		return mInstance;
	}
	
	public void initialize(boolean isDebug)
	{
		setSkuArrayList(mSkuStr);
		
		mHelper = new IabHelper(CartoonWarsActivity.getMyActivity(), JNINatives.NativeGetPublicKey());
		showIabProgress("Starting in-app billing settings...");
		
		mHelper.enableDebugLogging(isDebug);
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				if (!result.isSuccess()) 
				{
					// The last setup failure message is kept in isNotSupported as well as shown to
					// the user.
					isNotSupported = "Problem setting up In-app Billing: " + result;
					
					Log.d(TAG, isNotSupported);
					complain(isNotSupported);
					
					hideIabProgress();
				}
				else 
				{
					showIabProgress("Requesting Item details...");
					// Setup succeeded, so the dialog is replaced and the inventory is queried with
					// details for every SKU in skuList.
					mHelper.queryInventoryAsync(true, getSkuArrayList(), mGotInventoryListener);
				}
			}
		});
		
	}
	
	
	public void startPurchase(String _productId)
	{
		// Billing not ready yet: run the setup again instead of purchasing
		if (!mHelper.subscriptionsSupported()) 
		{
			showIabProgress("Starting in-app billing settings...");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
			{
	             public void onIabSetupFinished(IabResult result) 
	            {
	                 if (!result.isSuccess()) 
	                 {
	                     isNotSupported = "Problem setting up In-app Billing: " + result;
	                     Log.d(TAG, isNotSupported);
	                     complain(isNotSupported);
	                 }
	                 else 
	                 {
	                	 Log.d(TAG, "V3 request setup success.");
	                 }
					hideIabProgress();
	            }
	        });
		    return;
		}
		
		// Cleared so the upcoming consume credits this purchase once.
		CartoonWarsActivity.bPrepaid.set(false);
		
		checkCode = 0;
		errorCode = 0;
		subErrorCode = 0;
		
		productId = _productId;
		showIabProgress("Loading...");
		// The dialog stays up until a listener hides it.
		mHelper.launchPurchaseFlow(CartoonWarsActivity.getMyActivity(), productId, RC_REQUEST, 
				mPurchaseFinishedListener);
		
	}
	
	public IabHelper getIABHelper()
	{
		return mHelper;
	}
	
	public void destory()
	{
		if(mHelper != null)
		{
			mHelper.dispose();
			mHelper = null;
		}
	}
	
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() 
	{
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) 
		{
			hideIabProgress();
			
			if (mHelper == null) return;
			
			if (result.isFailure()) 
			{	
				complain("Failed to query inventory: " + result);
			}
			else 
			{
				Log.d(TAG, "Query inventory was successful.");

				// Consume a pending purchase of the current product
				if (inventory.hasPurchase(productId)) 
				{
					Purchase purchase = inventory.getPurchase(productId);
					
					String paylod = purchase.getDeveloperPayload();
										
					if(paylod != null)
					{
						try
						{
							Integer.parseInt(paylod);
						}
						catch(Exception e)
						{
							e.printStackTrace();
						}
					}
					
					// Consumption is started only for the product currently being bought. Other
					// owned items are left untouched.
					if (purchase.getSku().equals(productId))
					{
						showIabProgress("Comsuming...");
						mHelper.consumeAsync(inventory.getPurchase(productId), mConsumeFinishedListener);
					}
				}
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() 
	{
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			// Returns quietly if destory() has already disposed the helper.
			if (mHelper == null) return;

			if (result.isFailure()) 
			{
				hideIabProgress();
				
				// Item already owned: query the inventory so it gets consumed
				if(result.getResponse() == 7) 
				{
					if(mHelper != null) 
					{
						// This uses the shorter query form, so mGotInventoryListener handles the
						// owned productId the same way as at startup.
						mHelper.queryInventoryAsync(mGotInventoryListener);
					}
				}
			}
			else 
			{  
				String payload = purchase.getDeveloperPayload();
				
				if(payload != null)
				{
					try
					{
						Integer.parseInt(payload);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}					
				}
				
				if (purchase.getSku().equals(productId)) 
				{
					showIabProgress("Comsuming...");
					mHelper.consumeAsync(purchase, mConsumeFinishedListener);
				}
			}
		}
	};

	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() 
	{
		public void onConsumeFinished(Purchase purchase, IabResult result) 
		{
			hideIabProgress();
			
			if (mHelper == null)
				return;

			if (result.isSuccess()) 
			{
				InAppData inAppData = CartoonWarsActivity.getMyActivity().getInAppData();
				
				// Only the first successful consume after startPurchase triggers the native
				// pre-deposit. Later consumes skip it until the flag is cleared again.
				if(!CartoonWarsActivity.bPrepaid.get() && inAppData != null)
				{
					System.out.println("+------------- 지급 ------------------");
					JNINatives.nativeOnTstorePreDeposit(inAppData.getItemType(), inAppData.getItemPriceIndex());
					CartoonWarsActivity.bPrepaid.set(true);
				}
				
				if(inAppData != null)
				{
					try
					{
						int nPrice = inAppData.getItemPrice();
                        String strItemCode = inAppData.getPayCode();
                        String strItemName = inAppData.getResultItemName();
                        
                        // Type 0 shows the gold dialog and type 1 the enchant stone dialog. Any
                        // other type shows neither, but is still reported to native code below.
                        switch(inAppData.getItemType())
                        {
	                        case 0:
	                           CartoonWarsActivity.getMyActivity().showBuyGoldDialog(inAppData.getItem());
	                           break;
	                        case 1:
	                           CartoonWarsActivity.getMyActivity().showBuyEnchantStoneDialog(inAppData.getItem());
	                           break;
                        }

                        JNINatives.nativeGoogleInAppBillingResult(nPrice, strItemName, strItemCode);
					}
					catch (NumberFormatException e)
					{}
				}
			}
			else 
			{
				complain("Error while consuming: " + result);
			}
		}
	};
	
	/**
	 * Replaces any earlier list instead of appending to it, so calling initialize again does not
	 * duplicate SKUs.
	 */
	private void setSkuArrayList(String _skus)
	{
		String[] _iab_msgs = _skus.split("/");

		if(skuList != null)
		{
			skuList.clear();
			skuList = null;
		}
		
		skuList = new ArrayList<String>();
		
		for (int i = 0; i < _iab_msgs.length; i++) 
		{
			skuList.add(_iab_msgs[i]);
		}
	}
	public ArrayList<String> getSkuArrayList()
	{
		return skuList;
	}

	private void complain(String message) 
	{
		alert("Error: " + message);
	}

	private void alert(String message) 
	{
		AlertDialog.Builder bld = new AlertDialog.Builder(CartoonWarsActivity.getMyActivity());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
	
	/**
	 * Any dialog already open is dismissed first, so at most one loading dialog is ever on screen.
	 */
	public void showIabProgress(String _message)
	{
		if(mIabProgressDialog != null)
		{
			mIabProgressDialog.dismiss();
			mIabProgressDialog = null;
		}

		mIabProgressDialog = new GvLoadingDialog(CartoonWarsActivity.getMyActivity());
		mIabProgressDialog.setCancelable(false);
		mIabProgressDialog.show();
	}
	
	public void hideIabProgress() 
	{
		if(mIabProgressDialog != null)
		{
			// While the helper reports an async operation in progress, the dialog stays open. With
			// no helper, the dialog always closes.
			if(!isInappInProgress())
			{
				mIabProgressDialog.dismiss();
				mIabProgressDialog = null;
			}
		}
	}
	
	public boolean isInappInProgress()
	{
		// Returns false once destory() has nulled the helper.
		return (mHelper == null ? false : mHelper.mAsyncInProgress);
	}
}
