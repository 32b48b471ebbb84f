/*
 * Builds a menu scene with one button per Constants.GAME entry, a Quit button and a prompt label
 * stacked in a centered VBox. Clicking a game button builds that game's scene class by reflection,
 * handing it the same stage, and Quit ends the JavaFX application.
 */
package de.fh.game.GUI;

import de.fh.Constants;

import java.lang.reflect.InvocationTargetException;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;

/**
 * Scene mit dem der Nutzer ein Spiel auswählen kann
 *
 */
public class GameSelectorScene extends Scene {
    public GameSelectorScene(Stage primaryStage) {
        // Scene requires its root at construction, so an empty BorderPane is passed here and
        // fetched back via getRoot to fill it.
        super(new BorderPane());
        BorderPane rootBP = (BorderPane) getRoot();
        primaryStage.setTitle("New Game");

        // Laden der Spiele Mit Hilfe von GAME welches die Namen und Pfade der
        // GameScene enthält
        VBox vb = new VBox();
        vb.setPrefWidth(300);
        vb.setAlignment(Pos.CENTER);
        vb.setPadding(new Insets(20));
        vb.setSpacing(20);
        Label label = new Label("Please select a game");
        vb.getChildren().add(label);

        for (Constants.GAME game : Constants.GAME.values()) {
            Button button = new Button(game.getName());
            button.setOnAction(ae -> {
                try {
                    // Uses the first public constructor, which must take exactly one Stage
                    // argument; the new instance is discarded, and any failure is only printed
                    // while this menu stays shown.
                    Class.forName(game.getGameSceneClass()).getConstructors()[0].newInstance(primaryStage);
                } catch (InstantiationException | IllegalAccessException | IllegalArgumentException
                        | InvocationTargetException | SecurityException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            });
            vb.getChildren().add(button);
        }

        // Anlegen des Quit Buttons
        Button quit = new Button("Quit");
        quit.setOnAction(ae -> Platform.exit());
        vb.getChildren().add(quit);

        rootBP.setCenter(vb);
        // Key presses anywhere under the root go to GUIUtil together with the root pane.
        rootBP.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, rootBP));
    }
}
