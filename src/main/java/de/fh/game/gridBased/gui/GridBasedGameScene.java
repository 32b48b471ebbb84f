/*
 * Abstract JavaFX scene for grid-based games: it draws the level on a canvas, lets the user edit
 * tiles with hotkeys, clicks and drag rectangles while the game is stopped, and can show connected
 * players in a side pane. A daemon thread keeps posting render() to the FX thread, except during a
 * canvas drag, when the drag-over handler redraws and adds the selection frame itself. Pointer
 * positions go through localXToGameX/localYToGameY to become tile indices. Those indices go to the
 * level's useTool with the selected tool, mode and three symmetry flags, or to the copy and paste
 * helpers that share copiedTiles. The canvas, status properties and tool controls built by the
 * create methods must exist before the input handlers from setupInput receive events.
 */
package de.fh.game.gridBased.gui;

import de.fh.Constants;
import de.fh.dataManagement.ImageHandlerPreprocessor;
import de.fh.game.GUI.GameScene;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridEntity;
import de.fh.game.gridBased.IBot;
import de.fh.game.gridBased.ITileType;
import de.fh.game.gridBased.Tile;
import de.fh.game.gridBased.TileTool;
import de.fh.game.gridBased.TileToolMode;
import de.fh.util.Util;
import de.fh.util.Vector2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import javafx.application.Platform;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ListChangeListener;
import javafx.collections.MapChangeListener;
import javafx.event.ActionEvent;
import javafx.event.EventDispatcher;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.CustomMenuItem;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.OverrunStyle;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.Slider;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.ToolBar;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.TextAlignment;
import javafx.scene.transform.Scale;
import javafx.stage.PopupWindow;
import javafx.stage.Stage;
import javafx.util.Callback;

public abstract class GridBasedGameScene extends GameScene<GridBasedGame>
{
    /**
     * the space between two adjacent tiles; toggles the display of a tile grid
     */
    private double                     tileSpacing    ;

    /**
     * the color which fills the background of the canvas in both print and edit
     * mode
     */
    protected Color                    backgroundColor;

    /**
     * the color which fills empty tiles of canvas in edit mode
     */
    protected Color                    emptyTileColor ;

    /**
     * the color of the frame of the tile selection on the canvas
     */
    protected Color                    mouseBoxColor  ;

    /**
     * the observed zoom factor of this canvas (<code>Scale.getX()</code> and
     * <code>Scale.getY()</code>)
     */
    private Scale                      zoom           = new Scale(1, 1);

    /**
     * the canvas which displays the running game or allows to edit the currently
     * loaded level according to the edit mode
     */
    private Canvas                     canvas                          ;

    /**
     * the graphics context of the canvas
     */
    protected GraphicsContext          gc                              ;

    /**
     * the tool bar which contains the level editing buttons and comboboxes
     */
    private ToolBar                    toolsTB                         ;

    /**
     * the tool which is currently selected to edit the level
     */
    private TileTool                   selectedTool                    ;

    /**
     * the tool mode which is currently selected to edit the level
     */
    private TileToolMode               toolMode                        ;

    /**
     * the buttons which selects which type of tile should be placed
     */
    private ArrayList<ToggleButton>    toolTypeButtons                 ;

    /**
     * the combobox which selects the tool mode the tool applies to the level <br>
     * see {@link TileToolMode}
     */
    private ComboBox<TileToolMode>     toolModeCB                      ;

    /**
     * the field which contains the copied part of the grid in the level
     */
    private ITileType[][]              copiedTiles                     ;

    /**
     * The entity menu currently open, if any; it is hidden before a new one replaces it, so at
     * most one is shown at a time.
     */
    private PopupWindow                entityContextMenu               ;

    /**
     * True from the start of a drag on the canvas until the drop or the next mouse-enter; while
     * set, the render thread posts no redraws, so the drag frame drawn on top of the level is not
     * painted over.
     */
    private boolean                    dragNDrop                       ;

    /**
     * Tile column and row under the pointer; they back the status bar labels and are updated on
     * mouse move and drag over.
     */
    private SimpleIntegerProperty      mouseX                          ;
    private SimpleIntegerProperty      mouseY                          ;
    /**
     * Name of the player or bot under the pointer, or "none" when the tile holds no entity.
     */
    private SimpleStringProperty       hoveredEntity                   ;

    /**
     * Shows the current level name; it is refreshed after a level is created, loaded, saved or
     * restored.
     */
    private Label                      levelNameL                      ;
    /**
     * Daemon thread that only schedules redraws; the drawing itself always runs on the FX thread.
     */
    private Thread                     renderThread                    ;

    /**
     * The three symmetry flags are read on every edit and passed to the level in the order
     * horizontal, vertical, diagonal.
     */
    private CheckBox                   horizontalSymmetryCB            ;
    private CheckBox                   verticalSymmetryCB              ;
    private CheckBox                   diagonalSymmetryCB              ;

