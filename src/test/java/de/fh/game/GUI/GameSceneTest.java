/*
 * Exercises the JavaFX game window from the outside. Each test opens the game selector in a new
 * stage, picks Pacman VS, then presses keys, clicks the board canvas, fires buttons, accelerators
 * and menu items, and checks the resulting game, level and stage state. The static helpers find
 * controls by style class and visible text, and build key and mouse events that are fired straight
 * at a node, converting canvas-local points to scene coordinates. Scene work is passed to Fx.run
 * or Fx.call, windows opened from menu items are found by polling the open windows, and most tests
 * quit back to the selector at the end.
 */
package de.fh.game.GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.Constants;
import de.fh.Fx;
import de.fh.agent.AgentConfig;
import de.fh.dataManagement.ImageHandler;
import de.fh.game.Player;
import de.fh.game.event.GameEventType;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.game.gridBased.gui.NewLevelView;
import de.fh.networking.Server;
import de.fh.networking.ServerConfig;
import de.fh.pacman.Pacman;
import de.fh.pacman.GUI.PacmanGameScene;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGameConfig;
import de.fh.pacmanVS.VSPacmanLevel;
import de.fh.pacmanVS.VSPacmanPercept;
import de.fh.pacmanVS.bots.VSBot_AgentFacade;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanAction;
import de.fh.pacmanVS.enums.VSPacmanActionEffect;
import de.fh.pacmanVS.GUI.VSPacmanStatisticView;
import de.fh.pacmanVS.GUI.VSPacmanGameScene;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import javafx.application.Platform;
import javafx.event.Event;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

class GameSceneTest {
    /**
     * Searches every node with the "button" style class under the scene root and returns the first
     * whose text equals the given text. The cast assumes that style class is only on Buttons, and
     * orElseThrow fails the test with NoSuchElementException when no button matches. Calling
     * equals on the argument keeps a button with null text from throwing.
     */
    private static Button button(Scene scene, String text) {
        return (Button) scene.getRoot().lookupAll(".button").stream().filter(b -> text.equals(((Button) b).getText())).findFirst().orElseThrow();
    }

    /**
     * Only the first menu bar under the root is searched, and only the direct items of its
     * top-level menus, so an item inside a submenu is not found. The first item with the exact
     * text wins.
     */
    private static MenuItem menuItem(Scene scene, String text) {
        return ((MenuBar) scene.getRoot().lookup(".menu-bar")).getMenus().stream().flatMap(m -> m.getItems().stream())
                .filter(mi -> text.equals(mi.getText())).findFirst().orElseThrow();
    }

    /**
     * Builds a KEY_PRESSED event with empty character and text and only the control modifier
     * optionally set, then dispatches it at the node without a real keyboard. Fired at the root,
     * the event also passes the scene on its dispatch chain, so scene-level key handlers see it.
     */
    private static void press(Node node, KeyCode code, boolean control) {
        Event.fireEvent(node, new KeyEvent(KeyEvent.KEY_PRESSED, "", "", code, false, control, false, false));
    }

    /**
     * Lays the scene out first so localToScene uses the node's current position, then fires a
     * primary-button MOUSE_RELEASED whose scene coordinates are the converted point and whose
     * screen coordinates are the local ones. Dispatching at the node derives the local position
     * from the scene point again, so the handler sees x,y. The tests click local 40,70 and expect
     * tile 1,2 to change.
     */
    private static void click(Node node, double x, double y) {
        node.getScene().getRoot().layout();
        Point2D p = node.localToScene(x, y);
        Event.fireEvent(node, new MouseEvent(MouseEvent.MOUSE_RELEASED, p.getX(), p.getY(), x, y, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null));
    }

    /**
     * Opens the selector in a new window and chooses Pacman VS.
     */
    private static Stage openPacmanVS() throws Exception {
        return Fx.call(() -> {
            ImageHandler.initialize();
            Stage s = new Stage();
            s.setScene(new GameSelectorScene(s));
            s.show();
            // Firing the selector's Pacman VS button replaces the stage's scene with the game
            // scene, which the tests read back from stage.getScene().
            button(s.getScene(), Constants.GAME.PACMAN_VS.getName()).fire();
            return s;
        });
    }

