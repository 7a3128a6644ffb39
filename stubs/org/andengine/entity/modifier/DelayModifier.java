// Stands in for AndEngine's DelayModifier, which no registry serves here: it changes nothing and
// finishes after its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class DelayModifier extends EntityModifier {
    public DelayModifier(float duration) {
        super(duration, 0, 0, 0, 0, null);
    }

    @Override
    void apply(Entity entity, float a, float b) {
    }
}
