/*
 * Owned window that lists a test series' game count and its averages of turns, gold found, wumpi
 * killed and deaths, with one label pair per grid row.
 */
package de.fh.wumpus.GUI;

import de.fh.game.GUI.RoundedLabel;
import de.fh.wumpus.WumpusStatistic;

import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

/**
 * Shows the figures of a test series.
 */
public class WumpusStatisticView extends Stage
{
    public WumpusStatisticView(Stage owner, WumpusStatistic statistic)
    {
        initOwner(owner);
        setTitle("Hunt the Wumpus Statistic");

        GridPane gp = new GridPane();
        gp.setPadding(new Insets(10));
        gp.setHgap(5);
        gp.addRow(0, new Label("Nr of games:"), new Label(statistic.getNrOfGames() + ""));
        // The averages go through RoundedLabel with an argument of 3, while the game count is
        // shown as plain text.
        gp.addRow(1, new Label("Average turns:"), new RoundedLabel(statistic.getAvrgTurns(), 3));
        gp.addRow(2, new Label("Average gold found:"), new RoundedLabel(statistic.getAvrgGoldFound(), 3));
        gp.addRow(3, new Label("Average wumpi killed:"), new RoundedLabel(statistic.getAvrgWumpiKilled(), 3));
        gp.addRow(4, new Label("Average deaths:"), new RoundedLabel(statistic.getAvrgDeaths(), 3));
        // Without an explicit size, the scene takes the grid pane's preferred size.
        setScene(new Scene(gp));
    }
}
