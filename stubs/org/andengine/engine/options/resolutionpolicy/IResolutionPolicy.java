/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.engine.options.resolutionpolicy;

/** How the camera is fitted to the view; touches are scaled from the view's size to the camera's. */
public interface IResolutionPolicy {
}
