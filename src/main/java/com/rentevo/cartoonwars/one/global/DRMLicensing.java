/*
 * Entry activity that fills GvProfileData before launching the game. The corporation and
 * membership codes are set before super.onCreate, and the remaining settings after it.
 * makeProfileBundleData then packs everything, and startGameActivity opens the component named
 * here, CartoonWarsActivity.
 */
package com.rentevo.cartoonwars.one.global;

import android.os.Bundle;

import com.rentevo.circle.profile.GvProfileData;
import com.rentevo.lib.GvDrmActivity;

public class DRMLicensing extends GvDrmActivity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		GvProfileData.setCorporationCode((byte) 1);
		GvProfileData.setMembershipCode(0);
		super.onCreate(savedInstanceState);
		
		GvProfileData.setComponentName("com.rentevo.cartoonwars.one.global.CartoonWarsActivity");
		
		GvProfileData.setGid(29711);
		GvProfileData.setCompany(5);
		GvProfileData.setSale_cd((byte) 14);

		GvProfileData.setFlurryApiKey("YOUR_FLURRY_API_KEY");
		
		GvProfileData.setUsingNetworkEncryption(false);
		GvProfileData.setNeedToCheckSIM(false);
        GvProfileData.setCihEmbers("YOUR_CIH_EMBERS_KEY");

        GvProfileData.setServerType((byte) 1);
        GvProfileData.setPushServiceType(GvProfileData.PUSH_C2DM);
        GvProfileData.setUseTestServer(false);
        
        // Must follow every setter above and precede startGameActivity so the bundle carries all
        // the values.
        GvProfileData.makeProfileBundleData();
        
		startGameActivity();
	}
}
