// Stands in for AndEngine's IEntityModifier, which no registry serves here: a change an entity goes
// through as the engine steps.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public interface IEntityModifier extends IModifier<IEntity> {
    /** Advances this modifier by seconds on the entity; true once it has finished. */
    boolean onUpdate(float seconds, Entity entity);

    interface IEntityModifierListener {
        void onModifierStarted(IModifier<IEntity> modifier, IEntity item);

        void onModifierFinished(IModifier<IEntity> modifier, IEntity item);
    }
}
