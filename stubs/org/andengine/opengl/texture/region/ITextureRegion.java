/* Stand-in of AndEngine (GLES2) for running under Robolectric: an area of a texture whose size is known at creation. */
package org.andengine.opengl.texture.region;

public interface ITextureRegion {
	float getWidth();
	float getHeight();
	void setTextureWidth(float pTextureWidth);
	void setTextureHeight(float pTextureHeight);
}
