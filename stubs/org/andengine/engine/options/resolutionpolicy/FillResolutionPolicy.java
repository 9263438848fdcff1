/* Stand-in of AndEngine (GLES2) for running under Robolectric. */
package org.andengine.engine.options.resolutionpolicy;

/** The camera fills the whole view. */
public class FillResolutionPolicy implements IResolutionPolicy {
}
