package de.fh.game.GUI;

import de.fh.Constants;
import de.fh.game.Game;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;
import de.fh.game.event.GameEventType;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.networking.Server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TextInputDialog;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * Base-class of the scenes in which a game is edited, played and watched.
 *
 * @param <G> the game of the scene
 */
public abstract class GameScene<G extends Game<?>> extends Scene {
    protected final Stage primaryStage;
    protected G game;
    protected final BorderPane rootBP;

    private Button startStopB;
    private Button pauseB;
    private Button restartB;

    /**
     * true from the end of a game until it is started, restarted or stopped
     */
    private volatile boolean gameOver;

    public GameScene(Stage primaryStage, String title) {
        super(new BorderPane());
        this.primaryStage = primaryStage;
        this.rootBP = (BorderPane) getRoot();

        // Called in this order: createGame runs after init, and setupGUI runs after createGame
        // because it binds menu items to the game's running property.
        init();
        game = createGame();
        setupGUI();

        // These properties and events can change on the game's own thread, so the controls are
        // always updated later on the JavaFX thread.
        ChangeListener<Boolean> update = (obs, oldV, newV) -> Platform.runLater(this::updateGameControls);
        game.getRunningProperty().addListener(update);
        game.getPausedProperty().addListener(update);
        ((GridBasedGame) game).getStartableProperty().addListener(update);
        game.addListener(e -> {
            // Every event rewrites the flag, so it stays true only until the next event after
            // GAME_OVER. It is volatile because it is written from the listener and read on the
            // JavaFX thread.
            gameOver = e.getType() == GameEventType.GAME_OVER;
            Platform.runLater(this::updateGameControls);
        });

        // Esc leaves the fullscreen layout as well as the fullscreen
        primaryStage.setFullScreenExitKeyCombination(KeyCombination.NO_MATCH);
        // A filter sees Esc before any node in the scene can consume it.
        addEventFilter(KeyEvent.KEY_PRESSED, ke -> {
            if (ke.getCode() == KeyCode.ESCAPE && primaryStage.isFullScreen())
                toggleFullscreen();
        });

        primaryStage.setTitle(title);
        primaryStage.setScene(this);
        primaryStage.sizeToScene();
        primaryStage.centerOnScreen();
        // Started last, once the scene is shown; quit() stops it again.
        Server.getInstance().startClientConnector(game);
    }

    /**
     * Called first: prepares the images and colours of the scene.
     */
    protected abstract void init();

    protected abstract G createGame();

