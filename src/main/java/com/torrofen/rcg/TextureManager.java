/*
 * Loads the game's bitmap assets from the "gfx/" asset folder into AndEngine texture atlases and
 * keeps the resulting regions, measured sizes and repeating backgrounds in public fields for other
 * classes to read. Each load method creates one or more atlases, registers scaled sources through
 * the private create helpers, then builds and loads the atlas so regions get their final
 * coordinates. The shared field scale is written only by loadSplashTextures and loadBaseTextures
 * and read by loadWinTextures and loadParticleTextures, so one of the first two must run before
 * either of the others. Game textures keep their own stoneScale and reload only when it changes.
 */
package com.torrofen.rcg;

import com.torrofen.rcg.util.ScaledAssetBitmapTextureAtlasSource;

import org.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.AssetBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.BuildableTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

public class TextureManager {

	/**
	 * Supplies the engine texture manager, asset manager, locale configuration and vertex buffer
	 * object manager for every atlas, source and background made here.
	 */
	private RCGActivity context;
	
	public TextureManager(RCGActivity pContext) {
		context = pContext;
	}

	/**
	 * Both scales start at -1 so they can be told apart from a set scale; stoneScale lets
	 * loadGameTextures skip work when called again with the same value.
	 */
	public float stoneScale = -1;
	public float scale = -1;
	
	public BuildableBitmapTextureAtlas mStoneTextureAtlas;
	
	public ITextureRegion mBigStoneTextureRegion;
	public TiledTextureRegion[] mStoneTiledTextureRegion;

	public TiledTextureRegion mBridgeTiledTextureRegion;
	public TiledTextureRegion mTypeTiledTextureRegion;
	public TiledTextureRegion mRotateTiledTextureRegion;
	public TiledTextureRegion mUpDownTiledTextureRegion;
	public TiledTextureRegion mLeftRightTiledTextureRegion;
	public TiledTextureRegion mPointsTiledTextureRegion;
	public TiledTextureRegion mStarTiledTextureRegion;
	public int mTypeWH;
	public int mStarWH;
	
	public ITextureRegion mBeltTextureRegion;
	
	public ITextureRegion mLineTextureRegion;
	public ITextureRegion mBridgeTextureRegion;
	public ITextureRegion mWhiteStoneTextureRegion;
	public ITextureRegion mUfoLeftTextureRegion;
	public ITextureRegion mUfoRightTextureRegion;

	public int mGemW;
	public int mGemH;

	/**
	 * Base pixel size of a stone; loadGameTextures multiplies it by stoneScale to size the shadow
	 * atlas.
	 */
	public static final int mStoneWH = 176;
	
	public BuildableBitmapTextureAtlas mShadowTextureAtlas;
	public ITextureRegion mShadowTextureRegion;
	
