package de.fh;

import de.fh.dataManagement.ImageHandler;
import de.fh.game.GUI.GameSelectorScene;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Starts the server's window on the game selector. Run it from the repository root: images and levels are read from data/.
 */
public class Main extends Application
{
    @Override
    public void start(Stage primaryStage)
    {
        ImageHandler.initialize();
        primaryStage.setScene(new GameSelectorScene(primaryStage));
        primaryStage.show();
    }

    public static void main(String[] args)
    {
        launch(args);
    }
}