    /**
     * Builds the menu bar, the main pane and the status bar on an empty root, and sets up their input.
     */
    protected void setupGUI() {
        // Clearing the root lets setupGUI run again to rebuild the layout without keeping the old
        // nodes.
        rootBP.getChildren().clear();
        MenuItem newMI = new MenuItem("New Level");
        newMI.setAccelerator(KeyCombination.valueOf("Shortcut+N"));
        newMI.setOnAction(ae -> newLevel());
        MenuItem loadMI = new MenuItem("Load Level...");
        loadMI.setAccelerator(KeyCombination.valueOf("Shortcut+O"));
        loadMI.setOnAction(ae -> {
            File file = createLevelChooser().showOpenDialog(primaryStage);
            if (file != null)
                loadLevel(file);
        });
        MenuItem saveMI = new MenuItem("Save Level...");
        saveMI.setAccelerator(KeyCombination.valueOf("Shortcut+S"));
        saveMI.setOnAction(ae -> {
            File file = createLevelChooser().showSaveDialog(primaryStage);
            if (file != null)
                saveLevel(file);
        });
        MenuItem restoreMI = new MenuItem("Restore Level");
        restoreMI.setOnAction(ae -> restoreMap());
        MenuItem settingsMI = new MenuItem("Settings...");
        settingsMI.setOnAction(ae -> showConfigView());
        MenuItem quitMI = new MenuItem("Quit");
        quitMI.setOnAction(ae -> quit());
        // Items that change the level or the settings are off while the game runs. Save and Quit
        // stay usable.
        for (MenuItem mi : List.of(newMI, loadMI, restoreMI, settingsMI))
            mi.disableProperty().bind(game.getRunningProperty());
        Menu fileMenu = new Menu("File", null, newMI, loadMI, saveMI, restoreMI, new SeparatorMenuItem(), settingsMI, new SeparatorMenuItem(), quitMI);

        MenuItem startMI = new MenuItem("Start / Stop");
        startMI.setOnAction(ae -> toggleGameStart());
        MenuItem pauseMI = new MenuItem("Pause / Resume");
        pauseMI.setOnAction(ae -> togglePause());
        MenuItem restartMI = new MenuItem("Restart");
        restartMI.setOnAction(ae -> restartGame());
        MenuItem seriesMI = new MenuItem("Test Series...");
        seriesMI.disableProperty().bind(game.getRunningProperty());
        seriesMI.setOnAction(ae -> runTestSeries());
        Menu gameMenu = new Menu("Game", null, startMI, pauseMI, restartMI, new SeparatorMenuItem(), seriesMI);

        MenuItem fullscreenMI = new MenuItem("Fullscreen");
        fullscreenMI.setAccelerator(KeyCombination.valueOf("F11"));
        fullscreenMI.setOnAction(ae -> toggleFullscreen());
        MenuBar menuBar = new MenuBar(fileMenu, gameMenu);
        menuBar.getMenus().addAll(createCustomMenus());
        // A "View" menu from createCustomMenus is reused if its text matches exactly; otherwise
        // one is appended. Fullscreen always comes first in it.
        Menu viewMenu = menuBar.getMenus().stream().filter(m -> m.getText().equals("View")).findFirst().orElse(null);
        if (viewMenu == null)
            menuBar.getMenus().add(viewMenu = new Menu("View"));
        viewMenu.getItems().add(0, fullscreenMI);

        rootBP.setTop(menuBar);
        rootBP.setCenter(createMainPane());
        rootBP.setBottom(createStatusBar());
        setupInput();
    }

    protected abstract List<Menu> createCustomMenus();

    protected abstract Pane createMainPane();

    protected abstract Node createStatusBar();

    protected abstract void setupInput();

    /**
     * @return the extensions of the game's level files, without dot
     */
    protected abstract List<String> getLevelExtensions();

    protected abstract void showConfigView();

    protected abstract void showStatisticView(IGameStatistic statistic);

    protected abstract void newLevel();

    /**
     * @return the tool bar with the start/stop, pause and restart buttons
     */
    protected Node createGameControlToolBar() {
        // None of the three buttons take the keyboard focus, so key presses stay with the scene.
        startStopB = new Button();
        startStopB.setFocusTraversable(false);
        startStopB.setOnAction(ae -> toggleGameStart());
        pauseB = new Button();
        pauseB.setFocusTraversable(false);
        pauseB.setOnAction(ae -> togglePause());
        restartB = new Button("Restart");
        restartB.setFocusTraversable(false);
        restartB.setOnAction(ae -> restartGame());
        // Sets the texts and states before the game reports its first change.
        updateGameControls();
        return new ToolBar(startStopB, pauseB, restartB);
    }

    /**
     * Start is enabled while stopped only if the level is startable. Pause works only while
     * running and not over; Restart only once over. A game over leaves the game paused, yet the
     * button still reads "Pause".
     */
    private void updateGameControls() {
        boolean running = game.isRunning();
        startStopB.setText(running ? "Stop" : "Start");
        startStopB.setDisable(!running && !((GridBasedGame) game).getStartableProperty().get());
        pauseB.setText(game.isPaused() && !gameOver ? "Resume" : "Pause");
        pauseB.setDisable(!running || gameOver);
        restartB.setDisable(!running || !gameOver);
    }

    protected void toggleGameStart() {
        if (game.isRunning())
            game.stop();
        else
            game.start();
    }

