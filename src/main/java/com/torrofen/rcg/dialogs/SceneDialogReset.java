/*
 * Confirms a reset of saved progress. The button tagged -2 calls levelsManager.reset() before
 * closing, and the button tagged -1 just closes; both play the click sound on the UI thread.
 */
package com.torrofen.rcg.dialogs;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;

import org.andengine.entity.sprite.ButtonSprite;

public class SceneDialogReset extends SceneDialogBase {
	public SceneDialogReset(final RCGActivity pContext) {
		super(pContext, 0, 0, pContext.getResources().getString(R.string.label_are_you_sure), new String[] {
				pContext.getResources().getString(R.string.label_no),
				pContext.getResources().getString(R.string.label_yes)
			});
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		SceneDialogReset.this.context.runOnUiThread(new Runnable() {
	    	
			@Override
			public void run() {
			    context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
				if (pButtonSprite.getTag() == -1) {
					back();
				} else if (pButtonSprite.getTag() == -2) {
					// The reset runs before back(), so progress is already cleared by the time the
					// dialog is gone.
					context.levelsManager.reset();
					back();
				}
			}
		});		
	}	
}
