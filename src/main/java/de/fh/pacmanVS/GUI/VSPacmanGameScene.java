/*
 * Builds the sprites for a two-team Pacman variant, draws the tile grid and its entities, and
 * plays the explosion shown when an entity dies. init tints shared templates with a blue and a red
 * team colour and stores each result under names ending in a compass direction, and render and
 * renderEntity then look those names up by tile type, image name or entity direction. The
 * constructor routes VSPacman's static death handler to showDeathAnimation, which pauses the game
 * and resumes it only when the explosion transition finishes.
 */
package de.fh.pacmanVS.GUI;

import de.fh.Constants;
import de.fh.dataManagement.ImageHandler;
import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.IGameStatistic;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.gui.GridBasedGameScene;
import de.fh.networking.Server;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.VSPacmanGameConfig;
import de.fh.pacmanVS.VSPacmanStatistic;
import de.fh.pacmanVS.enums.Team;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import javafx.animation.Animation;
import javafx.animation.ParallelTransition;
import javafx.animation.Transition;
import javafx.animation.TranslateTransition;
import javafx.scene.image.Image;
import javafx.scene.image.WritableImage;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Duration;

public class VSPacmanGameScene extends GridBasedGameScene {

    public VSPacmanGameScene(Stage primaryStage) {
        super(primaryStage, "Pacman VS");
        // The handler is a static field, so constructing another scene replaces it; the window
        // check skips the animation while this scene is not shown.
        VSPacman.deathHandler = (x, y) -> { if (getWindow() != null) showDeathAnimation(x, y); };
    }


    @Override
    protected void setupGUI() {
        super.setupGUI();

        this.togglePlacePlayersInEditor();
    }

    @Override
    protected void init() {
        // The hex strings are completed below in the "#RRGGBBAA" form, so pacmen get full alpha
        // (FF) while the two ghost colours are partly transparent with different alpha values.
        final String colorBlue = "1f4beb";
        final String colorRed = "ff0701";
        final String pmBlue = "pacman_blue";
        final String pmRed = "pacman_red";
        final String gBlue = "ghost_blue";
        final String gRed = "ghost_red";

        ImageHandlerPreprocessor.storeImage("pacman_template");
        Image tmp = ImageHandlerPreprocessor.retrieveImage("pacman_template");

        ImageHandlerPreprocessor.storeImageOrDefault(pmBlue,
                ImageHandler.colorTransparency(tmp, Color.valueOf("#" + colorBlue + "FF")));
        ImageHandlerPreprocessor.storeImageOrDefault(pmRed,
                ImageHandler.colorTransparency(tmp, Color.valueOf("#" + colorRed + "FF")));

        ImageHandlerPreprocessor.storeImage("ghost_template");
        tmp = ImageHandlerPreprocessor.retrieveImage("ghost_template");

        ImageHandlerPreprocessor.storeImageOrDefault(gBlue,
                ImageHandler.colorTransparency(tmp, Color.valueOf("#" + colorBlue + "A0")));
        ImageHandlerPreprocessor.storeImageOrDefault(gRed,
                ImageHandler.colorTransparency(tmp, Color.valueOf("#" + colorRed + "B0")));

        // Just add _SOUTH to get the name of the variation.
        tmp = ImageHandlerPreprocessor.retrieveImage(pmBlue);
        storeImagesForEachDirection(pmBlue + "_bot", tmp);
        tmp = ImageHandlerPreprocessor.retrieveImage(pmRed);
        storeImagesForEachDirection(pmRed + "_bot", tmp);
        tmp = ImageHandlerPreprocessor.retrieveImage(gBlue);
        storeImagesForEachDirection(gBlue + "_bot", tmp);
        tmp = ImageHandlerPreprocessor.retrieveImage(gRed);
        storeImagesForEachDirection(gRed + "_bot", tmp);

        Image imgG = ImageHandlerPreprocessor.loadImage("ghost_border");
        Image imgP = ImageHandlerPreprocessor.loadImage("pacman_border");
        Image tmpB;
        Image tmpR;

        // Retrieving pmBlue still yields the plain tinted image, because
        // storeImagesForEachDirection only stores names with a direction suffix and never
        // overwrites the bare name.
        tmpB = ImageHandler.mergeImagesWithTransparency(ImageHandlerPreprocessor.retrieveImage(pmBlue), imgP);
        storeImagesForEachDirection(pmBlue, tmpB);
        tmpR = ImageHandler.mergeImagesWithTransparency(ImageHandlerPreprocessor.retrieveImage(pmRed), imgP);
        storeImagesForEachDirection(pmRed, tmpR);
        tmpB = ImageHandler.mergeImagesWithTransparency(ImageHandlerPreprocessor.retrieveImage(gBlue), imgG);
        storeImagesForEachDirection(gBlue, tmpB);
        tmpR = ImageHandler.mergeImagesWithTransparency(ImageHandlerPreprocessor.retrieveImage(gRed), imgG);
        storeImagesForEachDirection(gRed, tmpR);

        ImageHandlerPreprocessor.storeImage("empty", ImageHandler.createImage(Color.BLACK, 16, 16));



        // Each wall sheet is split into 16x16 pieces, 4 by 3, which are later fetched by appending
        // an index to the sheet name, as with "pacman_wall_blue0".
        ImageHandlerPreprocessor.storeSubImages("pacman_wall_blue", 16, 16, 4, 3);
        ImageHandlerPreprocessor.storeSubImages("pacman_wall_red", 16, 16, 4, 3);

        // The "ghostVS" icon takes the first of two pieces cut from the blue ghost, merges it over
        // the red ghost, and drops the transparency so the result is opaque.
        tmp = ImageHandler.createSubImages(ImageHandlerPreprocessor.retrieveImage(gBlue), 2, 1)[0];
        tmp = ImageHandler.mergeImages(ImageHandlerPreprocessor.retrieveImage(gRed), tmp);
        tmp = ImageHandler.removeTransparency(tmp);
        ImageHandlerPreprocessor.storeImage("ghostVS", tmp);

        ImageHandlerPreprocessor.storeImage("cherry");

        ImageHandlerPreprocessor.storeImage(VSPToolType.EMPTY.getIconImageName());
        ImageHandlerPreprocessor.storeImage(VSPToolType.DOT.getIconImageName());

        // The wall tool icon is assembled on an empty canvas from four wall pieces at offsets 0
        // and 16, with the blue pieces in the left column and the red pieces in the right.
        Image img = new WritableImage(Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);
        img = ImageHandler.mergeImages(img, ImageHandlerPreprocessor.retrieveImage("pacman_wall_blue0"));
        img = ImageHandler.mergeImages(img, ImageHandlerPreprocessor.retrieveImage("pacman_wall_blue4"), 0, 16);
        img = ImageHandler.mergeImages(img, ImageHandlerPreprocessor.retrieveImage("pacman_wall_red1"), 16, 0);
        img = ImageHandler.mergeImages(img, ImageHandlerPreprocessor.retrieveImage("pacman_wall_red5"), 16, 16);
        ImageHandlerPreprocessor.storeImage(VSPToolType.WALL.getIconImageName(), img);

        backgroundColor = Color.GREY;
        emptyTileColor = Color.BLACK;
        mouseBoxColor = Color.WHITE;
    }

