/*
 * Tests player placement and level files of VSPacmanGame without a window or network. Agents join
 * through registerClient with a null client, and tiles are edited with single-tile tools. The
 * tests check where joining players land, when the game is startable, and that saving, loading,
 * new levels and quicksave with reset keep tiles, bots and players. JUnit creates a new instance
 * for each test, so the game field starts fresh, and supplies a temporary directory for level
 * files.
 */
package de.fh.game.gridBased;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.agent.AgentConfig;
import de.fh.game.Player;
import de.fh.pacmanVS.VSPacman;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;
import de.fh.util.Vector2;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GridBasedGameTest {
    /**
     * All three symmetry flags off, so an edit is never mirrored.
     */
    private static final boolean[] NO_SYMMETRY = { false, false, false };

    @TempDir
    Path dir;

    private final VSPacmanGame game = new VSPacmanGame();

    /**
     * Registration must succeed; the new player is taken as the last one in the list, which relies
     * on joins appending.
     */
    private Player join(String name) {
        assertTrue(game.registerClient(null, new AgentConfig(name, VSPacman.class)));
        return game.getPlayers().get(game.getPlayers().size() - 1);
    }

    /**
     * Start and end are the same tile and symmetry is off, so exactly one tile changes.
     */
    private void tool(VSPToolType type, int x, int y) {
        game.getLevel().useTool(new TileTool(type), TileToolMode.SINGLE, NO_SYMMETRY, x, y, x, y);
    }

    @Test
    void joiningPlayersTakeTheNextFreeTileFromTheDefaultPosition() {
        // Trace: with a wall on 6,5, the first player gets the default 5,5, and the second passes
        // the taken 5,5 and the wall at 6,5 to land on 7,5.
        tool(VSPToolType.WALL, 6, 5);
        Player first = join("first");
        Player second = join("second");
        assertEquals(new Vector2(5, 5), game.getPlayerPositions().get(first));
        assertEquals(new Vector2(7, 5), game.getPlayerPositions().get(second), "skips the wall and the taken tile");
        assertFalse(game.registerClient(null, new AgentConfig("other", String.class)), "incompatible agent");
    }

    @Test
    void placingKickingAndStartability() {
        // With default placement off, joining players stay unplaced until placePlayer, which
        // refuses a wall and an occupied tile.
        game.setUseDefaultPlayerPos(false);
        Player blue = join("blue");
        Player red = join("red");
        assertNull(game.getPlayerPositions().get(blue));
        assertFalse(game.getStartableProperty().get(), "players not placed");

        tool(VSPToolType.WALL, 2, 2);
        game.placePlayer(blue.getID(), new Vector2(2, 2));
        assertNull(game.getPlayerPositions().get(blue), "not on a wall");
        game.placePlayer(blue.getID(), new Vector2(2, 3));
        game.placePlayer(red.getID(), new Vector2(2, 3));
        assertNull(game.getPlayerPositions().get(red), "not on another entity");
        // Red on column 12 gives the other side a placed player too, which makes the game
        // startable.
        game.placePlayer(red.getID(), new Vector2(12, 3));
        assertSame(red.getEntity(), game.getLevel().getEntityAt(12, 3));
        assertTrue(game.getStartableProperty().get());

        game.kickPlayer(red);
        assertNull(game.getLevel().getEntityAt(12, 3));
        assertFalse(game.getPlayerPositions().containsKey(red));
        assertFalse(game.getStartableProperty().get(), "one team left");
    }

    @Test
    void levelFilesKeepTilesAndBotsAndPlayersArePlacedAgain() throws Exception {
        // The player joins before any edit and must sit on 5,5 again after both the new 6 by 6
        // level and the load, once onLevelCreated and onLevelLoaded have run.
        Player player = join("p");
        tool(VSPToolType.WALL, 0, 0);
        tool(VSPToolType.DOT, 3, 1);
        tool(VSPToolType.BOT_R, 1, 2);
        File file = dir.resolve("arena.pmvsl").toFile();
        // Saving to arena.pmvsl names the level after the file without its extension.
        game.getLevelManager().saveLevel(file);
        assertEquals("arena", game.getLevel().getName());

        game.getLevelManager().newLevel(game.createLevel(6, 6));
        game.onLevelCreated();
        assertSame(player.getEntity(), game.getLevel().getEntityAt(5, 5));

        game.getLevelManager().loadLevel(file);
        game.onLevelLoaded();
        assertEquals("arena", game.getLevel().getName());
        assertEquals(VSPacmanTileType.WALL, game.getLevel().getTileAt(0, 0).getType());
        assertEquals(VSPacmanTileType.DOT, game.getLevel().getTileAt(3, 1).getType());
        assertEquals(1, game.getLevel().getBots().size());
        assertSame(game.getLevel().getBots().get(0).getEntity(), game.getLevel().getEntityAt(1, 2));
        assertSame(player.getEntity(), game.getLevel().getEntityAt(5, 5));

        // quicksave writes the backup path and resetLevel reads it back, undoing the wall removal
        // at 0,0 and keeping the level name.
        game.getLevelManager().quicksave(dir.resolve("level.bak").toString());
        tool(VSPToolType.EMPTY, 0, 0);
        game.getLevelManager().resetLevel(dir.resolve("level.bak").toString());
        assertEquals(VSPacmanTileType.WALL, game.getLevel().getTileAt(0, 0).getType(), "restored");
        assertEquals("arena", game.getLevel().getName());
    }
}
