// Stands in for AndEngine's SequenceEntityModifier, which no registry serves here: it runs its
// modifiers one after another.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class SequenceEntityModifier implements IEntityModifier {
    private final IEntityModifier[] modifiers;
    private int current;

    public SequenceEntityModifier(IEntityModifier... modifiers) {
        this.modifiers = modifiers;
    }

    @Override
    public boolean onUpdate(float seconds, Entity entity) {
        if (current < modifiers.length && modifiers[current].onUpdate(seconds, entity)) {
            current++;
        }
        return current == modifiers.length;
    }
}