    public GridBasedGameScene(Stage primaryStage, String title)
    {
        super(primaryStage, title);

        // Assigns defaults only where a color is still null, so a color set by code that ran
        // earlier is kept.
        if (backgroundColor == null)
            backgroundColor = Color.BLACK;
        if (emptyTileColor == null)
            emptyTileColor = Color.WHITE;
        if (mouseBoxColor == null)
            mouseBoxColor = Color.BLACK;

        // Polls rather than reacting to changes: it sleeps 100 ms when the game's sleep time is
        // above 100 and 10 ms otherwise. A slow game is therefore redrawn about ten times a
        // second, and a fast one up to about a hundred.
        renderThread = new Thread(() ->
        {
            while (true)
            {
                try
                {
                    Thread.sleep(game.getSleepTime() > 100 ? 100 : 10);
                }
                catch (InterruptedException e)
                {
                    // An interrupt is only printed; the loop continues, so the thread runs until
                    // the JVM exits.
                    e.printStackTrace();
                }
                if (!dragNDrop)
                    Platform.runLater(() -> render());
            }
        });
        // As a daemon, this endless loop does not keep the application alive after the last window
        // closes.
        renderThread.setDaemon(true);
        renderThread.start();
    }

    @Override
    protected List<Menu> createCustomMenus()
    {
        LinkedList<Menu> menus = new LinkedList<Menu>();

        MenuItem toggleGridBorderMI = new MenuItem("Toggle Grid Border");
        toggleGridBorderMI.setOnAction(ae ->
        {
            // Flips the spacing between 0 and 1 pixel. Because the spacing enters every
            // tile-to-pixel conversion, the canvas has to be resized right after.
            this.tileSpacing = this.tileSpacing == 0 ? 1 : 0;
            adjustCanvas();
        });

        Label zoomL = new Label("Zoom:");
        zoomL.setTextFill(Color.valueOf("25302d"));
        // Range 0.25 to 1.0, starting at 1.0, so the canvas can only be shrunk, down to a quarter
        // of its size.
        Slider slider = new Slider(0.25, 1.0, 1.0);
        slider.setShowTickMarks(true);
        slider.setFocusTraversable(false);

        // Java runs field initializers only after the superclass constructor returns, so zoom may
        // still be null if this method is called before then.
        if (zoom == null)
            this.zoom = new Scale(1, 1);

        // Binding the slider to both the x and y factor keeps the zoom uniform; changes to either
        // side of the binding propagate to the other.
        slider.valueProperty().bindBidirectional(zoom.xProperty());
        slider.valueProperty().bindBidirectional(zoom.yProperty());
        MenuItem zoomMI = new CustomMenuItem(new VBox(2, zoomL, slider));

        Menu viewMenu = new Menu("View");
        viewMenu.getItems().addAll(//
                toggleGridBorderMI,//
                new SeparatorMenuItem(),//
                zoomMI//
        );
        menus.add(viewMenu);

        return menus;
    }

    @Override
    protected Pane createMainPane()
    {
        this.toolsTB = new ToolBar();
        // Editing controls are disabled for as long as the game's running property is true.
        toolsTB.disableProperty().bind(game.getRunningProperty());
        toolsTB.getItems().addAll(createToolModeButtons());
        toolsTB.getItems().add(new Separator(Orientation.VERTICAL));
        toolsTB.getItems().addAll(createToolTypeButtons());

        // A new canvas is made on each call. The handlers registered in setupInput attach to
        // whatever canvas this field holds at that moment, so they must be set up after this
        // method.
        this.canvas = new Canvas();
        this.gc = this.canvas.getGraphicsContext2D();
        this.gc.setTextAlign(TextAlignment.CENTER);

        // Resets the zoom to 1 each time the main pane is rebuilt; the bound slider follows
        // because the binding is bidirectional.
        this.zoom.setX(1);
        this.zoom.setY(1);
        this.canvas.getTransforms().add(this.zoom);

        // Sizes the canvas from the current level's tile count and the current spacing.
        adjustCanvas();

        ScrollPane canvasSP = new ScrollPane(this.canvas);
        canvasSP.setBackground(new Background(new BackgroundFill(Color.WHITE, null, null)));

        VBox editorVB = new VBox();
        editorVB.getChildren().addAll(new Separator(), createGameControlToolBar(), new Separator(), toolsTB, new Separator(), canvasSP);
        return editorVB;
    }

    /**
     * creates the toolmode combo box and the symmetry check boxes
     * 
     * @return the created controls
     */
    private ArrayList<Node> createToolModeButtons()
    {
        this.toolModeCB = new ComboBox<>();
        this.toolModeCB.setPrefWidth(160);
        // Each cell draws its item as an icon plus a label. The label shows the mode's tooltip and
        // its Ctrl hotkey, which is the mode's position in TileToolMode.values() plus one.
        this.toolModeCB.setCellFactory((lv) ->
        {
            ListCell<TileToolMode> lc = new ListCell<TileToolMode>();
            lc.itemProperty().addListener((obs, oldV, newV) ->
            {
                // Cells get reused and emptied, so a null item must clear the graphic instead of
                // keeping the previous mode's label.
                if (newV == null)
                    lc.setGraphic(null);
                else
                {
                    int i = Arrays.asList(TileToolMode.values()).indexOf(lc.getItem());
                    Label label = new Label(lc.getItem().getTooltip() + " (Hotkey: STRG+" + (i + 1) + ")");
                    label.setGraphic(new ImageView(ImageHandlerPreprocessor.loadImage(lc.getItem().getIconImageName())));
                    lc.setGraphic(label);
                }
            });
            return lc;
        });

        this.toolModeCB.getItems().addAll(Arrays.asList(TileToolMode.values()));
        // Keeps toolMode in step with the combo box, so hotkey selection through the selection
        // model also updates it.
        this.toolModeCB.getSelectionModel().selectedItemProperty().addListener((obs, oldV, newV) -> this.toolMode = newV);

        this.toolModeCB.getSelectionModel().select(TileToolMode.MULTIPLE);
        // Set directly as well, in case the listener did not fire for the initial selection.
        this.toolMode = TileToolMode.MULTIPLE;

        this.horizontalSymmetryCB = new CheckBox();
        this.horizontalSymmetryCB.setGraphic(new ImageView(ImageHandlerPreprocessor.loadImage("tool_horizontal_symmetry", 16, 16)));

        this.verticalSymmetryCB = new CheckBox();
        this.verticalSymmetryCB.setGraphic(new ImageView(ImageHandlerPreprocessor.loadImage("tool_vertical_symmetry", 16, 16)));

        this.diagonalSymmetryCB = new CheckBox();
        this.diagonalSymmetryCB.setGraphic(new ImageView(ImageHandlerPreprocessor.loadImage("tool_diagonal_symmetry", 16, 16)));

        VBox symmetryVB = new VBox(//
                new Label("Symmetry:"), //
                new HBox(2, this.horizontalSymmetryCB, this.verticalSymmetryCB, this.diagonalSymmetryCB)//
        );
        symmetryVB.setAlignment(Pos.CENTER);

        return new ArrayList<Node>(//
                Arrays.asList(new Label("Mode:"), this.toolModeCB, symmetryVB)//
        );
    }

