package com.lanvedor;

/**
 * Gets a text field's context-menu actions (cut, copy, paste) first; true when it handled one.
 */
public interface ContextMenuListener {
    boolean onTextContextMenuItem(int id);
}
