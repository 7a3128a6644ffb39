// Stands in for AndEngine's FixedStepEngine, which no registry serves here: an engine that advances
// its scene by a fixed number of steps per second.
package org.andengine.engine;

import org.andengine.engine.options.EngineOptions;

public class FixedStepEngine extends Engine {
    public FixedStepEngine(EngineOptions engineOptions, int stepsPerSecond) {
        super(engineOptions, stepsPerSecond);
    }
}
