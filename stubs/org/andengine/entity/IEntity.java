// Stands in for AndEngine's IEntity, which no registry serves here: what the game asks of an entity
// it holds by this type.
package org.andengine.entity;

public interface IEntity {
    float getX();

    float getY();

    float getWidth();

    float getHeight();

    float getScaleX();

    float getScaleY();

    int getZIndex();

    void setZIndex(int zIndex);

    void setColor(float red, float green, float blue);

    IEntity getLastChild();
}
