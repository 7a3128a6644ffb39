// Stands in for AndEngine's FillResolutionPolicy, which no registry serves here: the camera is
// stretched over the whole view.
package org.andengine.engine.options.resolutionpolicy;

public class FillResolutionPolicy {
}
