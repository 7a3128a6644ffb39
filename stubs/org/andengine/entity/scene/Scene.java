// Stands in for AndEngine's Scene, which no registry serves here: the root entity, with a
// background and touch areas. A touch goes to the last registered area whose scaled box holds it
// and that handles it; with binding on, the area that took ACTION_DOWN gets the MOVE and UP events
// that follow.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Scene extends Entity {
    private final List<Entity> touchAreas = new ArrayList<>();
    private SpriteBackground background;
    private boolean backgroundEnabled, binding;
    private Entity boundArea;

    public Scene() {
        super(0, 0, 0, 0);
    }

    public void setBackground(SpriteBackground background) {
        this.background = background;
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }

    public void setTouchAreaBindingOnActionDownEnabled(boolean binding) {
        this.binding = binding;
    }

    public void registerTouchArea(Entity area) {
        touchAreas.add(area);
    }

    public void unregisterTouchArea(Entity area) {
        touchAreas.remove(area);
    }

    /** Orders the children by z index, keeping the order of equal ones. */
    public void sortChildren() {
        children.sort(Comparator.comparingInt(Entity::getZIndex));
    }

    public void onSceneTouchEvent(TouchEvent event) {
        Entity area = boundArea;
        if (area != null) {
            if (event.getAction() != TouchEvent.ACTION_MOVE) {
                boundArea = null;
            }
            touch(area, event);
            return;
        }
        for (int i = touchAreas.size() - 1; i >= 0; i--) {
            area = touchAreas.get(i);
            if (area.contains(event.getX(), event.getY()) && touch(area, event)) {
                if (binding && event.getAction() == TouchEvent.ACTION_DOWN) {
                    boundArea = area;
                }
                return;
            }
        }
    }

    private static boolean touch(Entity area, TouchEvent event) {
        return area.onAreaTouched(event,
                (event.getX() - area.getX()) / area.getScaleX() + area.getWidth() / 2,
                (event.getY() - area.getY()) / area.getScaleY() + area.getHeight() / 2);
    }
}