    /**
     * Waits for a showing window that the test matches, e.g. a dialog opened by a menu item.
     */
    private static Window window(Predicate<Window> test) throws Exception {
        // Polls until some showing window passes the predicate and fails if Fx.await reports
        // false. It then looks the window up again and returns the first showing match in
        // Window.getWindows order.
        assertTrue(Fx.await(() -> Window.getWindows().stream().anyMatch(w -> w.isShowing() && test.test(w))));
        return Window.getWindows().stream().filter(w -> w.isShowing() && test.test(w)).findFirst().orElseThrow();
    }

    @Test
    void selectorOpensTheGameWhoseToolsAndHotkeysEditTheLevelAndQuitReturns() throws Exception {
        Stage stage = openPacmanVS();
        VSPacmanGameScene scene = assertInstanceOf(VSPacmanGameScene.class, stage.getScene());
        GridBasedGame game = scene.game;
        // The type selector "Canvas" returns the first Canvas under the root, the board the clicks
        // go to; the first combo box is the tool-mode box checked below.
        Canvas canvas = (Canvas) scene.getRoot().lookup("Canvas");
        ComboBox<?> modes = (ComboBox<?>) scene.getRoot().lookup(".combo-box");

        // DIGIT2 picks the wall tool and Ctrl+1 the SINGLE mode, as the assertions below show; the
        // click at 40,70 then sets tile 1,2.
        Fx.run(() -> {
            press(scene.getRoot(), KeyCode.DIGIT2, false);
            press(scene.getRoot(), KeyCode.DIGIT1, true);
            click(canvas, 40, 70);
        });
        assertEquals(TileToolMode.SINGLE, modes.getValue());
        assertEquals(VSPacmanTileType.WALL, game.getLevel().getTileAt(1, 2).getType());

        // DIGIT3 switches to the dot tool, so the same click overwrites the wall; editing alone
        // must leave the game stopped.
        Fx.run(() -> {
            press(scene.getRoot(), KeyCode.DIGIT3, false);
            click(canvas, 40, 70);
        });
        assertEquals(VSPacmanTileType.DOT, game.getLevel().getTileAt(1, 2).getType());
        assertFalse(game.isRunning());

        // Quit puts a selector scene back into the same stage.
        Fx.run(() -> menuItem(scene, "Quit").fire());
        assertInstanceOf(GameSelectorScene.class, stage.getScene());
    }

