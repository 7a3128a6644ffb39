// Stands in for AndEngine's Entity, which no registry serves here: a centre position, size, scale,
// rotation, alpha, colour, visibility and z index, with children and modifiers that each engine
// step advances. Nothing is drawn.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.adt.color.Color;

import java.util.ArrayList;
import java.util.List;

public class Entity implements IEntity {
    private float x, y, scale = 1, rotation, alpha = 1, red = 1, green = 1, blue = 1;
    private final float width, height;
    private boolean visible = true;
    private int zIndex;
    protected final List<Entity> children = new ArrayList<>();
    private final List<IEntityModifier> modifiers = new ArrayList<>();

    public Entity(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public float getX() {
        return x;
    }

    @Override
    public float getY() {
        return y;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public float getScaleX() {
        return scale;
    }

    @Override
    public float getScaleY() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setColor(Color color) {
        setColor(color.getRed(), color.getGreen(), color.getBlue());
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public int getZIndex() {
        return zIndex;
    }

    @Override
    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public void attachChild(Entity child) {
        children.add(child);
    }

    @Override
    public IEntity getLastChild() {
        return children.isEmpty() ? null : children.get(children.size() - 1);
    }

    public void registerEntityModifier(IEntityModifier modifier) {
        modifiers.add(modifier);
    }

    /** Advances the modifiers, dropping those that finish, then the children. */
    public void onUpdate(float seconds) {
        for (IEntityModifier modifier : new ArrayList<>(modifiers)) {
            if (modifier.onUpdate(seconds, this)) {
                modifiers.remove(modifier);
            }
        }
        for (Entity child : new ArrayList<>(children)) {
            child.onUpdate(seconds);
        }
    }

    /** Whether the scaled box around the centre holds the point; rotation is ignored. */
    public boolean contains(float x, float y) {
        return Math.abs(x - this.x) * 2 <= width * scale && Math.abs(y - this.y) * 2 <= height * scale;
    }

    /** Called by the scene for a touch on this registered touch area; true if it was handled. */
    public boolean onAreaTouched(TouchEvent touchEvent, float localX, float localY) {
        return false;
    }
}