    /**
     * creates the buttons which select which type of tile the
     * <code>TileTool</code> places
     * 
     * @return the newly created buttons
     */
    private ArrayList<ToggleButton> createToolTypeButtons()
    {
        // getTileTypes() order defines both the button order and the number hotkeys: the type at
        // index i gets hotkey i+1.
        this.toolTypeButtons = new ArrayList<ToggleButton>(getTileTypes().length);

        ToggleGroup typeToggleGroup = new ToggleGroup();

        for (int i = 0; i < getTileTypes().length; i++)
        {
            ITileType t = getTileTypes()[i];

            ToggleButton button = new ToggleButton();
            button.setFocusTraversable(false);
            button.setGraphic(new ImageView(ImageHandlerPreprocessor.retrieveImage(t.getIconImageName())));
            EventDispatcher oldDispatcher = button.getEventDispatcher();
            // keeps a selected button from being deselected by clicking it again
            button.setEventDispatcher((event, tail) ->
            {
                if (event instanceof MouseEvent && !button.isSelected() && ((MouseEvent) event).getEventType() == MouseEvent.MOUSE_CLICKED)
                    button.setSelected(true);
                return oldDispatcher.dispatchEvent(event, tail);
            });
            // A new TileTool is created on each press, so the selected tool always matches the
            // pressed button's tile type.
            button.setOnAction(ae ->
            {
                this.selectedTool = new TileTool(t);
            });
            button.setTooltip(new Tooltip(Util.capitalize(t.getTooltip()) + " (Hotkey: " + (i + 1) + ")"));
            button.setToggleGroup(typeToggleGroup);
            this.toolTypeButtons.add(button);
        }

        // At least one tile type is required. setSelected does not fire the action handler, so the
        // handler is invoked by hand to set selectedTool at start-up.
        this.toolTypeButtons.get(0).setSelected(true);
        this.toolTypeButtons.get(0).getOnAction().handle(new ActionEvent());
        return this.toolTypeButtons;
    }

    protected abstract ITileType[] getTileTypes();

    protected abstract ITileType getEmptyTileType();

    @Override
    protected Node createStatusBar()
    {
        // These properties are created here, and the canvas handlers write to them, so the status
        // bar must be built before mouse events reach the canvas.
        this.mouseX = new SimpleIntegerProperty();
        this.mouseY = new SimpleIntegerProperty();
        this.hoveredEntity = new SimpleStringProperty("none");

        Label mouseXL = new Label();
        mouseXL.setPrefWidth(15);
        mouseXL.textProperty().bind(this.mouseX.asString());
        Label mouseYL = new Label();
        mouseYL.setPrefWidth(15);
        mouseYL.textProperty().bind(this.mouseY.asString());

        Label entityL = new Label();
        entityL.setPrefWidth(150);
        entityL.textProperty().bind(this.hoveredEntity);

        this.levelNameL = new Label();
        this.levelNameL.setPrefWidth(150);
        this.levelNameL.setText(this.game.getLevel().getName());

        HBox hb = new HBox();
        hb.setSpacing(5);
        hb.getChildren().addAll(new Label("Mouse: X:"), mouseXL, new Label(" Y:"), mouseYL, new Label(" Entity:"), entityL, new Label(" Level:"), levelNameL);

        VBox statusVB = new VBox();
        statusVB.setPadding(new Insets(5));
        statusVB.getChildren().addAll(createTimeFlowBar(), hb);

        return statusVB;
    }

    private Slider createTimeFlowBar()
    {
        // Range 0 to 1000 with ticks every 200. It is bound bidirectionally to the game's sleep
        // time, so every slider made here stays in step with the game and with other sliders from
        // this method, such as the fullscreen one.
        Slider slider = new Slider(0, 1000, 0);
        slider.setPadding(new Insets(5));
        slider.setShowTickMarks(true);
        slider.setShowTickLabels(true);
        slider.setMajorTickUnit(200);
        slider.setFocusTraversable(false);

        slider.valueProperty().bindBidirectional(this.game.getSleepTimeProperty());
        return slider;
    }

