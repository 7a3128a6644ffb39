// Stands in for AndEngine's RotationModifier, which no registry serves here: it changes its
// entity's rotation from one value to another over its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class RotationModifier extends EntityModifier {
    public RotationModifier(float duration, float from, float to) {
        super(duration, from, to, 0, 0, null);
    }

    @Override
    void apply(Entity entity, float a, float b) {
        entity.setRotation(a);
    }
}
