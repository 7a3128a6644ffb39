// Stands in for AndEngine's WakeLockOptions, which no registry serves here.
package org.andengine.engine.options;

public enum WakeLockOptions {
    SCREEN_ON
}