    protected void togglePlacePlayersInEditor()
    {
        // Whether a right pane is present is the toggle state. Hiding the player list turns
        // default player positions back on; showing it turns them off, so players can be placed by
        // dragging them onto the canvas.
        if (this.rootBP.getRight() != null)
        {
            this.rootBP.setRight(null);
            game.setUseDefaultPlayerPos(true);
            primaryStage.sizeToScene();
        }
        else
        {
            this.rootBP.setRight(new HBox(new Separator(Orientation.VERTICAL), new PlayerManagementPane()));
            game.setUseDefaultPlayerPos(false);
            primaryStage.sizeToScene();
        }
    }

    @Override
    protected void setupInput()
    {
        this.rootBP.setOnKeyPressed((ke) ->
        {
            // Digits 1 to 9 map to indices 0 to 8 and 0 maps to 9, on both the main keys and the
            // numpad; -1 means no hotkey.
            int toolHotkey = -1;
            KeyCode c = ke.getCode();
            if (c == KeyCode.DIGIT1 || c == KeyCode.NUMPAD1)
                toolHotkey = 0;
            else if (c == KeyCode.DIGIT2 || c == KeyCode.NUMPAD2)
                toolHotkey = 1;
            else if (c == KeyCode.DIGIT3 || c == KeyCode.NUMPAD3)
                toolHotkey = 2;
            else if (c == KeyCode.DIGIT4 || c == KeyCode.NUMPAD4)
                toolHotkey = 3;
            else if (c == KeyCode.DIGIT5 || c == KeyCode.NUMPAD5)
                toolHotkey = 4;
            else if (c == KeyCode.DIGIT6 || c == KeyCode.NUMPAD6)
                toolHotkey = 5;
            else if (c == KeyCode.DIGIT7 || c == KeyCode.NUMPAD7)
                toolHotkey = 6;
            else if (c == KeyCode.DIGIT8 || c == KeyCode.NUMPAD8)
                toolHotkey = 7;
            else if (c == KeyCode.DIGIT9 || c == KeyCode.NUMPAD9)
                toolHotkey = 8;
            else if (c == KeyCode.DIGIT0 || c == KeyCode.NUMPAD0)
                toolHotkey = 9;

            // Hotkeys are ignored while the game runs. With Ctrl held, the index picks a tool
            // mode; without Ctrl, it picks a tile type. Example: Ctrl+3 selects the third mode and
            // plain 3 the third tile type. Indices beyond the available items are ignored.
            if (toolHotkey != -1)
                if (!game.isRunning())
                    if (ke.isControlDown())
                    {
                        if (toolHotkey < this.toolModeCB.getItems().size())
                            this.toolModeCB.getSelectionModel().select(toolHotkey);
                    }
                    else
                    {
                        if (toolHotkey < this.toolTypeButtons.size())
                        {
                            ToggleButton button = this.toolTypeButtons.get(toolHotkey);
                            button.setSelected(true);
                            // As with the initial selection, the action is fired by hand because
                            // setSelected alone does not update selectedTool.
                            button.getOnAction().handle(new ActionEvent());
                        }
                    }
        });

        this.canvas.setOnMouseMoved(me ->
        {
            // Event coordinates are in the canvas's local space, so the zoom transform does not
            // enter the conversion.
            int x = localXToGameX(me.getX());
            int y = localYToGameY(me.getY());

            this.mouseX.set(x);
            this.mouseY.set(y);

            // Players are searched before bots. If the entity belongs to neither, hoveredEntity
            // keeps its previous text.
            if (game.getLevel().getEntityAt(x, y) != null)
            {
                GridEntity entity = game.getLevel().getEntityAt(x, y);
                for (Player player : game.getPlayers())
                    if (player.getEntity() == entity)
                    {
                        this.hoveredEntity.set(player.getName());
                        return;
                    }
                for (IBot bot : game.getLevel().getBots())
                    if (bot.getEntity() == entity)
                    {
                        this.hoveredEntity.set(bot.getName());
                        return;
                    }
            }
            else
                this.hoveredEntity.set("none");
        });
        this.canvas.setOnMouseReleased(me ->
        {
            // A primary click edits one tile: PASTE puts the copied block's top-left corner on the
            // clicked tile, and any other mode applies the selected tool to a one-tile rectangle.
            if (me.getButton() == MouseButton.PRIMARY)
                if (!this.game.isRunning())
                    if (this.selectedTool != null)
                    {
                        int x = localXToGameX(me.getX());
                        int y = localYToGameY(me.getY());

                        if (this.toolMode == TileToolMode.PASTE)
                        {
                            tool_paste(x, y);
                        }
                        else
                            useTool(this.selectedTool, this.toolMode, x, y, x, y);
                        // Start readiness is re-checked after each edit, since changed tiles can
                        // change whether the game can start.
                        game.checkStartability();
                    }
        });

        this.canvas.setOnMouseClicked(me ->
        {
            if (me.getButton() == MouseButton.SECONDARY)
                showEntityContextMenu(me);
        });

        // Clears the drag flag when the pointer comes back, so rendering resumes even if an
        // earlier drag ended without a drop on this canvas.
        this.canvas.setOnMouseEntered(me ->
        {
            this.dragNDrop = false;
        });

        this.canvas.setOnDragDetected((me) ->
        {
            if (!this.game.isRunning())
            {
                // The drag payload is the raw local pixel position of the press, such as "70,35",
                // not tile indices. The drag-over frame is drawn in pixels, and the drop converts
                // the pixels to tiles.
                Dragboard db = this.startDragAndDrop(TransferMode.ANY);
                ClipboardContent content = new ClipboardContent();
                int x = (int) me.getX();
                int y = (int) me.getY();
                content.putString(x + "," + y);
                db.setContent(content);
                this.dragNDrop = true;
            }
            me.consume();
        });
        this.canvas.setOnDragOver((de) ->
        {
            this.mouseX.set(localXToGameX(de.getX()));
            this.mouseY.set(localYToGameY(de.getY()));

            Dragboard db = de.getDragboard();
            // A player dragged from the player list carries a PlayerID entry; accepting it lets
            // the drop place that player.
            if (db.hasContent(DataFormat.lookupMimeType("PlayerID")))
                de.acceptTransferModes(TransferMode.COPY_OR_MOVE);
            if (db.hasString() && de.getGestureSource() == this) // text from another program is no frame
            {
                String[] s = db.getString().split(",");
                double startX = Integer.valueOf(s[0]);
                double startY = Integer.valueOf(s[1]);
                double endX = de.getX();
                double endY = de.getY();

                // The level is redrawn before each frame is stroked, which erases the frame from
                // the previous drag-over event.
                render();
                strokeDragNDropFrame(startX, startY, endX, endY);

                de.acceptTransferModes(TransferMode.COPY_OR_MOVE);
            }
            de.consume();
        });
        this.canvas.setOnDragDropped((de) ->
        {
            Dragboard db = de.getDragboard();
            boolean success = false;
            if (!this.game.isRunning())
            {
                // A dropped player goes onto the tile under the pointer.
                if (db.hasContent(DataFormat.lookupMimeType("PlayerID")))
                {
                    int x = localXToGameX(de.getX());
                    int y = localYToGameY(de.getY());
                    this.game.placePlayer((int) db.getContent(DataFormat.lookupMimeType("PlayerID")), new Vector2(x, y));
                    success = true;
                }
                // Both corners are converted to tiles here. COPY stores the rectangle, PASTE puts
                // the block at the drag's start tile, and every other mode applies the tool to the
                // whole rectangle between the two tiles. Parse or index failures are printed and
                // leave success false.
                if (db.hasString())
                {
                    try
                    {
                        String[] s = db.getString().split(",");
                        int startX = localXToGameX(Integer.valueOf(s[0]));
                        int startY = localYToGameY(Integer.valueOf(s[1]));
                        int endX = localXToGameX(de.getX());
                        int endY = localYToGameY(de.getY());

                        if (this.toolMode == TileToolMode.COPY)
                            tool_copy(startX, startY, endX, endY);
                        else if (this.toolMode == TileToolMode.PASTE)
                        {
                            tool_paste(startX, startY);
                            game.checkStartability();
                        }
                        else
                        {
                            if (this.selectedTool != null)
                            {
                                useTool(this.selectedTool, this.toolMode, startX, startY, endX, endY);
                                game.checkStartability();
                            }
                        }

                        success = true;

                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            // Always cleared after a drop, whether or not the drop worked, so the render thread
            // resumes.
            this.dragNDrop = false;

            de.setDropCompleted(success);
            de.consume();
        });
    }

    /**
     * Copies the tile types of the inclusive rectangle between two tile corners. The corners are
     * swapped into order first, so dragging in any direction works: start x 5 and end x 3 give
     * columns 3 to 5, which is 3 columns. Both corners index the level's tile array directly.
     */
    private void tool_copy(int startX, int startY, int endX, int endY)
    {
        if (startX > endX)
        {
            int tmp = startX;
            startX = endX;
            endX = tmp;
        }
        if (startY > endY)
        {
            int tmp = startY;
            startY = endY;
            endY = tmp;
        }

        Tile[][] tiles = game.getLevel().getTiles();

        // Indexed [column][row] relative to the top-left corner, with at least one column and one
        // row, which tool_paste relies on when it reads copiedTiles[0].
        this.copiedTiles = new ITileType[endX - startX + 1][endY - startY + 1];
        for (int x = startX; x <= endX; x++)
            for (int y = startY; y <= endY; y++)
                this.copiedTiles[x - startX][y - startY] = tiles[x][y].getType();
    }

    /**
     * Does nothing until something has been copied. Each copied tile is placed through its own
     * type's TileTool in SINGLE mode at the same offset from the given tile, so the current
     * symmetry flags apply to every pasted tile.
     */
    private void tool_paste(int startX, int startY)
    {
        if (this.copiedTiles == null)
            return;

        for (int x = 0; x < this.copiedTiles.length; x++)
            for (int y = 0; y < this.copiedTiles[0].length; y++)
                useTool(this.copiedTiles[x][y].getTileTool(), TileToolMode.SINGLE, startX + x, startY + y, startX + x, startY + y);
    }

    /**
     * Draws the rectangle's four edges in local pixels with the selection color, then resets the
     * stroke to black.
     */
    private void strokeDragNDropFrame(double startX, double startY, double endX, double endY)
    {
        this.gc.setStroke(this.mouseBoxColor);
        this.gc.strokeLine(startX, startY, endX, startY);
        this.gc.strokeLine(startX, startY, startX, endY);

        this.gc.strokeLine(endX, startY, endX, endY);
        this.gc.strokeLine(startX, endY, endX, endY);
        this.gc.setStroke(Color.BLACK);
    }

    /**
     * Adds the current symmetry check box states to each edit before it reaches the level.
     */
    private void useTool(TileTool selectedTool, TileToolMode mode, int startX, int startY, int endX, int endY)
    {
        game.getLevel().useTool(selectedTool, mode, new boolean[] { horizontalSymmetryCB.isSelected(), verticalSymmetryCB.isSelected(), diagonalSymmetryCB.isSelected() }, startX, startY, endX, endY);
    }

    private void showEntityContextMenu(MouseEvent me)
    {
        int x = localXToGameX(me.getX());
        int y = localYToGameY(me.getY());
        GridEntity entity = game.getLevel().getEntityAt(x, y);

        if (entity != null)
        {
            // Hides any menu still open, so menus do not pile up when several entities are
            // right-clicked in turn.
            if (this.entityContextMenu != null)
                this.entityContextMenu.hide();
            // The menu's content depends on whether the game is running. Closing it notifies the
            // game about that entity.
            this.entityContextMenu = entity.getContextMenu(this.game.isRunning());
            this.entityContextMenu.setOnHidden(e -> game.onEntityMenuClosed(entity));
            // Offset by 4 pixels so the pointer lands just inside the menu's corner.
            this.entityContextMenu.show(this.primaryStage, me.getScreenX() - 4, me.getScreenY() - 4);
        }
    }

    @Override
    protected void toggleFullscreen()
    {
        super.toggleFullscreen();
        if (this.primaryStage.isFullScreen())
        {
            // In fullscreen the layout becomes a statistics column on the left, the bare canvas in
            // the centre and a time slider at the bottom; adjustCanvas then scales the canvas to
            // the screen.
            this.rootBP.getChildren().clear();
            GridPane statisticGP = new GridPane();
            this.rootBP.setLeft(new VBox(new Label("Statistic"), new Separator(), statisticGP));
            this.rootBP.setCenter(this.canvas);
            this.rootBP.setBottom(createTimeFlowBar());
            adjustCanvas();

            // invisible menu bar that only provides the keyboard shortcuts
            MenuItem startMI = new MenuItem();
            startMI.setAccelerator(KeyCombination.valueOf("S"));
            startMI.setOnAction(ae -> toggleGameStart());
            MenuItem quitMI = new MenuItem();
            quitMI.setAccelerator(KeyCombination.valueOf("Q"));
            quitMI.setOnAction(ae -> quit());
            MenuItem restoreMI = new MenuItem();
            restoreMI.setAccelerator(KeyCombination.valueOf("R"));
            restoreMI.setOnAction(ae -> restoreMap());
            MenuItem restartMI = new MenuItem();
            restartMI.setAccelerator(KeyCombination.valueOf("W"));
            restartMI.setOnAction(ae -> restartGame());
            // Does the same toggling as togglePlacePlayersInEditor but without resizing the stage,
            // which fullscreen does not need.
            MenuItem playerListMI = new MenuItem();
            playerListMI.setAccelerator(KeyCombination.valueOf("M"));
            playerListMI.setOnAction(ae ->
            {
                if (this.rootBP.getRight() != null)
                {
                    this.rootBP.setRight(null);
                    game.setUseDefaultPlayerPos(true);
                }
                else
                {
                    this.rootBP.setRight(new HBox(new Separator(Orientation.VERTICAL), new PlayerManagementPane()));
                    game.setUseDefaultPlayerPos(false);
                }
            });

            MenuItem tournamentModeMI = new MenuItem();
            tournamentModeMI.setAccelerator(KeyCombination.valueOf("T"));
            tournamentModeMI.setOnAction(ae -> Constants.TOURNAMENT_MODE = !Constants.TOURNAMENT_MODE);

            Menu m = new Menu();
            m.getItems().addAll(startMI, quitMI, restoreMI, restartMI, playerListMI, tournamentModeMI);

            MenuBar mb = new MenuBar(m);
            mb.setVisible(false);
            this.rootBP.setTop(mb);
        }
        else
        {
            // Leaving fullscreen rebuilds the normal layout, then sets the default-position flag
            // to match whether the rebuilt layout has a right pane.
            setupGUI();
            game.setUseDefaultPlayerPos(this.rootBP.getRight() == null);
            this.primaryStage.sizeToScene();
            this.primaryStage.centerOnScreen();
        }
    }

    @Override
    protected void newLevel()
    {
        Vector2 levelSize = NewLevelView.create(primaryStage).showView();
        // A zero width or height means the dialog produced no size, and nothing changes.
        if (levelSize.getX() != 0 && levelSize.getY() != 0)
        {
            int width = levelSize.getX();
            int height = levelSize.getY();
            // Clamps both sides into [MIN_LEVEL_SIZE, MAX_LEVEL_SIZE]; a width above the maximum,
            // for instance, becomes the maximum.
            width = Math.max(width, Constants.MIN_LEVEL_SIZE);
            width = Math.min(width, Constants.MAX_LEVEL_SIZE);
            height = Math.max(height, Constants.MIN_LEVEL_SIZE);
            height = Math.min(height, Constants.MAX_LEVEL_SIZE);
            // The new level is installed before the label and canvas read from game.getLevel(),
            // and the game is notified only after the canvas matches the new size.
            game.getLevelManager().newLevel(game.createLevel(width, height));
            this.levelNameL.setText(game.getLevel().getName());
            adjustCanvas();
            game.onLevelCreated();
        }
    }

    @Override
    protected void loadLevel(File file)
    {
        super.loadLevel(file);
        this.levelNameL.setText(this.game.getLevel().getName());
        adjustCanvas();
    }

    @Override
    protected void saveLevel(File file)
    {
        super.saveLevel(file);
        this.levelNameL.setText(this.game.getLevel().getName());
    }

    @Override
    protected void restoreMap()
    {
        super.restoreMap();
        adjustCanvas();
        this.levelNameL.setText(this.game.getLevel().getName());
    }

    private void adjustCanvas()
    {
        int width = this.game.getLevel().getWidth();
        int height = this.game.getLevel().getHeight();

        // Canvas size is the tile count times tile size plus spacing: with tile width W and
        // spacing 1, a 20-column level is 20*(W+1) pixels wide.
        this.canvas.setWidth(gameXToLocalX(width));
        this.canvas.setHeight(gameYToLocalY(height));

        // In fullscreen both axes get the smaller of the two fit factors, with 100 pixels of
        // height reserved, so the whole level fits without distortion. If the width allows 1.5 and
        // the height 1.2, both scales become 1.2.
        if (this.primaryStage.isFullScreen())
        {
            double sx = this.primaryStage.getWidth() / (this.game.getLevel().getWidth() * Constants.IMAGE_WIDTH);
            double sy = (this.primaryStage.getHeight() - 100) / (this.game.getLevel().getHeight() * Constants.IMAGE_HEIGHT);

            this.canvas.setScaleX(sx > sy ? sy : sx);
            this.canvas.setScaleY(sy > sx ? sx : sy);
        }
    }

    /**
     * Runs on the FX thread, either posted by the render thread or called directly during a drag.
     * Tiles are drawn at image size at spaced positions, so with a nonzero spacing the background
     * shows between them as a grid. The loop reads tiles[0].length as the height, which assumes a
     * rectangular array with at least one column.
     */
    protected void render()
    {
        clearCanvas();

        Tile[][] tiles = this.game.getLevel().getTiles();

        for (int x = 0; x < tiles.length; x++)
            for (int y = 0; y < tiles[0].length; y++)
                if (tiles[x][y].getType() == getEmptyTileType() && tiles[x][y].getEntity() == null)
                {
                    this.gc.setFill(emptyTileColor);
                    this.gc.fillRect(gameXToLocalX(x), gameYToLocalY(y), Constants.IMAGE_WIDTH, Constants.IMAGE_HEIGHT);
                }
                else
                    this.gc.drawImage(ImageHandlerPreprocessor.retrieveImage(tiles[x][y].getImageName()), gameXToLocalX(x), gameYToLocalY(y));
    }

    protected void clearCanvas()
    {
        this.gc.setFill(this.backgroundColor);
        this.gc.fillRect(0, 0, this.canvas.getWidth(), this.canvas.getHeight());
    }

    /**
     * translates a local position on the canvas into the actual map coordinates
     * 
     * @param x
     *            the x local on the canvas
     * @return the map x
     */
    protected final int localXToGameX(double x)
    {
        // Divides by the size of one tile plus spacing and truncates: with width W and spacing 1,
        // local x 3*(W+1)+2 gives column 3. Points in the spacing gap count toward the tile on
        // their left.
        return (int) (x / (this.tileSpacing + Constants.IMAGE_WIDTH));
    }

    /**
     * translates a local position on the canvas into the actual map coordinates
     * 
     * @param y
     *            the y local on the canvas
     * @return the map y
     */
    protected final int localYToGameY(double y)
    {
        // Same rule as the x conversion, using the tile height.
        return (int) (y / (this.tileSpacing + Constants.IMAGE_HEIGHT));
    }

    /**
     * translates a map position into the local position at its place on the
     * canvas
     * 
     * @param x
     *            position
     * @return the local
     */
    protected final double gameXToLocalX(int x)
    {
        // Left edge of column x: x tiles plus x gaps, so column 0 always starts at pixel 0.
        return x * Constants.IMAGE_WIDTH + this.tileSpacing * x;
    }

    /**
     * translates a map position into the local position at its place on the
     * canvas
     * 
     * @param y
     *            position
     * @return the local
     */
    protected final double gameYToLocalY(int y)
    {
        // Top edge of row y, computed like the x position with the tile height.
        return y * Constants.IMAGE_HEIGHT + this.tileSpacing * y;
    }

    /**
     * The GridPane in which the connected players are listed.
     */
    private class PlayerManagementPane extends GridPane
    {

        /**
         * The nodes of each player's row, used to remove exactly that row's nodes.
         */
        private Hashtable<Player, LinkedList<Node>> playerPanes;
        /** the listener on the players' positions of each row */
        private Hashtable<Player, MapChangeListener<Player, Vector2>> positionListeners = new Hashtable<>();
        /**
         * Next free grid row; the title, the column header and the separator use the first three.
         */
        private int rows;

        public PlayerManagementPane()
        {
            this.setHgap(4);
            this.setPrefWidth(200);
            this.playerPanes = new Hashtable<>();

            ListChangeListener<Player> playersListener = c ->
            {

                try
                {
                    // Added and removed players are handled in tasks posted to the FX thread,
                    // because the list may change on another thread and the grid must be changed
                    // on the FX thread.
                    while (c.next())
                    {
                        // copied now: a change can be read only while it is reported
                        List<Player> added = new ArrayList<>(c.getAddedSubList());
                        List<Player> removed = new ArrayList<>(c.getRemoved());
                        if (c.wasAdded())
                        {
                            Platform.runLater(() ->
                            {
                                // If the list has become empty by the time the task runs, the
                                // added players are not shown.
                                if (!c.getList().isEmpty())
                                    for (Player p : added)
                                    {
                                        addedPlayer(p);
                                    }
                            });
                        }
                        if (c.wasRemoved())
                        {
                            Platform.runLater(() ->
                            {
                                for (Player p : removed)
                                    removedPlayer(p);
                            });
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            };
            game.getPlayers().addListener(playersListener);
            // a list that has left the window no longer follows the game
            sceneProperty().addListener((obs, oldScene, newScene) ->
            {
                // Both listeners are removed when the pane leaves its scene, so a discarded pane
                // stops following player and position changes.
                if (newScene == null)
                {
                    game.getPlayers().removeListener(playersListener);
                    for (MapChangeListener<Player, Vector2> positionListener : this.positionListeners.values())
                        game.getPlayerPositions().removeListener(positionListener);
                }
            });

            Label pl = new Label("Connected Players:");

            // The five column widths match the five nodes of each player row built by
            // newPlayerPane.
            this.getColumnConstraints().addAll(new ColumnConstraints(32), new ColumnConstraints(80), new ColumnConstraints(24), new ColumnConstraints(24), new ColumnConstraints(40));
            this.addRow(rows++, pl);
            GridPane.setColumnSpan(pl, 5);
            this.addRow(rows++, new Label("Entity"), new Label("Name"), new Label("X"), new Label("Y"), new Label());
            this.addRow(rows++, new Separator());

            // Shows players that were already connected when the pane was created; later joins
            // arrive through the list listener.
            for (Player player : game.getPlayers())
                addedPlayer(player);
        }

        private void addedPlayer(Player player)
        {
            LinkedList<Node> pp = newPlayerPane(player);
            this.playerPanes.put(player, pp);
            this.addRow(rows++, pp.toArray(new Node[pp.size()]));
        }

        /**
         * Removes the player's row nodes and unregisters the position listener that newPlayerPane
         * registered for that player. A player with no row is handled without error.
         */
        private void removedPlayer(Player player)
        {
            if (this.playerPanes.get(player) != null)
                this.getChildren().removeAll(this.playerPanes.get(player));
            this.playerPanes.remove(player);
            MapChangeListener<Player, Vector2> positionListener = this.positionListeners.remove(player);
            if (positionListener != null)
                game.getPlayerPositions().removeListener(positionListener);
        }

        private void kickPlayer(Player p)
        {
            game.kickPlayer(p);
        }

        /**
         * Generates the row nodes to show the information and functions for one
         * tournament player
         * 
         * @param player
         *            the player to show the function for
         * @return the nodes of the player's row
         */
        private LinkedList<Node> newPlayerPane(Player player)
        {
            LinkedList<Node> playerPane = new LinkedList<Node>();
            ImageView image = new ImageView(ImageHandlerPreprocessor.retrieveImage(player.getEntity().getImageName()));
            // Dragging the entity image starts a PlayerID drag, which the canvas drop handler
            // turns into placing that player on the target tile.
            image.setOnDragDetected((me) ->
            {
                try
                {
                    onDragDetected(player);
                    me.consume();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            });

            Label name = new Label(player.getName());
            name.setTextOverrun(OverrunStyle.CENTER_WORD_ELLIPSIS);

            // Shows the entity's current position until the first position change arrives.
            Label posX = new Label(player.getEntity().getX() + "");
            Label posY = new Label(player.getEntity().getY() + "");

            // Reacts only to changes of this player's entry. A new or replaced position updates
            // both labels, and a removed entry shows -1 for both. Runs at once on the FX thread
            // and is posted there otherwise.
            MapChangeListener<Player, Vector2> positionListener = c ->
            {
                Callback<Void, Void> cb = (param) ->
                {
                    if (c.getKey() == player)
                        if (c.wasAdded())
                            try
                            {
                                posX.setText(c.getValueAdded().getX() + "");
                                posY.setText(c.getValueAdded().getY() + "");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        else if (c.wasRemoved())
                        {
                            posX.setText("-1");
                            posY.setText("-1");
                        }
                    return null;
                };
                if (Platform.isFxApplicationThread())
                    cb.call(null);
                else
                    Platform.runLater(() -> cb.call(null));
            };
            // Stored per player so removedPlayer and the scene listener can unregister it later.
            game.getPlayerPositions().addListener(positionListener);
            this.positionListeners.put(player, positionListener);

            Button kick = new Button("Kick");
            kick.setFocusTraversable(false);
            kick.setOnAction(ae -> kickPlayer(player));

            playerPane.addAll(Arrays.asList(image, name, posX, posY, kick));
            return playerPane;
        }

        private void onDragDetected(Player player)
        {
            Dragboard db = startDragAndDrop(TransferMode.ANY);
            ClipboardContent content = new ClipboardContent();
            // JavaFX allows only one DataFormat per identifier and throws when a second is
            // created, so an existing PlayerID format is looked up and reused.
            DataFormat df = DataFormat.lookupMimeType("PlayerID") == null ? new DataFormat("PlayerID") : DataFormat.lookupMimeType("PlayerID");
            content.put(df, player.getID());
            // Uses the entity image as the drag image, so the drag looks like the piece being
            // placed.
            db.setDragView(ImageHandlerPreprocessor.retrieveImage(player.getEntity().getImageName()));
            db.setContent(content);
        }
    }
}