    /**
     * The source image is taken as facing east, so north is a left turn, south a right turn and
     * west a horizontal mirror; renderEntity finds these keys by appending the entity's direction.
     */
    private void storeImagesForEachDirection(String name, Image img) {

        ImageHandlerPreprocessor.storeImage(name + "_NORTH", ImageHandler.turnLeft(img));
        ImageHandlerPreprocessor.storeImage(name + "_SOUTH", ImageHandler.turnRight(img));
        ImageHandlerPreprocessor.storeImage(name + "_WEST", ImageHandler.invertHorizontally(img));
        ImageHandlerPreprocessor.storeImage(name + "_EAST", img);
    }

    @Override
    protected VSPacmanGame createGame() {
        return new VSPacmanGame();
    }


    @Override
    protected void showConfigView() {
        new VSPacmanGameConfigView(primaryStage, Server.getInstance().getConfig(), (VSPacmanGameConfig) game.getConfig()).showView();
    }

    @Override
    protected ITileType[] getTileTypes() {
        // Editor palette; BOT_R is the only bot tool offered.
        List<VSPToolType> types = new LinkedList<>();
        types.add(VSPToolType.EMPTY);
        types.add(VSPToolType.WALL);
        types.add(VSPToolType.DOT);
        types.add(VSPToolType.BOT_R);
        return types.toArray(new ITileType[types.size()]);
    }

    @Override
    protected ITileType getEmptyTileType() {
        // render compares tile types against this VSPacmanTileType value, not against the
        // VSPToolType.EMPTY palette entry.
        return VSPacmanTileType.EMPTY;
    }

    @Override
    protected List<String> getLevelExtensions() {
        return Arrays.asList("pmvsl");
    }

    @Override
    protected void showStatisticView(IGameStatistic statistic) {
        VSPacmanStatisticView.create(primaryStage, (VSPacmanStatistic) statistic).showView();
    }


