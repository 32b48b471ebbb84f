/*
 * Supplies the Pacman-specific hooks of the generic grid game scene. init stores the five images
 * and sets the colours. The overrides provide the game, the tool types, the empty tile type, the
 * level extension, the settings dialog and the statistic window. The casts to PacmanGameConfig and
 * PacmanStatistic rely on the game being the PacmanGame created here.
 */
package de.fh.pacman.GUI;

import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.GUI.MaxTurnsConfigView;
import de.fh.game.IGameStatistic;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.gui.GridBasedGameScene;
import de.fh.networking.Server;
import de.fh.pacman.PacmanGame;
import de.fh.pacman.PacmanGameConfig;
import de.fh.pacman.PacmanStatistic;
import de.fh.pacman.enums.PacmanTileType;
import de.fh.pacman.enums.PacmanToolType;

import java.util.Arrays;
import java.util.List;

import javafx.scene.paint.Color;
import javafx.stage.Stage;

public class PacmanGameScene extends GridBasedGameScene {

    public PacmanGameScene(Stage primaryStage) {
        super(primaryStage, "Pacman");
    }

    @Override
    protected void init() {
        // The images are stored under these names, and the image names of tiles and entities, such
        // as "pacman" and "pacman_ghost", are looked up by them when drawing.
        for (String name : new String[] { "pacman", "pacman_ghost", "pacman_wall", "pacman_dot", "pacman_empty" })
            ImageHandlerPreprocessor.storeImage(name);

        backgroundColor = Color.GREY;
        emptyTileColor = Color.BLACK;
        mouseBoxColor = Color.WHITE;
    }

    @Override
    protected PacmanGame createGame() {
        return new PacmanGame();
    }

    @Override
    protected void showConfigView() {
        new MaxTurnsConfigView(primaryStage, "Pacman Settings", Server.getInstance().getConfig(), (PacmanGameConfig) game.getConfig()).showView();
    }

    @Override
    protected ITileType[] getTileTypes() {
        return PacmanToolType.values();
    }

    @Override
    protected ITileType getEmptyTileType() {
        return PacmanTileType.EMPTY;
    }

    @Override
    protected List<String> getLevelExtensions() {
        // Levels are opened and saved with the pml extension, the text format read and written by
        // PacmanLevelParser.
        return Arrays.asList("pml");
    }

    @Override
    protected void showStatisticView(IGameStatistic statistic) {
        new PacmanStatisticView(primaryStage, (PacmanStatistic) statistic).show();
    }

    /**
     * Draws the tiles, then the Pacmans and ghosts on them.
     */
    @Override
    protected void render() {
        // The base class draws first, so the Pacmans and ghosts are painted over their tiles.
        super.render();
        for (GridEntity entity : game.getLevel().getEntities())
            gc.drawImage(ImageHandlerPreprocessor.retrieveImage(entity.getImageName()), gameXToLocalX(entity.getX()), gameYToLocalY(entity.getY()));
    }
}
