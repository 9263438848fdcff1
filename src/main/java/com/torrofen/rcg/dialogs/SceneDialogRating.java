/*
 * Offers to open the store page for rating. The button tagged -1 only closes the dialog. The
 * button tagged -2 closes it and then starts an ACTION_VIEW intent for the URI held in the
 * googleplay string resource.
 */
package com.torrofen.rcg.dialogs;

import android.content.Intent;
import android.net.Uri;

import com.torrofen.rcg.R;
import com.torrofen.rcg.RCGActivity;

import org.andengine.entity.sprite.ButtonSprite;

public class SceneDialogRating extends SceneDialogBase {

	protected int centerX;
	protected int centerY;
	
	public SceneDialogRating(final RCGActivity pContext) {
		super (pContext, 0, 0, pContext.getResources().getString(R.string.label_rating), new String[] {
				pContext.getResources().getString(R.string.label_may_be_later),
				pContext.getResources().getString(R.string.label_rate_it_now)
			});
		
		setTag(RATING);
	}

	@Override
	public void onClick(final ButtonSprite pButtonSprite, float pTouchAreaLocalX, float pTouchAreaLocalY) {
		// Unlike the other dialogs, this handler is not posted to the UI thread; it runs on the
		// thread that delivers the click.
		switch (pButtonSprite.getTag()) {
			case - 1:
					context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
				    back();
				break;
			case - 2:
					context.playSound(RCGActivity.SoundType.SOUND_BUTTON);
				    back();
				    // Uri.parse does not check the string, so a malformed resource value would
				    // only fail when startActivity looks for an activity to handle the intent.
				    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getResources().getString(R.string.googleplay)));
				    context.startActivity(i);
				break;
		}			
	}	
}