    @Override
    protected void render() {
        // Each tile is handled in one of three cases: empty with no entity is filled black; a tile
        // with an entity gets its background (black for an empty type, otherwise the type's image)
        // and then the entity on top; any other tile draws its own image name.
        clearCanvas();

        Tile[][] tiles = game.getLevel().getTiles();
        for(int x = 0; x < tiles.length; x++) {
            // The row count is read from the first column, so the grid is assumed to be
            // rectangular.
            for(int y = 0; y < tiles[0].length; y++) {
                if(tiles[x][y].getType() == this.getEmptyTileType() && tiles[x][y].getEntity() == null) {
                    gc.setFill(emptyTileColor);
                    gc.fillRect(gameXToLocalX(x), gameYToLocalY(y), Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);
                } else if (tiles[x][y].getEntity() != null) {
                    if(tiles[x][y].getType() == this.getEmptyTileType()) {
                        gc.setFill(emptyTileColor);
                        gc.fillRect(gameXToLocalX(x), gameYToLocalY(y), Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);
                    } else {
                        gc.drawImage(ImageHandlerPreprocessor.retrieveImage(tiles[x][y].getType().getTileImageName()), gameXToLocalX(x), gameYToLocalY(y));
                    }
                    // Every entity on the level is cast to VSPacman here.
                    renderEntity((VSPacman) tiles[x][y].getEntity(), gameXToLocalX(x), gameYToLocalY(y));
                } else {
                    gc.drawImage(ImageHandlerPreprocessor.retrieveImage(tiles[x][y].getImageName()), gameXToLocalX(x), gameYToLocalY(y));
                }
            }
        }

        // Remaining turns are the configured maximum minus the current turn, for example 300 - 120
        // = 180; the text is drawn at the x of the middle column and 20 pixels from the top.
        int remainingTurns = ((VSPacmanGameConfig) game.getConfig()).getMaxTurns() - ((VSPacmanGame) game).getTurn();
        gc.setFill(Color.WHITE);
        gc.fillText("Verbleibende Runden: " + remainingTurns, gameXToLocalX(game.getLevel().getWidth() / 2), 20);
    }

    private void renderEntity(VSPacman entity, double x, double y) {
        if(entity == null) {
            return;
        }
        String customImageName = entity.getCustomImageName();
        // The direction set for a custom image is built once, on first use, and the "_SOUTH" key
        // serves as the marker that it already exists.
        if(ImageHandler.discoveredImage(customImageName)) {
            if(!ImageHandler.hasImage(customImageName + "_SOUTH")) {
                storeImagesForEachDirection(customImageName, ImageHandlerPreprocessor.loadImage(customImageName));
            }
            gc.drawImage(ImageHandlerPreprocessor.retrieveImage(customImageName + "_" + entity.getDir()), x, y);
        } else {
            gc.drawImage(ImageHandlerPreprocessor.retrieveImage(entity.getImageName()), x, y);
        }
    }


    /**
     * This animation has to be synchronized with gameplay. Therefore the game is paused through this call.
     *
     * @param x tile column of the dying entity
     * @param y tile row of the dying entity
     */
    public void showDeathAnimation(final int x, final int y) {
        // The entity must still be on the tile when the handler runs, because its team decides
        // whether the blue or the red explosion sheet is used.
        String imageName = ((VSPacman) game.getLevel().getTileAt(x, y).getEntity()).getTeam() == Team.BLUE ? "explosion_blue" : "explosion_red";
        // A 2x2 split gives four frames.
        Image[] images = ImageHandlerPreprocessor.loadSubImages(imageName, 2, 2);

        Animation animation = new Transition() {

            // The frame is centred on the point 16 pixels right of and below the tile's corner.
            private double targetX = gameXToLocalX(x) - images[0].getWidth() / 2 + 16;
            private double targetY = gameYToLocalY(y) - images[0].getHeight() / 2 + 16;
            private int index;
            // For four frames, intervalEnd starts at 0.25. When frac first reaches it, for example
            // at 0.3, the current frame is drawn, index becomes 1 and intervalEnd becomes 0.5. At
            // most one frame is advanced per call.
            private double intervalEnd = 1.0 / images.length;

            {
                this.setCycleDuration(Duration.millis(700));
            }

            protected void interpolate(double frac) {
                gc.drawImage(images[index], targetX, targetY);

                if(frac >= intervalEnd) {
                    index++;
                    intervalEnd += 1.0 / images.length;
                }
            }
        };
        // This is the only place the pause taken below is lifted, so the game resumes after 700 ms
        // whether or not the shake runs.
        animation.setOnFinished(e -> game.unpause());

        int cycles = 5;
        // The shake runs five cycles of 700 / 5 = 140 ms each, which adds up to the explosion's
        // 700 ms, moving the root pane 15 px in a randomly chosen direction.
        TranslateTransition tt = new TranslateTransition(Duration.millis(700 / cycles), this.rootBP);
        tt.setFromX(0);
        Random rnd = new Random();
        tt.setToX(rnd.nextInt(2) == 0 ? 15 : -15);
        tt.setCycleCount(cycles);
        tt.setAutoReverse(true);
        // With auto-reverse and an odd number of cycles, the pane ends at the far offset of 15 px,
        // so it is moved back to 0 here.
        tt.setOnFinished(e -> this.rootBP.setTranslateX(0));

        // The game is paused before either transition starts.
        this.game.pause();
        // The explosion always plays; the screen shake is added only when the config allows death
        // animations or tournament mode is on.
        if(VSPacmanGameConfig.getInstance().getAllowDeathAnimation() || Constants.TOURNAMENT_MODE) {
            new ParallelTransition(animation, tt).play();
        } else {
            animation.play();
        }
    }
}
