// Stands in for AndEngine's VertexBufferObjectManager, which no registry serves here: with no GPU
// it has nothing to manage.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
