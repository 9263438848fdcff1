/*
 * Top bar for a quest game: builds a pause button, score, points-to-win, time, moves and three
 * trop icons on the top texture, and the scene then refreshes them through the update methods.
 * updateTrops and updateTime remember the last value and skip work when it repeats. The pause
 * button reports clicks to the scene, which also receives it as a touch area.
 */
package com.torrofen.rcg.quest;

import android.text.format.DateUtils;

import com.torrofen.rcg.BaseSmartPanel;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.scenes.SceneGameQuest;
import com.torrofen.rcg.util.AlignedText;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/*
 * Panel with pause button, points, time, trops etc.
 */
public class SmartPanel extends BaseSmartPanel {

	private Sprite[] trops;
	private int mTropsCount;
	private AlignedText pointsText;
	private AlignedText pointsToWinText;
	private Text secondsText;
	private AlignedText movesText;
	private long mPeriod;

	public SmartPanel(final RCGActivity activity, SceneGameQuest scene) {
		super(activity, activity.textureManager.mTopTextureRegion);

		final VertexBufferObjectManager vertexBufferObjectManager =
				context.getVertexBufferObjectManager();

		// Pause button.
		final float x = context.textureManager.mTopTextureRegion.getWidth()
				- context.textureManager.mTopPauseTextureRegion.getWidth() - 8 * RCGActivity.scale;
		final float y = (context.textureManager.mTopTextureRegion.getHeight()
				- context.textureManager.mTopPauseTextureRegion.getHeight() + 2 * RCGActivity.scale)
				/ 2;

		final Sprite pauseButton = new ButtonSprite(x, y, context.textureManager.mTopPauseTextureRegion,
				context.textureManager.mTopPauseOnTextureRegion, context.textureManager.mTopPauseTextureRegion,
				vertexBufferObjectManager, scene);
		// Tag 0 lets the scene's click handler tell the pause button apart.
		pauseButton.setTag(0);
		scene.registerTouchArea(pauseButton);
		this.attachChild(pauseButton);

		// Points.
		pointsText = new AlignedText(120 * RCGActivity.scale, 6 * RCGActivity.scale,
				context.mLightFont, "0123456789", new TextOptions(HorizontalAlign.RIGHT),
				vertexBufferObjectManager);
		pointsText.setLineWidthMaximum(64 * RCGActivity.scale);
		pointsText.setText("0000");
		this.attachChild(pointsText);

		// Points needed to win.
		pointsToWinText = new AlignedText(184 * RCGActivity.scale, 16 * RCGActivity.scale,
				context.mSmallFont, "/0123456789",
				new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		pointsToWinText.setLineWidthMaximum(40 * RCGActivity.scale);
		updatePointsToWin(scene.pointsToWin);
		this.attachChild(pointsToWinText);

		// Time.
		secondsText = new Text(292 * RCGActivity.scale, 6 * RCGActivity.scale,
				context.mLightFont, "0123456789:", new TextOptions(HorizontalAlign.LEFT),
				vertexBufferObjectManager);
		// formatElapsedTime takes seconds, so 90 gives "01:30".
		secondsText.setText(
				DateUtils.formatElapsedTime(scene.getTimeLimit()));
		this.attachChild(secondsText);

		// Moves.
		movesText = new AlignedText(24 * RCGActivity.scale, 6 * RCGActivity.scale,
				context.mLightFont, "0123456789", new TextOptions(HorizontalAlign.CENTER),
				vertexBufferObjectManager);
		movesText.setLineWidthMaximum(40 * RCGActivity.scale);
		movesText.setText(Integer.toString(scene.getMovesLimit()));
		this.attachChild(movesText);

		// Trops.
		SpriteGroup tropsGroup = new SpriteGroup(416 * RCGActivity.scale,
				8 * RCGActivity.scale, context.textureManager.mBaseTextureAtlas,
				3, vertexBufferObjectManager);
		Sprite trop;
		trops = new Sprite[3];
		for (int i=0; i<3; i++) {
			trop = new UncoloredSprite(i * 40 * RCGActivity.scale, 0, context.textureManager.mTropTextureRegion,
					vertexBufferObjectManager);
			trop.setVisible(false);
			tropsGroup.attachChild(trop);
			trops[i] = trop;
		}
		this.attachChild(tropsGroup);
	}

	@Override
	public void updateTrops(int tropsCount) {
		// mTropsCount starts at 0, which matches the three hidden icons, so an early call with 0
		// does nothing; counts above 3 show all three.
		if (tropsCount == mTropsCount) return;
		mTropsCount = tropsCount;
		for (int i=0; i<3; i++) {
			trops[i].setVisible(i < tropsCount);
		}
	}
	
	public void updatePointsToWin(int pointsToWin) {
		// Zero-padded to four digits, so 150 gives "/0150".
		pointsToWinText.setText("/" + String.format("%04d", pointsToWin));
	}

	@Override
	public void updatePoints(int amount) {
		pointsText.setText(String.format("%04d", amount));
	}

	@Override
	public void updateTime(long period) {
		// Skips redrawing when the period matches the last one shown, which starts at 0.
		if (period == mPeriod) return;
		mPeriod = period;
		secondsText.setText(DateUtils.formatElapsedTime(period));
	}

	@Override
	public void updateMoves(int moves) {
		// Padded to two digits, so 5 gives "05".
		movesText.setText(String.format("%02d", moves));
	}

}
