/*
 * Modal dialog that asks for the width and height of a new level. A caller builds it with create
 * and then calls showView, which lays out two editable spinners and blocks in showAndWait until OK
 * or Cancel closes the window, then returns the size field. Only an OK with two valid values
 * replaces that field, so cancelling or closing the window returns the initial (0, 0).
 */
package de.fh.game.gridBased.gui;

import de.fh.Constants;
import de.fh.game.GUI.GUIUtil;
import de.fh.util.Vector2;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Modality;
import javafx.stage.Stage;

/**
 * Asks for the size of a new level.
 */
public class NewLevelView extends Stage
{
    private Vector2 size = new Vector2(0, 0);

    private NewLevelView(Stage primaryStage)
    {
        initOwner(primaryStage);
        initModality(Modality.APPLICATION_MODAL);
        setTitle("New Level");
    }

    public static NewLevelView create(Stage primaryStage)
    {
        return new NewLevelView(primaryStage);
    }

    /**
     * @return the chosen width and height, (0, 0) when cancelled
     */
    public Vector2 showView()
    {
        // Both spinners are bounded by the level size limits in Constants and start at 15. Because
        // they are editable, typed text only becomes their value once it is committed.
        Spinner<Integer> widthS = new Spinner<>(Constants.MIN_LEVEL_SIZE, Constants.MAX_LEVEL_SIZE, 15);
        Spinner<Integer> heightS = new Spinner<>(Constants.MIN_LEVEL_SIZE, Constants.MAX_LEVEL_SIZE, 15);
        widthS.setEditable(true);
        heightS.setEditable(true);

        GridPane gp = new GridPane();
        gp.setPadding(new Insets(10));
        gp.setHgap(5);
        gp.setVgap(5);
        gp.addRow(0, new Label("Width:"), widthS);
        gp.addRow(1, new Label("Height:"), heightS);

        Button ok = new Button("OK");
        ok.setDefaultButton(true);
        ok.setOnAction(ae ->
        {
            // commitValue parses the typed text into the value. Unparsable text throws
            // NumberFormatException, and returning here keeps the dialog open with size unchanged.
            try
            {
                widthS.commitValue();
                heightS.commitValue();
            }
            catch (NumberFormatException e)
            {
                return;
            }
            // A missing value also leaves the dialog open, so size is only set from two real
            // numbers.
            if (widthS.getValue() == null || heightS.getValue() == null)
                return;
            size = new Vector2(widthS.getValue(), heightS.getValue());
            close();
        });
        Button cancel = new Button("Cancel");
        cancel.setCancelButton(true);
        cancel.setOnAction(ae -> close());
        HBox hb = new HBox(5, ok, cancel);
        hb.setPadding(new Insets(5));
        hb.setAlignment(Pos.CENTER);

        BorderPane bp = new BorderPane(gp);
        bp.setBottom(hb);
        bp.setOnKeyPressed(ke -> GUIUtil.fireButtonsOnEnter(ke, bp));
        setScene(new Scene(bp));
        showAndWait();
        return size;
    }
}
