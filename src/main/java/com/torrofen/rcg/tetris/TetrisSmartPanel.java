/*
 * Builds the top bar of the falling-block game screen. It holds a pause button handled by the
 * scene, the current score, the score needed to win, the time, and three trophy icons. The scene
 * and field push new values through the update methods. updateTrops and updateTime cache the last
 * value they showed and skip redrawing when it is unchanged.
 */
package com.torrofen.rcg.tetris;

import android.text.format.DateUtils;

import com.torrofen.rcg.BaseSmartPanel;
import com.torrofen.rcg.RCGActivity;
import com.torrofen.rcg.scenes.SceneGameTetris;
import com.torrofen.rcg.util.AlignedText;

import org.andengine.entity.sprite.ButtonSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.UncoloredSprite;
import org.andengine.entity.sprite.batch.SpriteGroup;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

public class TetrisSmartPanel extends BaseSmartPanel {

	/**
	 * Three trophy icons, the first mTropsCount of them visible.
	 */
	private Sprite[] trops;
	private int mTropsCount;
	private AlignedText pointsText;
	private AlignedText pointsToWinText;
	private Text secondsText;
	private long mPeriod;

	public TetrisSmartPanel(RCGActivity pContext, SceneGameTetris pScene) {
		super(pContext, pContext.textureManager.mTopTextureRegion);

		VertexBufferObjectManager vertexBufferObjectManager = context.getVertexBufferObjectManager();

		float scale = RCGActivity.scale;

		// Right-aligns the pause button with an 8 * scale margin and centers it vertically,
		// shifted by scale.
		float x = context.textureManager.mTopTextureRegion.getWidth() - context.textureManager.mTopPauseTextureRegion.getWidth() - 8 * scale;
		float y = (context.textureManager.mTopTextureRegion.getHeight() - context.textureManager.mTopPauseTextureRegion.getHeight() + 2 * scale) / 2;
		Sprite mPauseSprite = new ButtonSprite(x, y, context.textureManager.mTopPauseTextureRegion, context.textureManager.mTopPauseOnTextureRegion, context.textureManager.mTopPauseTextureRegion, vertexBufferObjectManager, pScene);
		// Tag 0 lets the scene, registered as click listener, tell this button apart.
		mPauseSprite.setTag(0);
		pScene.registerTouchArea(mPauseSprite);
		attachChild(mPauseSprite);
		// The initial ten-digit string sizes the text buffer; the shown value then starts as
		// "0000".
		pointsText = new AlignedText(120 * scale, 6 * scale, context.mLightFont, "0123456789", new TextOptions(HorizontalAlign.RIGHT), vertexBufferObjectManager);
		pointsText.setLineWidthMaximum(64 * scale);
		pointsText.setText("0000");
		attachChild(pointsText);

		// Zero-padded to four digits: 250 shows "/0250". Values above 9999 grow to five digits.
		// Like pointsText, the initial string holds every glyph and ten digits' room.
		pointsToWinText = new AlignedText(184 * scale, 16 * scale, context.mSmallFont, "/0123456789", new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		pointsToWinText.setLineWidthMaximum(40 * scale);
		updatePointsToWin(pScene.pointsToWin);
		attachChild(pointsToWinText);

		// formatElapsedTime gives "MM:SS" or "H:MM:SS", so the buffer is sized from digits and a
		// colon.
		secondsText = new Text(292 * scale, 6 * scale, context.mLightFont, "0123456789:", new TextOptions(HorizontalAlign.LEFT), vertexBufferObjectManager);
		secondsText.setText(DateUtils.formatElapsedTime(pScene.getTimeLimit()));
		attachChild(secondsText);
		
		trops = new Sprite[3];
		SpriteGroup spriteGroup = new SpriteGroup(416 * scale, 8 * scale, context.textureManager.mBaseTextureAtlas, 3, vertexBufferObjectManager);
		
		for (int i = 0; i < 3; i++) {
			UncoloredSprite trop = new UncoloredSprite(i * 40 * scale, 0, context.textureManager.mTropTextureRegion, vertexBufferObjectManager);
			trop.setVisible(false);
			spriteGroup.attachChild(trop);
			trops[i] = trop;
		}
		attachChild(spriteGroup);
		

	}

	/**
	 * This panel shows no move counter, so moves are ignored.
	 */
	@Override
	public void updateMoves(int moves) {
	}

	@Override
	public void updateTrops(int tropsCount) {
		// Shows the first tropsCount icons; a count above three shows all three.
		if (tropsCount != mTropsCount) {
			mTropsCount = tropsCount;
			for (int i = 0; i < 3; i++) {
				trops[i].setVisible(i < tropsCount);
			}
		}
	}

	public void updatePointsToWin(int points) {
		pointsToWinText.setText("/" + String.format("%04d", points));
	}

	@Override
	public void updatePoints(int points) {
		pointsText.setText(String.format("%04d", points));
	}

	@Override
	public void updateTime(long period) {
		// Skips rebuilding the text when the period has not changed since the last call.
		if (period != mPeriod) {
			mPeriod = period;
			secondsText.setText(DateUtils.formatElapsedTime(period));
		}
	}
}
