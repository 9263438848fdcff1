/*
 * Prompts the player when content is restricted. The button tagged -1 closes the dialog. The
 * button tagged -2 calls context.purchase() and then closes it, with no UI-thread posting.
 */
package com.torrofen.rcg.dialogs;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;

import org.andengine.entity.sprite.ButtonSprite;

public class SceneDialogRestricted extends SceneDialogBase {

	protected int centerX;
	protected int centerY;
	
	public SceneDialogRestricted(final RCGActivity pContext) {
		super (pContext, 0, 0, pContext.getResources().getString(R.string.label_restricted), new String[] {
				pContext.getResources().getString(R.string.label_may_be_later),
				pContext.getResources().getString(R.string.label_upgrade_now)
			});
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		switch (pButtonSprite.getTag()) {
			case - 1:
					context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
				    back();
				break;
			case - 2:
			        context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
			        // purchase() is called before back(), so the purchase flow starts while the
			        // dialog is still attached.
			        context.purchase();
				    back();
				break;
		}			
	}	
}
