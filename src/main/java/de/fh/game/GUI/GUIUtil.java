package de.fh.game.GUI;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

/**
 * Helpers shared by the views.
 */
public final class GUIUtil {
    private GUIUtil() {
    }

    /**
     * On Enter, fires the focused button within the given node, or else its default button.
     */
    public static void fireButtonsOnEnter(KeyEvent ke, Node root) {
        if (ke.getCode() != KeyCode.ENTER || root.getScene() == null)
            return;
        Node focused = root.getScene().getFocusOwner();
        Button target = null;
        for (Node n : root.lookupAll(".button"))
            if (n instanceof Button && (n == focused || (target == null && ((Button) n).isDefaultButton())))
                target = (Button) n;
        if (target != null) {
            target.fire();
            ke.consume();
        }
    }
}