	/**
	 * Puts every in-game sprite into one shared atlas and the shadow into a separate one, then
	 * builds both; all region fields and sizes set here are replaced together whenever a new stone
	 * scale arrives.
	 */
	public void loadGameTextures(float pStoneScale) {
		if (stoneScale != pStoneScale) {
			
			stoneScale = pStoneScale;
			// The side grows with the scale plus a fixed 10 pixels, e.g. stoneScale 0.5 gives 440
			// + 10 = 450, so the square atlas is 450 by 450.
			int textureAtlasSize = Math.round(880 * stoneScale) + 10;
			mStoneTextureAtlas = new BuildableBitmapTextureAtlas(context.getTextureManager(), textureAtlasSize, textureAtlasSize, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR, null);
			
			// Only index 0 is filled below, so readers of this array get null at index 1.
			mStoneTiledTextureRegion = new TiledTextureRegion[2];
			mStoneTiledTextureRegion[0] = createBitmapTiledTextureRegion(stoneScale, "stone_anim_2.png", 4, 1, mStoneTextureAtlas);

			mBigStoneTextureRegion = createBitmapTextureRegion(stoneScale, "stone_big.png", mStoneTextureAtlas);
			
			// Eight gem tiles in 4 columns by 2 rows; the gem cell size below is computed from
			// fixed base numbers rather than read from the region.
			mGemTiledTextureRegion = createBitmapTiledTextureRegion(stoneScale, "gem_tiled_2a.png", 4, 2, mStoneTextureAtlas);
			// With stoneScale 0.75 the gem cell comes out as 48 by 30 pixels.
			mGemW = Math.round(64 * stoneScale);
			mGemH = Math.round(40 * stoneScale);
			
			mWhiteStoneTextureRegion = createBitmapTextureRegion(stoneScale, "stone_white.png", mStoneTextureAtlas);
			
			mUfoLeftTextureRegion = createBitmapTextureRegion(stoneScale, "ufo_left.png", mStoneTextureAtlas);
			mUfoRightTextureRegion = createBitmapTextureRegion(stoneScale, "ufo_right.png", mStoneTextureAtlas);
			
			mLineTextureRegion = createBitmapTextureRegion(stoneScale, "line.png", mStoneTextureAtlas);
			mBridgeTextureRegion = createBitmapTextureRegion(stoneScale, "bridge.png", mStoneTextureAtlas);
			mBridgeTiledTextureRegion = createBitmapTiledTextureRegion(stoneScale, "bridge_tiled.png", 4, 2, mStoneTextureAtlas);

			mTypeTiledTextureRegion = createBitmapTiledTextureRegion(stoneScale, "type_tiled_2.png", 2, 2, mStoneTextureAtlas);
			mStarTiledTextureRegion = createBitmapTiledTextureRegion(stoneScale, "star_tiled_2.png", 2, 2, mStoneTextureAtlas);
			// Reads the width of tile 0 after the source is registered, so it depends on the
			// source's scaled size and not on the atlas build that happens later.
			mTypeWH = Math.round(mTypeTiledTextureRegion.getWidth(0));
			mStarWH = Math.round(mStarTiledTextureRegion.getWidth(0));
			mRotateTiledTextureRegion = createBitmapTiledTextureRegion(stoneScale, "rotate_tiled.png", 2, 2, mStoneTextureAtlas);
			mUpDownTiledTextureRegion = createBitmapTiledTextureRegion(stoneScale, "up_down_tiled.png", 4, 1, mStoneTextureAtlas);
			mLeftRightTiledTextureRegion = createBitmapTiledTextureRegion(stoneScale, "left_right_tiled.png", 1, 4, mStoneTextureAtlas);
			mPointsTiledTextureRegion = createBitmapTiledTextureRegion(stoneScale, "points_tiled.png", 4, 2, mStoneTextureAtlas);
			
			mBeltTextureRegion = createBitmapTextureRegion(stoneScale, "belt.png", mStoneTextureAtlas);
			
			// With stoneScale 0.5 this is 88, giving an 88 by 88 atlas that holds only the shadow.
			int shadowStoneTextureAtlasSize = Math.round(mStoneWH * stoneScale);
			mShadowTextureAtlas = new BuildableBitmapTextureAtlas(context.getTextureManager(), shadowStoneTextureAtlasSize, shadowStoneTextureAtlasSize, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR, null);
			mShadowTextureRegion = createBitmapTextureRegion(stoneScale, "shadow.png", mShadowTextureAtlas);
			
			// Building must come after every region above is registered, because the builder
			// places all sources at once; the stone atlas leaves 1 pixel of padding around each
			// source.
			buildAndLoadTextureAtlas(mStoneTextureAtlas, 1);
			// The shadow is the only source in its atlas, so it is built with no padding.
			buildAndLoadTextureAtlas(mShadowTextureAtlas, 0);
		}
	}

	public BuildableBitmapTextureAtlas mWinTextureAtlas;

	public TiledTextureRegion mTropBigTiledTextureRegion;
	public ITextureRegion mNewRecordTextureRegion;
	public ITextureRegion mDotsTextureRegion;

	/**
	 * Loads the end-of-level images once; the null check on the trophy region makes later calls do
	 * nothing, even if scale has changed since.
	 */
	public void loadWinTextures() {
		if (mTropBigTiledTextureRegion == null) {
			// Sized from scale, so scale must already have been set by loadSplashTextures or
			// loadBaseTextures; with scale 1 the atlas is 500 by 500.
			mWinTextureAtlas = new BuildableBitmapTextureAtlas(context.getTextureManager(), Math.round(500 * scale), Math.round(500 * scale), BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR, null);
			
			mTropBigTiledTextureRegion = createBitmapTiledTextureRegion(scale, "t3_tiled.png", 2, 1, mWinTextureAtlas);
			
			String nrName = "new_record.png";
			// Devices whose locale language is Russian get a translated new-record image; every
			// other language uses the default file.
			if ("ru".equals(context.getResources().getConfiguration().locale.getLanguage())) {
				nrName = "new_record_ru.png";
			}
			
			mNewRecordTextureRegion = createBitmapTextureRegion(scale, nrName, mWinTextureAtlas);
			mDotsTextureRegion = createBitmapTextureRegion(scale, "dots.png", mWinTextureAtlas);
		
			buildAndLoadTextureAtlas(mWinTextureAtlas, 1);
		}
	}

	
	public BuildableBitmapTextureAtlas mWin2TextureAtlas;
	
