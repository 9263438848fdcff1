/*
 * Asks the player to confirm quitting. The button tagged -1 closes the dialog, the button tagged
 * -2 finishes the activity, and the sound plays first on the UI thread.
 */
package com.torrofen.rcg.dialogs;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;

import org.andengine.entity.sprite.ButtonSprite;

public class SceneDialogQuit extends SceneDialogBase {
	public SceneDialogQuit(final RCGActivity pContext) {
		super(pContext, 0, 0, pContext.getResources().getString(R.string.label_quit), new String[] {
				pContext.getResources().getString(R.string.label_no),
				pContext.getResources().getString(R.string.label_yes)
			});
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		SceneDialogQuit.this.context.runOnUiThread(new Runnable() {
	    	
			@Override
			public void run() {
			    context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
				// Only tags -1 and -2 trigger an action; any other tag just plays the click sound.
				if (pButtonSprite.getTag() == -1) {
					back();
				} else if (pButtonSprite.getTag() == -2) {
					context.finish();
				}
			}
		});				
	}	
}
