// Stands in for AndEngine's entity modifiers' common base, which no registry serves here: it moves
// one or two values from their start to their end over its duration and tells its listener when it
// starts and finishes.
package org.andengine.entity.modifier;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;

public abstract class EntityModifier implements IEntityModifier {
    private final float duration, fromA, toA, fromB, toB;
    private final IEntityModifierListener listener;
    private float elapsed = -1;
    private boolean finished;

    EntityModifier(float duration, float fromA, float toA, float fromB, float toB,
            IEntityModifierListener listener) {
        this.duration = duration;
        this.fromA = fromA;
        this.toA = toA;
        this.fromB = fromB;
        this.toB = toB;
        this.listener = listener;
    }

    @Override
    public boolean onUpdate(float seconds, Entity entity) {
        if (finished) {
            return true;
        }
        if (elapsed < 0) {
            elapsed = 0;
            if (listener != null) {
                listener.onModifierStarted(this, entity);
            }
        }
        elapsed = Math.min(elapsed + seconds, duration);
        float done = duration == 0 ? 1 : elapsed / duration;
        apply(entity, fromA + (toA - fromA) * done, fromB + (toB - fromB) * done);
        if (elapsed < duration) {
            return false;
        }
        finished = true;
        onModifierFinished(entity);
        if (listener != null) {
            listener.onModifierFinished(this, entity);
        }
        return true;
    }

    abstract void apply(Entity entity, float a, float b);

    protected void onModifierFinished(IEntity item) {
    }
}