    @Test
    void fullscreenKeys() throws Exception {
        Stage stage = openPacmanVS();
        Scene scene = stage.getScene();
        // CSS is applied right after the toggle so the menu bar's visibility is read with styles
        // in effect.
        Fx.run(() -> {
            ((GameScene<?>) scene).toggleFullscreen();
            scene.getRoot().applyCss();
        });
        assertTrue(stage.isFullScreen());
        assertFalse(scene.getRoot().lookup(".menu-bar").isVisible(), "only the keys are left");

        // TOURNAMENT_MODE is a static flag other tests also see, so its value is saved before the
        // T accelerator flips it and is put back right after.
        boolean tournament = Constants.TOURNAMENT_MODE;
        Fx.run(() -> scene.getAccelerators().get(KeyCombination.valueOf("T")).run());
        assertEquals(!tournament, Constants.TOURNAMENT_MODE);
        Constants.TOURNAMENT_MODE = tournament;

        // Esc arrives as a key press, not as an accelerator, and must end fullscreen, show the
        // menu bar again and drop the left statistic column.
        Fx.run(() -> press(scene.getRoot(), KeyCode.ESCAPE, false));
        assertFalse(stage.isFullScreen());
        assertTrue(scene.getRoot().lookup(".menu-bar").isVisible(), "Esc brings the window back");
        assertNull(((BorderPane) scene.getRoot()).getLeft(), "without the fullscreen's statistic column");
        // The same wall tool and click as before show that tile edits work again after leaving
        // fullscreen.
        Fx.run(() -> {
            press(scene.getRoot(), KeyCode.DIGIT2, false);
            click(scene.getRoot().lookup("Canvas"), 40, 70);
        });
        assertEquals(VSPacmanTileType.WALL, ((VSPacmanGameScene) scene).game.getLevel().getTileAt(1, 2).getType(), "the board takes edits again");

        // Fullscreen once more, then the Q accelerator: quitting from fullscreen must return to
        // the selector and also take the stage out of fullscreen.
        Fx.run(() -> {
            ((GameScene<?>) scene).toggleFullscreen();
            scene.getRoot().applyCss();
            scene.getAccelerators().get(KeyCombination.valueOf("Q")).run();
        });
        assertInstanceOf(GameSelectorScene.class, stage.getScene());
        assertFalse(stage.isFullScreen());

        // Pacman's window has no player list: after M and Esc a joining agent is placed at the default position again
        PacmanGameScene pacman = Fx.call(() -> {
            // Fires the plain Pacman button on the selector that Quit just put back in the stage.
            button(stage.getScene(), Constants.GAME.PACMAN.getName()).fire();
            PacmanGameScene s = (PacmanGameScene) stage.getScene();
            ((GameScene<?>) s).toggleFullscreen();
            s.getRoot().applyCss();
            // M runs while in fullscreen and Esc then leaves it; the late agent is registered with
            // a null client, which registerClient accepts in these tests.
            s.getAccelerators().get(KeyCombination.valueOf("M")).run();
            press(s.getRoot(), KeyCode.ESCAPE, false);
            s.game.registerClient(null, new AgentConfig("late", Pacman.class));
            return s;
        });
        assertEquals(new Vector2(1, 1), pacman.game.getPlayerPositions().get(pacman.game.getPlayers().get(0)));
        Fx.run(pacman::quit);
    }

