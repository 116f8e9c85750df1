package com.rentevo.cartoonwars.one;

import com.rentevo.cartoonwars.one.global.R;
import com.rentevo.nexus2.ui.NexusSound;

public class GunnerSound {

	public GunnerSound() {

	}

	public void playSound(int sndID, int vol, boolean isLoop) {

		// A zero volume on a looping request stops background music and plays nothing. Any other
		// vol value is ignored, and volume is always set to 8.
		if (vol == 0 && isLoop) {
			NexusSound.stopBGMSound();
			return;
		}
		switch (sndID) {
		case 900:
			NexusSound.setVolume(8);
			NexusSound.playSound(R.raw.bgm0, isLoop);
			break;

		case 901:
			NexusSound.setVolume(8);
			NexusSound.playSound(R.raw.bgm0, isLoop);
			break;

		case 902:
			NexusSound.setVolume(8);
			NexusSound.playSound(R.raw.bgm0, isLoop);
			break;

		default:
			NexusSound.setVolume(8);
			// Only ids 0 to 25, -97 and -83 reach playback. Every other id is logged and dropped.
			if (((sndID >= 0) && (sndID <= 25)) || (sndID == -97 || sndID == -83)) {
				try {
					// Id 25 is played as its own raw resource with the loop flag; ids 0 to 24, -97
					// and -83 go through the effect channel.
					if (sndID == 25) {
						NexusSound.playSound(R.raw.s025, isLoop);
					} else {
						NexusSound.playSFXSound(sndID);
					}

				} catch (Exception e) {
					e.printStackTrace();
					System.out.println("[[[[[[[[ 사운드 에러 ]]]]]]]] " + sndID);
				}

			} else
				System.out.println("[[[[[[[[ 사운드 없음 ]]]]]]]] " + sndID);

			break;
		}

	}

	public void stopSound() {
		NexusSound.stopAllSound();
	}
	
	public void vibrate(int time){
		NexusSound.Vibrator(time);
	}
	
	public void stopBGM(){
		NexusSound.stopBGMSound();
	}
	public void release(){
		NexusSound.releaseAll();
	}

}
