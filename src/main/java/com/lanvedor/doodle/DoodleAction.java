package com.lanvedor.doodle;

import com.lanvedor.doodle.shapes.Shape;

/**
 * One step of the doodle's history, which undo takes back.
 */
abstract class DoodleAction {
    abstract void undo(DoodleView view);

    /** A shape was added: undo removes it. */
    static final class AddShape extends DoodleAction {
        final Shape shape;

        AddShape(Shape shape) {
            this.shape = shape;
        }

        @Override
        void undo(DoodleView view) {
            view.shapes.remove(shape);
        }
    }

    /** A shape's color, size or place changed: undo puts back the state it had. */
    static final class ModifyShape extends DoodleAction {
        final Shape shape;
        final Object state;

        ModifyShape(Shape shape, Object state) {
            this.shape = shape;
            this.state = state;
        }

        @Override
        void undo(DoodleView view) {
            shape.restoreState(state);
        }
    }
}