    @Test
    void gameControlsTestSeriesSettingsAndNewLevel() throws Exception {
        Stage stage = openPacmanVS();
        VSPacmanGameScene scene = (VSPacmanGameScene) stage.getScene();
        GridBasedGame game = scene.game;
        // Loads the example level, and a limit of three turns keeps the first run short.
        Fx.run(() -> ((GameScene<?>) scene).loadLevel(new File(Constants.LEVEL_PATH + "pmvs_example.pmvsl")));
        ((VSPacmanGameConfig) game.getConfig()).setMaxTurns(3);
        game.getSleepTimeProperty().set(0);
        VSPacman.deathHandler = null; // a death animation pauses the game while it plays
        // The buttons are looked up once and reused, since their texts change with the game state
        // (Pause reads Resume while paused, Start reads Start again once stopped).
        Button start = button(scene, "Start");
        Button pause = button(scene, "Pause");
        Button restart = button(scene, "Restart");

        Fx.run(start::fire);
        // Restart becoming enabled marks the end of the three-turn run, after which the game
        // counts as paused.
        assertTrue(Fx.await(() -> !restart.isDisabled()), "the game ends and can be restarted");
        assertTrue(game.isPaused());
        ((VSPacmanGameConfig) game.getConfig()).setMaxTurns(100000);
        Fx.run(restart::fire);
        assertFalse(game.isPaused());
        assertTrue(Fx.await(() -> !pause.isDisabled()));
        Fx.run(pause::fire);
        assertTrue(game.isPaused());
        assertTrue(Fx.await(() -> "Resume".equals(pause.getText())));
        Fx.run(pause::fire);
        assertFalse(game.isPaused());
        ((VSPacmanGameConfig) game.getConfig()).setMaxTurns(3);
        AtomicInteger stops = new AtomicInteger();
        game.addListener(e -> {
            if (e.getType() == GameEventType.GAME_STOPPED)
                stops.incrementAndGet();
        });
        // Firing the start button during the run must leave the game not running, with the button
        // reading Start again.
        Fx.run(start::fire);
        assertTrue(Fx.await(() -> !game.isRunning() && "Start".equals(start.getText())));
        assertTrue(Fx.await(() -> stops.get() == 2), "the stop, then the game thread's end");
        Fx.run(() -> menuItem(scene, "Restore Level").fire()); // the bots back on their sides

        // The Test Series item is queued with Platform.runLater rather than Fx.run, and the test
        // then polls for the window whose root is a DialogPane; 2 goes into its first text field
        // before OK.
        Platform.runLater(() -> menuItem(scene, "Test Series...").fire());
        DialogPane dialog = (DialogPane) window(w -> w.getScene().getRoot() instanceof DialogPane).getScene().getRoot();
        Fx.run(() -> {
            ((TextField) dialog.lookup(".text-field")).setText("2");
            ((Button) dialog.lookupButton(ButtonType.OK)).fire();
        });
        // OK on the dialog leads to a VSPacmanStatisticView window, which is closed by its own OK
        // button.
        Window statistic = window(w -> w instanceof VSPacmanStatisticView);
        Fx.run(() -> button(statistic.getScene(), "OK").fire());

        // The seed field is found as the first text field showing 0, so this step depends on the
        // stored seed being 0 when the test begins. Entering 7 and pressing OK must set
        // Constants.randomSeed and write the value to the server config file.
        Platform.runLater(() -> menuItem(scene, "Settings...").fire());
        Window settings = window(w -> w instanceof GameConfigView);
        Fx.run(() -> {
            ((TextField) settings.getScene().getRoot().lookupAll(".text-field").stream()
                    .filter(n -> "0".equals(((TextField) n).getText())).findFirst().orElseThrow()).setText("7");
            button(settings.getScene(), "OK").fire();
        });
        assertEquals(7, Constants.randomSeed, "the seed is used from then on");
        // A fresh ServerConfig read from that file shows the seed reached the file, not only
        // memory.
        ServerConfig stored = new ServerConfig();
        stored.loadFromXML(Constants.SERVER_CONFIG_NAME);
        assertEquals(7, stored.getRandomSeed());
        // Puts seed 0 back into the server config and its file, so the next run finds the 0 field
        // again.
        Server.getInstance().getConfig().setRandomSeed(0);
        Server.getInstance().getConfig().storeToXML(Constants.SERVER_CONFIG_NAME);

        // New Level: with an empty width OK is refused and the window stays open. 200 by 3 is then
        // accepted and ends up MAX_LEVEL_SIZE wide and MIN_LEVEL_SIZE high.
        Platform.runLater(() -> menuItem(scene, "New Level").fire());
        Window sizes = window(w -> w instanceof NewLevelView);
        // The first spinner is the width and the second the height, in lookup order, as the size
        // assertions confirm.
        List<Node> spinners = new ArrayList<>(sizes.getScene().getRoot().lookupAll(".spinner"));
        Fx.run(() -> {
            ((Spinner<?>) spinners.get(0)).getEditor().setText("");
            button(sizes.getScene(), "OK").fire();
        });
        assertTrue(sizes.isShowing(), "an empty width is refused");
        Fx.run(() -> {
            ((Spinner<?>) spinners.get(0)).getEditor().setText("200");
            ((Spinner<?>) spinners.get(1)).getEditor().setText("3");
            button(sizes.getScene(), "OK").fire();
        });
        assertTrue(Fx.await(() -> game.getLevel().getWidth() == Constants.MAX_LEVEL_SIZE));
        assertEquals(Constants.MIN_LEVEL_SIZE, game.getLevel().getHeight());
        Fx.run(() -> menuItem(scene, "Quit").fire());
    }

    /**
     * Texts of all Labels under the node, in lookup order; the cast assumes every node with the
     * label style class is a Label.
     */
    private static List<String> labels(Node node) {
        return node.lookupAll(".label").stream().map(l -> ((Label) l).getText()).toList();
    }