	/**
	 * Lays out all registered sources with the Black Pawn packer, using no border or spacing and
	 * the given per-source padding, then uploads the atlas through the texture manager.
	 */
	private void buildAndLoadTextureAtlas(BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas, int pTextureAtlasSourcePadding) {
		try {
			pBuildableBitmapTextureAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, pTextureAtlasSourcePadding));
			pBuildableBitmapTextureAtlas.load();
		} catch (ITextureAtlasBuilder.TextureAtlasBuilderException e) {
			Debug.e(e);
		}
	}
	

	public BuildableBitmapTextureAtlas mBlastTextureAtlas;

	public TiledTextureRegion mBlastTextureRegion;
	
	
	private BuildableBitmapTextureAtlas mParticleTextureAtlas;
	public ITextureRegion mParticleTextureRegion;

	public void loadParticleTextures(float sScale) {
		int textureAtlasSize = 32;
		// The atlas side is 32 times scale, e.g. 24 pixels at scale 0.75, and is built with 1
		// pixel padding around the dot.
		int size = Math.round(textureAtlasSize * scale);
		mParticleTextureAtlas = new BuildableBitmapTextureAtlas(context.getTextureManager(), size, size, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR, null);
		mParticleTextureRegion = createBitmapTextureRegion(scale, "particle_dot.png", mParticleTextureAtlas);
		buildAndLoadTextureAtlas(mParticleTextureAtlas, 1);

	}
	
	public ITextureRegion mSplashTextureRegion;

	/**
	 * Sets the shared scale used by later loads and places the splash image alone at the origin of
	 * a plain atlas, so it needs no build step before load.
	 */
	public void loadSplashTextures(float splashScale) {
		scale = splashScale;
		
		// The atlas is 576 by 152 times scale, e.g. 288 by 76 at scale 0.5.
		int splashTextureAtlasWidth  = Math.round(576 * scale);
		int splashTextureAtlasHeight = Math.round(152 * scale);
		
		BitmapTextureAtlas mSplashTextureAtlas = new BitmapTextureAtlas(context.getTextureManager(), splashTextureAtlasWidth, splashTextureAtlasHeight, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR);
		mSplashTextureRegion = createBitmapTextureRegion(scale, "quatropus_5.png", mSplashTextureAtlas);
		mSplashTextureAtlas.load();
	}
	

	public BuildableBitmapTextureAtlas mBaseTextureAtlas;
	
	public ITextureRegion mButtonTextureRegion;
	public ITextureRegion mButtonOnTextureRegion;
	public ITextureRegion mSButtonTextureRegion;
	public ITextureRegion mSButtonOnTextureRegion;
	public ITextureRegion mMButtonTextureRegion;
	public ITextureRegion mMButtonOnTextureRegion;
	public static int mButtonW;
	public static int mButtonH;
	public static int mSButtonW;
	public static int mMButtonW;
	
	public ITextureRegion[] mLevelTextureRegion;
	public ITextureRegion[] mLevelOnTextureRegion;
	public ITextureRegion mLevelUCTextureRegion;
	public ITextureRegion mLockTextureRegion;
	public ITextureRegion mRestrictedTextureRegion;
	
	public ITextureRegion mTopTextureRegion;
	public ITextureRegion mTopPauseTextureRegion;
	public ITextureRegion mTopPauseOnTextureRegion;
	public static int mTopH;
	
	public ITextureRegion mTropusTextureRegion;
	public ITextureRegion mTrop2TextureRegion;
	public ITextureRegion mTropTextureRegion;
	public TiledTextureRegion mTropTiledTextureRegion;
	
	public ITextureRegion mBlackPanelTextureRegion;
	
	public ITextureRegion mBlockLeftTextureRegion;
	public ITextureRegion mBlockRightTextureRegion;
	
	public ITextureRegion mHintEmptyMovesTextureRegion;
	public ITextureRegion mHintStoneTextureRegion;
	public ITextureRegion mHintFingerTextureRegion;
	public ITextureRegion mHintArrowTextureRegion;
	
	public TiledTextureRegion mIconMoveTiledTextureRegion;
	
	public RepeatingSpriteBackground mGreenBackground;
	public RepeatingSpriteBackground mBlueBackground;
	public RepeatingSpriteBackground mYellowBackground;
	public RepeatingSpriteBackground mVioletBackground;
	public RepeatingSpriteBackground mOrangeBackground;
	public RepeatingSpriteBackground mDialogBackground;
	public RepeatingSpriteBackground mWinBackground;

	public ITextureRegion[] mBButtonTextureRegion;

	/**
	 * Sets the shared scale and loads the menu, level select, header, hint and icon graphics into
	 * a fixed 1024 by 1024 atlas, followed by single-image repeating atlases and full-screen
	 * backgrounds.
	 */
	public void loadBaseTextures(float sScale) {
		scale = sScale;
		
		int textureAtlasSize = 1024;
		mBaseTextureAtlas = new BuildableBitmapTextureAtlas(context.getTextureManager(), textureAtlasSize, textureAtlasSize, BitmapTextureFormat.RGBA_4444, TextureOptions.BILINEAR, null);

		mButtonTextureRegion = createBitmapTextureRegion(scale, "button.png", mBaseTextureAtlas);
		mButtonOnTextureRegion = createBitmapTextureRegion(scale, "button_on.png", mBaseTextureAtlas);
		
		// The S and M button pairs are registered from the same two files, so each pair takes its
		// own space in the atlas.
		mSButtonTextureRegion = createBitmapTextureRegion(scale, "medium_button.png", mBaseTextureAtlas);
		mSButtonOnTextureRegion = createBitmapTextureRegion(scale, "medium_button_on.png", mBaseTextureAtlas);

		mMButtonTextureRegion = createBitmapTextureRegion(scale, "medium_button.png", mBaseTextureAtlas);
		mMButtonOnTextureRegion = createBitmapTextureRegion(scale, "medium_button_on.png", mBaseTextureAtlas);

		// Button and header sizes go to static fields, so every instance shares them and the most
		// recent call to this method sets them.
		mButtonW = Math.round(mButtonTextureRegion.getWidth());
		mButtonH = Math.round(mButtonTextureRegion.getHeight());
		mSButtonW = Math.round(mSButtonTextureRegion.getWidth());
		mMButtonW = Math.round(mMButtonTextureRegion.getWidth());
		
		mLevelTextureRegion = new ITextureRegion[9];
		mLevelOnTextureRegion = new ITextureRegion[9];
		// Level images 0 to 3 each come as a normal and a pressed version.
		for (int i = 0; i < 4; i++) {
			mLevelTextureRegion[i] = createBitmapTextureRegion(scale, "level_" + i + ".png", mBaseTextureAtlas);
			mLevelOnTextureRegion[i] = createBitmapTextureRegion(scale, "level_" + i + "_on.png", mBaseTextureAtlas);
		}
		mLevelUCTextureRegion = createBitmapTextureRegion(scale, "level_uc.png", mBaseTextureAtlas);

		mLockTextureRegion = createBitmapTextureRegion(scale, "lock.png", mBaseTextureAtlas);
		mRestrictedTextureRegion = createBitmapTextureRegion(scale, "restricted.png", mBaseTextureAtlas);
		
		mTopTextureRegion = createBitmapTextureRegion(scale, "top.png", mBaseTextureAtlas);
		mTopPauseTextureRegion = createBitmapTextureRegion(scale, "top_pause.png", mBaseTextureAtlas);
		mTopPauseOnTextureRegion = createBitmapTextureRegion(scale, "top_pause_on.png", mBaseTextureAtlas);
		mTropTextureRegion = createBitmapTextureRegion(scale, "trop.png", mBaseTextureAtlas);
		mTopH = Math.round(mTopTextureRegion.getHeight());
		mTropTiledTextureRegion = createBitmapTiledTextureRegion(scale, "trop_tiled_2.png", 2, 1, mBaseTextureAtlas);
		mTrop2TextureRegion = createBitmapTextureRegion(scale, "trop_2.png", mBaseTextureAtlas);
		
		mTropusTextureRegion = createBitmapTextureRegion(scale, "tropus_4.png", mBaseTextureAtlas);
		
		mBlackPanelTextureRegion = createBitmapTextureRegion(scale, "black_panel_2.png", mBaseTextureAtlas);
		
		mBlockLeftTextureRegion = createBitmapTextureRegion(scale, "block_left_2.png", mBaseTextureAtlas);
		mBlockRightTextureRegion = createBitmapTextureRegion(scale, "block_right_2.png", mBaseTextureAtlas);
		
		mHintStoneTextureRegion = createBitmapTextureRegion(scale, "hint_stone_2.png", mBaseTextureAtlas);
		mHintFingerTextureRegion = createBitmapTextureRegion(scale, "hint_finger.png", mBaseTextureAtlas);
		mHintArrowTextureRegion = createBitmapTextureRegion(scale, "hint_arrow.png", mBaseTextureAtlas);
		mHintEmptyMovesTextureRegion = createBitmapTextureRegion(scale, "hint_empty_moves.png", mBaseTextureAtlas);
		
		mIconMoveTiledTextureRegion = createBitmapTiledTextureRegion(scale, "icon_move_tiled.png", 5, 2, mBaseTextureAtlas);
		
		mBButtonTextureRegion = new ITextureRegion[4];
		for (int i = 0; i < 4; i++) {
			// These button images are registered at scale 1, so their size ignores the device
			// scale.
			mBButtonTextureRegion[i] = createBitmapTextureRegion(1, "bbutton_" + i + ".png", mBaseTextureAtlas);
		}

		// Built after all sources above are registered; the repeating atlases below fill their
		// images directly and need no build.
		buildAndLoadTextureAtlas(mBaseTextureAtlas, 1);
		
		// REPEATING_NEAREST lets the region tile when drawn larger than its size; the overload
		// with a width argument passes 8 as the width limit to the scaled source.
		mBBDotTextureAtlasRepeating = new BitmapTextureAtlas(context.getTextureManager(), 8, 8, BitmapTextureFormat.RGBA_4444, TextureOptions.REPEATING_NEAREST, null);
		mBBDotTextureRegion = createBitmapTextureRegion(1, 8, "dot34.png", mBBDotTextureAtlasRepeating);
		mBBDotTextureAtlasRepeating.load();

		mBlockTextureAtlasRepeating = new BitmapTextureAtlas(context.getTextureManager(), 64, 64, BitmapTextureFormat.RGBA_4444, TextureOptions.REPEATING_NEAREST, null);
		// The block image is scaled but passed a 64-pixel width limit, matching its 64 by 64
		// atlas.
		mBlockTextureRegion = createBitmapTextureRegion(scale, 64, "block_3.png", mBlockTextureAtlasRepeating);
		mBlockTextureAtlasRepeating.load();
		
		mBlockTopTextureAtlasRepeating = new BitmapTextureAtlas(context.getTextureManager(), 64, 16, BitmapTextureFormat.RGBA_4444, TextureOptions.REPEATING_NEAREST, null);
		mBlockTopTextureRegion = createBitmapTextureRegion(scale, 64, "block_top.png", mBlockTopTextureAtlasRepeating);
		mBlockTopTextureAtlasRepeating.load();

		mBlockBottomTextureAtlasRepeating = new BitmapTextureAtlas(context.getTextureManager(), 64, 16, BitmapTextureFormat.RGBA_4444, TextureOptions.REPEATING_NEAREST, null);
		mBlockBottomTextureRegion = createBitmapTextureRegion(scale, 64, "block_bottom.png", mBlockBottomTextureAtlasRepeating);
		mBlockBottomTextureAtlasRepeating.load();

		int backgroundTextureAtlasSize = 128;
		// RGB_565 stores no alpha channel, so the dialog pattern is drawn fully opaque.
		mBitmapTextureAtlasRepeating = new BitmapTextureAtlas(context.getTextureManager(), backgroundTextureAtlasSize, backgroundTextureAtlasSize, BitmapTextureFormat.RGB_565, TextureOptions.REPEATING_NEAREST, null);
		// Reads the asset unscaled and places it at the origin.
		mDialogTextureRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapTextureAtlasRepeating, context, "bg_dialog.png", 0, 0);
		mBitmapTextureAtlasRepeating.load();

		// The dialog background loads bg_dialog.png again through createBackground, separately
		// from mDialogTextureRegion above.
		mDialogBackground = createBackground("bg_dialog.png"); 
		mGreenBackground = createBackground("bg_green.png");
		mBlueBackground = createBackground("bg_blue2.png");
		mYellowBackground = createBackground("bg_yellow.png");
		mVioletBackground = createBackground("bg_violet.png");
		mOrangeBackground = createBackground("bg_orange2.png");
		mWinBackground = createBackground("bg_win2.png");
		
	}

	private BitmapTextureAtlas mBlockTextureAtlasRepeating;
	public ITextureRegion mBlockTextureRegion;

	public TiledTextureRegion mGemTiledTextureRegion;

	public BitmapTextureAtlas mBBDotTextureAtlasRepeating;

	public ITextureRegion mBBDotTextureRegion;

	private BitmapTextureAtlas mBlockTopTextureAtlasRepeating;

	public ITextureRegion mBlockTopTextureRegion;

	private BitmapTextureAtlas mBlockBottomTextureAtlasRepeating;

	public ITextureRegion mBlockBottomTextureRegion;

	private BitmapTextureAtlas mBitmapTextureAtlasRepeating;

	public ITextureRegion mDialogTextureRegion;
	
	/**
	 * Makes a background that repeats the unscaled asset over the full camera width and height; it
	 * does not use the scale or any atlas built in this class.
	 */
	private RepeatingSpriteBackground createBackground(String src) {
		return new RepeatingSpriteBackground(RCGActivity.camera_width, RCGActivity.camera_height, context.getTextureManager(), AssetBitmapTextureAtlasSource.create(context.getAssets(), "gfx/" + src), context.getVertexBufferObjectManager());
	}
	
	/**
	 * Registers a scaled source with a buildable atlas and does not allow rotation; the returned
	 * region gets its position only when the atlas is built.
	 */
	private ITextureRegion createBitmapTextureRegion(float scale, String pAssetPath, BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas) {
		IBitmapTextureAtlasSource btas = ScaledAssetBitmapTextureAtlasSource.create(scale, context.getAssets(), "gfx/" + pAssetPath);
		return BuildableTextureAtlasTextureRegionFactory.createFromSource(pBuildableBitmapTextureAtlas, btas, false);
	}
	
	/**
	 * Places the scaled source at the origin of a plain atlas, so each atlas used with this
	 * overload can hold one image; a second one would overlap the first.
	 */
	private ITextureRegion createBitmapTextureRegion(float scale, String pAssetPath, BitmapTextureAtlas pBitmapTextureAtlas) {
		IBitmapTextureAtlasSource btas = ScaledAssetBitmapTextureAtlasSource.create(scale, context.getAssets(), "gfx/" + pAssetPath);
		return BitmapTextureAtlasTextureRegionFactory.createFromSource(pBitmapTextureAtlas, btas, 0, 0);
	}

	/**
	 * Same as the previous overload but also passes maxWidth to the scaled source; used for the
	 * small repeating tile atlases.
	 */
	private ITextureRegion createBitmapTextureRegion(float scale, int maxWidth, String pAssetPath, BitmapTextureAtlas pBitmapTextureAtlas) {
		IBitmapTextureAtlasSource btas = ScaledAssetBitmapTextureAtlasSource.create(scale, maxWidth, context.getAssets(), "gfx/" + pAssetPath);
		return BitmapTextureAtlasTextureRegionFactory.createFromSource(pBitmapTextureAtlas, btas, 0, 0);
	}

	/**
	 * Registers a scaled sheet with a buildable atlas and splits the region into columns by rows
	 * equal tiles, e.g. 4 by 2 gives eight frames.
	 */
	private TiledTextureRegion createBitmapTiledTextureRegion(float scale, String pAssetPath, int pTileColumns, int pTileRows, BuildableBitmapTextureAtlas pBuildableBitmapTextureAtlas) {
		IBitmapTextureAtlasSource btas = ScaledAssetBitmapTextureAtlasSource.create(scale, context.getAssets(), "gfx/" + pAssetPath);
		return BuildableTextureAtlasTextureRegionFactory.createTiledFromSource(pBuildableBitmapTextureAtlas, btas, pTileColumns, pTileRows);
	}

}
