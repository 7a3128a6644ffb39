// Stands in for AndEngine's IModifier, which no registry serves here: the type a modifier listener
// is told about.
package org.andengine.util.modifier;

public interface IModifier<T> {
}