    @Test
    void thePlayerListFollowsEveryChangeUntilItIsLeftBehind() throws Exception {
        Stage stage = openPacmanVS();
        Scene scene = stage.getScene();
        GridBasedGame game = ((VSPacmanGameScene) scene).game;
        // Takes the window's right-hand player list before fullscreen, so the old list can be
        // checked after it is left behind.
        Node list = ((BorderPane) scene.getRoot()).getRight();
        Fx.run(() -> {
            // one agent leaves before the list has shown it, then three join and two of them leave at once
            game.registerClient(null, new AgentConfig("agent a", VSPacman.class));
            game.kickPlayer(game.getPlayers().get(0));
            for (String name : List.of("agent b", "agent c", "agent d"))
                game.registerClient(null, new AgentConfig(name, VSPacman.class));
            // Trace: agent a joins and is kicked, then b, c and d join in order, so removing index
            // 0 and index 2 takes b and d and leaves only agent c.
            game.getPlayers().removeAll(game.getPlayers().get(0), game.getPlayers().get(2));
        });
        Fx.run(() -> ((GameScene<?>) scene).toggleFullscreen()); // the window's list is left behind
        // Only agent c's label is expected, so the list applied the kick and both removals before
        // it was left behind.
        assertEquals(List.of("agent c"), labels(list).stream().filter(t -> t.startsWith("agent")).toList());
        List<String> shown = labels(list);
        // After the toggle the players are c and e, so index 0 is agent c; neither this join nor
        // c's new position at 3,1 may reach the old list.
        Fx.run(() -> game.registerClient(null, new AgentConfig("agent e", VSPacman.class)));
        Fx.run(() -> game.placePlayer(game.getPlayers().get(0).getID(), new Vector2(3, 1)));
        assertEquals(shown, labels(list), "neither the new agent nor the new position");
        Fx.run(() -> scene.getAccelerators().get(KeyCombination.valueOf("Q")).run());
    }

    @Test
    void turningAnImageSwapsItsWidthAndHeight() throws Exception {
        // A 2 by 1 image with only its left pixel red: turning right gives 1 by 2 with red at 0,0,
        // and turning left puts red at 0,1.
        Image[] turned = Fx.call(() -> {
            WritableImage image = new WritableImage(2, 1);
            image.getPixelWriter().setColor(0, 0, Color.RED);
            return new Image[] { ImageHandler.turnRight(image), ImageHandler.turnLeft(image) };
        });
        assertEquals(1, turned[0].getWidth());
        assertEquals(2, turned[0].getHeight());
        assertEquals(Color.RED, turned[0].getPixelReader().getColor(0, 0), "the left edge on top");
        assertEquals(Color.RED, turned[1].getPixelReader().getColor(0, 1), "the left edge at the bottom");
    }

    @Test
    void removingAPlacedPlayersEntityUnplacesIt() throws Exception {
        Stage stage = openPacmanVS();
        GridBasedGame game = ((VSPacmanGameScene) stage.getScene()).game;
        Canvas canvas = (Canvas) stage.getScene().getRoot().lookup("Canvas");
        // Registers agent blue, places it on tile 1,1 and fires a secondary-button MOUSE_CLICKED
        // at canvas point 40,40 to open the context menu for that tile.
        Player player = Fx.call(() -> {
            game.registerClient(null, new AgentConfig("blue", VSPacman.class));
            game.placePlayer(game.getPlayers().get(0).getID(), new Vector2(1, 1));
            canvas.getScene().getRoot().layout();
            Point2D p = canvas.localToScene(40, 40);
            Event.fireEvent(canvas, new MouseEvent(MouseEvent.MOUSE_CLICKED, p.getX(), p.getY(), 40, 40, MouseButton.SECONDARY, 1,
                    false, false, false, false, false, false, true, false, false, false, null));
            return game.getPlayers().get(0);
        });
        // The context menu is a window of its own, found by polling; firing its first item is what
        // takes the placed player off the level.
        ContextMenu menu = (ContextMenu) window(w -> w instanceof ContextMenu);
        Fx.run(() -> {
            menu.getItems().get(0).fire();
            menu.hide();
            // A BOT_R bot at 12,1 gives the other side an entity, so the unplaced player is left
            // as the only thing keeping the game from being startable.
            game.getLevel().useTool(new TileTool(VSPToolType.BOT_R), TileToolMode.SINGLE, new boolean[3], 12, 1, 12, 1);
            game.checkStartability();
        });
        assertFalse(game.getPlayerPositions().containsKey(player), "shown as not placed");
        assertFalse(game.getStartableProperty().get(), "one entity each side, but the player is not placed");
        // Placing at 2,1 must put the same Player's entity back on the level.
        Fx.run(() -> game.placePlayer(player.getID(), new Vector2(2, 1)));
        assertSame(player.getEntity(), game.getLevel().getEntityAt(2, 1), "placed again");
        Fx.run(() -> menuItem(stage.getScene(), "Quit").fire());
    }

