// Stands in for AndEngine's ParallelEntityModifier, which no registry serves here: it runs its
// modifiers together and finishes when all have.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;

public class ParallelEntityModifier implements IEntityModifier {
    private final IEntityModifier[] modifiers;

    public ParallelEntityModifier(IEntityModifier... modifiers) {
        this.modifiers = modifiers;
    }

    @Override
    public boolean onUpdate(float seconds, Entity entity) {
        boolean finished = true;
        for (IEntityModifier modifier : modifiers) {
            finished &= modifier.onUpdate(seconds, entity);
        }
        return finished;
    }
}