    private void togglePause() {
        // After a game over the game waits paused for a restart, so it cannot be resumed here.
        if (!game.isRunning() || gameOver)
            return;
        if (game.isPaused())
            game.unpause();
        else
            game.pause();
    }

    /**
     * Plays the level again once a game is over.
     */
    protected void restartGame() {
        // Does nothing unless the game is running and over.
        if (game.isRunning() && gameOver)
            game.restart();
    }

    /**
     * Brings back the level as it was when the game last started.
     */
    protected void restoreMap() {
        if (game.isRunning())
            return;
        // The backup level name is a fixed constant, so only the most recent backup can be brought
        // back.
        game.getLevelManager().resetLevel(Constants.RESET_BACKUP_LEVEL_NAME);
        game.onLevelRestored();
    }

    protected void loadLevel(File file) {
        try {
            game.getLevelManager().loadLevel(file);
            game.onLevelLoaded();
        } catch (IOException e) {
            // A failed load is only reported; onLevelLoaded is then not called.
            System.err.println("Could not load " + file + ": " + e);
        }
    }

    protected void saveLevel(File file) {
        try {
            game.getLevelManager().saveLevel(file);
        } catch (IOException e) {
            System.err.println("Could not save " + file + ": " + e);
        }
    }

    private FileChooser createLevelChooser() {
        File dir = new File(Constants.LEVEL_PATH);
        // The chooser needs an existing initial directory, so the directory is created first.
        dir.mkdirs();
        FileChooser fc = new FileChooser();
        fc.setInitialDirectory(dir);
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("Level files",
                getLevelExtensions().stream().map(e -> "*." + e).collect(Collectors.toList())));
        return fc;
    }

    protected void toggleFullscreen() {
        primaryStage.setFullScreen(!primaryStage.isFullScreen());
    }

    /**
     * Stops the game and the client connector and goes back to the game selector.
     */
    protected void quit() {
        // Fullscreen is left before the scene changes, so the selector never opens fullscreen.
        primaryStage.setFullScreen(false);
        game.stop();
        Server.getInstance().stopClientConnector();
        primaryStage.setScene(new GameSelectorScene(primaryStage));
        primaryStage.sizeToScene();
    }

    /**
     * Asks for a number of games and plays them one after the other, then shows their statistic.
     */
    private void runTestSeries() {
        TextInputDialog dialog = new TextInputDialog("10");
        dialog.initOwner(primaryStage);
        dialog.setTitle("Test Series");
        dialog.setHeaderText("Number of games:");
        dialog.showAndWait().ifPresent(text -> {
            try {
                // Surrounding spaces are allowed. A count of zero or less starts nothing; text
                // that is not a number is only reported.
                int games = Integer.parseInt(text.trim());
                if (games > 0) {
                    // The series blocks while it plays, so it runs off the JavaFX thread. As a
                    // daemon, the thread cannot keep the program alive.
                    Thread thread = new Thread(() -> runTestSeries(games));
                    thread.setDaemon(true);
                    thread.start();
                }
            } catch (NumberFormatException e) {
                System.err.println("Not a number: " + text);
            }
        });
    }

    private void runTestSeries(int games) {
        // With a local agent configured, the series is abandoned if that agent cannot be
        // registered.
        if (Server.getInstance().getConfig().isRunWithLocalAgent() && !game.registerLocalAgent())
            return;
        if (!game.prepareGameStart())
            return;
        List<IGameResult> results = new ArrayList<>();
        try {
            // The first run uses the start prepared above and each later run restarts the game.
            // Stopping the game ends the series early.
            for (int i = 0; i < games && game.isRunning(); i++) {
                if (i > 0 && !game.restart())
                    break;
                game.executeSingleRun();
                results.add(game.calcResult());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        game.endGame();
        if (!results.isEmpty()) {
            IGameStatistic statistic = game.calcStatistic(results);
            Platform.runLater(() -> showStatisticView(statistic));
        }
    }
}