    /**
     * Two bots that always go east on a 4x2 level with a dot on each side below them: the blue one dies on the red
     * ghost in the second and last turn.
     */
    @Test
    void aDeathInTheLastTurnEndsTheGameOnce() throws Exception {
        Stage stage = openPacmanVS();
        GridBasedGame game = ((VSPacmanGameScene) stage.getScene()).game;
        // For x 1 and 3, each pass puts a dot at x,1 and a VSPacman at x,0 on the 4 by 2 level,
        // driven by a bot that ignores its percepts and always goes east.
        VSPacmanLevel level = new VSPacmanLevel(4, 2);
        for (int x : new int[] { 1, 3 }) {
            level.getTileAt(x, 1).setType(VSPacmanTileType.DOT);
            VSPacman vsp = new VSPacman(x, 0, level);
            level.placeEntity(vsp, x, 0);
            vsp.init();
            VSBot_AgentFacade bot = new VSBot_AgentFacade(vsp, VSPToolType.BOT_R) {
                public void updateState(VSPacmanPercept percept, VSPacmanActionEffect actionEffect) {
                }

                public VSPacmanAction action() {
                    return VSPacmanAction.GO_EAST;
                }
            };
            vsp.setParticipant(bot);
            level.getBots().add(bot);
        }
        // The hand-built level replaces the scene's level, and the limit of two turns makes the
        // death fall in the last turn.
        game.setLevel(level);
        ((VSPacmanGameConfig) game.getConfig()).setMaxTurns(2);
        game.getSleepTimeProperty().set(0);
        AtomicInteger gamesOver = new AtomicInteger();
        game.addListener(e -> {
            if (e.getType() == GameEventType.GAME_OVER)
                gamesOver.incrementAndGet();
        });
        // start is called directly rather than through the Start button.
        game.start();
        assertTrue(Fx.await(() -> gamesOver.get() == 1));
        // Waits 1.5 s after the first GAME_OVER so a death animation has time to finish before the
        // count is checked again.
        Thread.sleep(1500);
        assertEquals(1, gamesOver.get(), "no second game after the death animation");
        // The bot added first, the one at x 1, must have died exactly once.
        assertEquals(1, ((VSPacman) level.getBots().get(0).getEntity()).getDeathCount());
        assertTrue(game.isRunning() && game.isPaused(), "waiting for a restart");
        Fx.run(() -> menuItem(stage.getScene(), "Quit").fire());
    }

    @Test
    void aDeathPlaysTheExplosionWhileTheGameWaits() throws Exception {
        Stage stage = openPacmanVS();
        GridBasedGame game = ((VSPacmanGameScene) stage.getScene()).game;
        // Blue at 7,1 and red at 8,1 are placed on the scene's current level and initialized; no
        // game is started.
        VSPacman blue = new VSPacman(7, 1, game.getLevel());
        VSPacman red = new VSPacman(8, 1, game.getLevel());
        for (VSPacman vsp : List.of(blue, red)) {
            game.getLevel().placeEntity(vsp, vsp.getX(), vsp.getY());
            vsp.init();
        }
        // act is called directly on the entity, so the pause comes from the death itself, not from
        // a running game.
        assertEquals(VSPacmanActionEffect.DIED, blue.act(VSPacmanAction.GO_EAST), "eaten by the ghost on its side");
        assertTrue(game.isPaused(), "the explosion holds the game");
        assertTrue(Fx.await(() -> !game.isPaused()), "until it has played");
        Fx.run(() -> menuItem(stage.getScene(), "Quit").fire());
    }
}
