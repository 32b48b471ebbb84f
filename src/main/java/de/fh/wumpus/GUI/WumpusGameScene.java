/*
 * JavaFX scene for Hunt the Wumpus, built on the generic grid-based scene. It loads the tile,
 * wumpus and hunter images once in init and creates a WumpusGame. It supplies the editor tools,
 * the empty tile, the level file extension and the config and statistic windows. Its render draws
 * the tiles through the base class and then every entity of the level on top.
 */
package de.fh.wumpus.GUI;

import de.fh.dataManagement.ImageHandler;
import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.GUI.MaxTurnsConfigView;
import de.fh.game.IGameStatistic;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.gui.GridBasedGameScene;
import de.fh.networking.Server;
import de.fh.wumpus.WumpusGame;
import de.fh.wumpus.WumpusGameConfig;
import de.fh.wumpus.WumpusStatistic;
import de.fh.wumpus.enums.WumpusTileType;
import de.fh.wumpus.enums.WumpusToolType;

import java.util.Arrays;
import java.util.List;

import javafx.scene.image.Image;
import javafx.stage.Stage;

public class WumpusGameScene extends GridBasedGameScene
{
    public WumpusGameScene(Stage primaryStage)
    {
        super(primaryStage, "Hunt the Wumpus");
    }

    @Override
    protected void init()
    {
        for (WumpusTileType type : WumpusTileType.values())
            ImageHandlerPreprocessor.storeImage(type.getTileImageName());
        ImageHandlerPreprocessor.storeImage("wumpus");

        // The single hunter image faces east; the other three headings are derived from it and
        // stored under the keys that Hunter.getImageName builds from its direction.
        Image hunter = ImageHandlerPreprocessor.loadImage("hunter");
        ImageHandlerPreprocessor.storeImage("hunter_NORTH", ImageHandler.turnLeft(hunter));
        ImageHandlerPreprocessor.storeImage("hunter_EAST", hunter);
        ImageHandlerPreprocessor.storeImage("hunter_SOUTH", ImageHandler.turnRight(hunter));
        ImageHandlerPreprocessor.storeImage("hunter_WEST", ImageHandler.invertHorizontally(hunter));
    }

    @Override
    protected GridBasedGame createGame()
    {
        return new WumpusGame();
    }

    @Override
    protected void showConfigView()
    {
        // The cast relies on the game being a WumpusGame, whose config is a WumpusGameConfig.
        new MaxTurnsConfigView(primaryStage, "Hunt the Wumpus Settings", Server.getInstance().getConfig(), (WumpusGameConfig) game.getConfig()).showView();
    }

    @Override
    protected ITileType[] getTileTypes()
    {
        // The editor palette uses the tool types, which add the WUMPUS tool to the four tile
        // types.
        return WumpusToolType.values();
    }

    @Override
    protected ITileType getEmptyTileType()
    {
        return WumpusTileType.EMPTY;
    }

    @Override
    protected List<String> getLevelExtensions()
    {
        return Arrays.asList("wl");
    }

    @Override
    protected void showStatisticView(IGameStatistic statistic)
    {
        new WumpusStatisticView(primaryStage, (WumpusStatistic) statistic).show();
    }

    /**
     * Draws the tiles, then the hunters and wumpi on them.
     */
    @Override
    protected void render()
    {
        // Entities are drawn after the tiles so they cover them; each image is looked up by the
        // entity's image name in the store filled in init.
        super.render();
        for (GridEntity entity : game.getLevel().getEntities())
            gc.drawImage(ImageHandlerPreprocessor.retrieveImage(entity.getImageName()), gameXToLocalX(entity.getX()), gameYToLocalY(entity.getY()));
    }
}
