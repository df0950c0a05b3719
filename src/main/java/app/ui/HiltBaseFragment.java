package app.ui;

import component.ComponentHolder;
import retained.ComponentManager;

/**
 * Marker base type that combines the component-builder and holder contracts for fragments.
 */
public abstract class HiltBaseFragment implements ComponentManager.BuilderEntry, ComponentHolder {
}
