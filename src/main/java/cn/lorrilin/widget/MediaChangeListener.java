package cn.lorrilin.widget;

/**
 * Marker for listeners of pending media changes; it declares no methods.
 */
public interface MediaChangeListener {
}
