/*
 * Tests the tile tools and entity handling of a 10 by 6 VSPacmanLevel. It checks how each tool
 * mode covers the tiles between start and end, how the three symmetry flags mirror an edit, and
 * how the entity created by a bot tool moves and leaves together with its bot.
 */
package de.fh.game.gridBased;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.fh.pacmanVS.VSPacmanLevel;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

import org.junit.jupiter.api.Test;

class GridBasedLevelTest {
    private static final boolean[] NO_SYMMETRY = { false, false, false };

    private final VSPacmanLevel level = new VSPacmanLevel(10, 6);

    private ITileType type(int x, int y) {
        return level.getTileAt(x, y).getType();
    }

    @Test
    void toolModes() {
        level.useTool(new TileTool(VSPToolType.WALL), TileToolMode.SINGLE, NO_SYMMETRY, 1, 1, 3, 3);
        assertEquals(VSPacmanTileType.WALL, type(1, 1));
        assertEquals(VSPacmanTileType.EMPTY, type(2, 2), "SINGLE uses the start tile only");

        // MULTIPLE with start 4,4 and end 3,2 fills the rectangle x 3 to 4, y 2 to 4 whatever the
        // corner order, and the loop checks that no other tile became a dot.
        level.useTool(new TileTool(VSPToolType.DOT), TileToolMode.MULTIPLE, NO_SYMMETRY, 4, 4, 3, 2);
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 6; y++)
                assertEquals(x >= 3 && x <= 4 && y >= 2 && y <= 4, type(x, y) == VSPacmanTileType.DOT, x + "," + y);

        level.useTool(new TileTool(VSPToolType.WALL), TileToolMode.COPY, NO_SYMMETRY, 3, 2, 3, 2);
        assertEquals(VSPacmanTileType.DOT, type(3, 2), "copying changes nothing");
    }

    @Test
    void symmetryMirrorsTheTool() {
        // The first flag mirrors columns: x 1 becomes 10 - 1 - 1 = 8 on row 2.
        level.useTool(new TileTool(VSPToolType.WALL), TileToolMode.SINGLE, new boolean[] { true, false, false }, 1, 2, 1, 2);
        assertEquals(VSPacmanTileType.WALL, type(8, 2));
        // The second flag mirrors rows, row 1 becoming 6 - 1 - 1 = 4, and the third mirrors both
        // axes to 7,4; 7,1 stays empty, so neither of these flags mirrors columns alone.
        level.useTool(new TileTool(VSPToolType.DOT), TileToolMode.SINGLE, new boolean[] { false, true, true }, 2, 1, 2, 1);
        assertEquals(VSPacmanTileType.DOT, type(2, 4));
        assertEquals(VSPacmanTileType.DOT, type(7, 4));
        assertEquals(VSPacmanTileType.EMPTY, type(7, 1));
    }

    @Test
    void entitiesMoveAndLeaveWithTheirBot() {
        // BOT_R creates an entity on 1,1 and a bot in getBots that owns it.
        level.useTool(new TileTool(VSPToolType.BOT_R), TileToolMode.SINGLE, NO_SYMMETRY, 1, 1, 1, 1);
        GridEntity bot = level.getEntityAt(1, 1);
        assertEquals(1, level.getBots().size());
        assertSame(bot, level.getBots().get(0).getEntity());

        // placeEntity moves the same entity: its old tile is cleared and its own coordinates are
        // updated.
        level.placeEntity(bot, 2, 3);
        assertNull(level.getEntityAt(1, 1));
        assertSame(bot, level.getEntityAt(2, 3));
        assertEquals(2, bot.getX());
        // Coordinates outside the level give null instead of an exception.
        assertNull(level.getEntityAt(-1, 3), "outside the level");

        // Removing the entity also drops its bot.
        level.removeEntity(bot);
        assertNull(level.getEntityAt(2, 3));
        assertTrue(level.getEntities().isEmpty());
        assertTrue(level.getBots().isEmpty());
    }
}
