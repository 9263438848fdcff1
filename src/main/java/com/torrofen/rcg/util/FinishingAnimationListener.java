package com.torrofen.rcg.util;

import org.andengine.entity.sprite.AnimatedSprite;

/**
 * An animation listener whose users implement only onAnimationFinished.
 */
public abstract class FinishingAnimationListener implements AnimatedSprite.IAnimationListener {
}
