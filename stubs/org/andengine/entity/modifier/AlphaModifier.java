// Stands in for AndEngine's AlphaModifier, which no registry serves here: it changes its entity's
// alpha from one value to another over its duration.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class AlphaModifier extends EntityModifier {
    public AlphaModifier(float duration, float from, float to) {
        this(duration, from, to, null);
    }

    public AlphaModifier(float duration, float from, float to, IEntityModifierListener listener) {
        super(duration, from, to, 0, 0, listener);
    }

    @Override
    void apply(Entity entity, float a, float b) {
        entity.setAlpha(a);
    }
}
