// Stands in for AndEngine's MoveModifier, which no registry serves here: it moves its entity in a
// straight line over its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class MoveModifier extends EntityModifier {
    public MoveModifier(float duration, float fromX, float fromY, float toX, float toY) {
        super(duration, fromX, toX, fromY, toY, null);
    }

    @Override
    void apply(Entity entity, float a, float b) {
        entity.setPosition(a, b);
    }
}
