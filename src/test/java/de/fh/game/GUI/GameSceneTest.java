package de.fh.game.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Constants;
import de.fh.Fx;
import de.fh.dataManagement.ImageHandler;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.TileToolMode;
import de.fh.pacmanVS.GUI.VSPacmanGameScene;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;

import org.junit.jupiter.api.Test;

class GameSceneTest {
    private static Button button(Scene scene, String text) {
        return (Button) scene.getRoot().lookupAll(".button").stream().filter(b -> text.equals(((Button) b).getText())).findFirst().orElseThrow();
    }

    private static MenuItem menuItem(Scene scene, String text) {
        return ((MenuBar) scene.getRoot().lookup(".menu-bar")).getMenus().stream().flatMap(m -> m.getItems().stream())
                .filter(mi -> text.equals(mi.getText())).findFirst().orElseThrow();
    }

    private static void press(Node node, KeyCode code, boolean control) {
        Event.fireEvent(node, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, control, false, false));
    }

    private static void click(Node node, double x, double y) {
        node.getScene().getRoot().layout();
        Point2D p = node.localToScene(x, y);
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_RELEASED, p.getX(), p.getY(), x, y, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null));
    }

    @Test
    void selectorOpensTheGameWhoseToolsAndHotkeysEditTheLevelAndQuitReturns() throws Exception {
        Stage stage = Fx.call(() -> {
            ImageHandler.initialize();
            Stage s = new Stage();
            s.setScene(new GameSelectorScene(s));
            s.show();
            return s;
        });
        Fx.run(() -> button(stage.getScene(), Constants.GAME.PACMAN_VS.getName()).fire());
        VSPacmanGameScene scene = assertInstanceOf(VSPacmanGameScene.class, stage.getScene());
        GridBasedGame game = scene.game;
        Canvas canvas = (Canvas) scene.getRoot().lookup("Canvas");
        ComboBox<?> modes = (ComboBox<?>) scene.getRoot().lookup(".combo-box");

        Fx.run(() -> {
            press(scene.getRoot(), KeyCode.DIGIT2, false);
            press(scene.getRoot(), KeyCode.DIGIT1, true);
            click(canvas, 40, 70);
        });
        assertEquals(TileToolMode.SINGLE, modes.getValue());
        assertEquals(VSPacmanTileType.WALL, game.getLevel().getTileAt(1, 2).getType());

        Fx.run(() -> {
            press(scene.getRoot(), KeyCode.DIGIT3, false);
            click(canvas, 40, 70);
        });
        assertEquals(VSPacmanTileType.DOT, game.getLevel().getTileAt(1, 2).getType());
        assertFalse(game.isRunning());

        Fx.run(() -> menuItem(scene, "Quit").fire());
        assertInstanceOf(GameSelectorScene.class, stage.getScene());
    }

    @Test
    void fullscreenKeys() throws Exception {
        Stage stage = Fx.call(() -> {
            ImageHandler.initialize();
            Stage s = new Stage();
            s.setScene(new GameSelectorScene(s));
            s.show();
            button(s.getScene(), Constants.GAME.PACMAN_VS.getName()).fire();
            ((GameScene<?>) s.getScene()).toggleFullscreen();
            s.getScene().getRoot().applyCss();
            return s;
        });
        Scene scene = stage.getScene();
        assertTrue(stage.isFullScreen());
        assertFalse(scene.getRoot().lookup(".menu-bar").isVisible(), "only the keys are left");

        boolean tournament = Constants.TOURNAMENT_MODE;
        Fx.run(() -> scene.getAccelerators().get(KeyCombination.valueOf("T")).run());
        assertEquals(!tournament, Constants.TOURNAMENT_MODE);
        Constants.TOURNAMENT_MODE = tournament;

        Fx.run(() -> press(scene.getRoot(), KeyCode.ESCAPE, false));
        assertFalse(stage.isFullScreen());
        assertTrue(scene.getRoot().lookup(".menu-bar").isVisible(), "Esc brings the window back");

        Fx.run(() -> {
            ((GameScene<?>) scene).toggleFullscreen();
            scene.getRoot().applyCss();
            scene.getAccelerators().get(KeyCombination.valueOf("Q")).run();
        });
        assertInstanceOf(GameSelectorScene.class, stage.getScene());
        assertFalse(stage.isFullScreen());
    }
}
