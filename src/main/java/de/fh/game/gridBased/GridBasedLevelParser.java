package de.fh.game.gridBased;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a level as plain text: one line per row, one character per tile.
 */
public abstract class GridBasedLevelParser
{
    public GridBasedLevel read(File file) throws IOException
    {
        List<String> lines = new ArrayList<>(Files.readAllLines(file.toPath()));
        while (!lines.isEmpty() && lines.get(lines.size() - 1).isEmpty())
            lines.remove(lines.size() - 1);
        int width = lines.stream().mapToInt(String::length).max().orElse(0);
        if (width == 0)
            throw new IOException("Empty level file " + file);

        GridBasedLevel level = createLevel(width, lines.size());
        for (int y = 0; y < lines.size(); y++)
            for (int x = 0; x < lines.get(y).length(); x++)
            {
                ITileType type = typeOf(lines.get(y).charAt(x));
                if (type != null)
                    level.applyTool(type, x, y);
            }
        return level;
    }

    public void write(GridBasedLevel level, File file) throws IOException
    {
        StringBuilder sb = new StringBuilder();
        for (int y = 0; y < level.getHeight(); y++)
        {
            for (int x = 0; x < level.getWidth(); x++)
                sb.append(charOf(level, x, y));
            sb.append('\n');
        }
        Files.writeString(file.toPath(), sb);
    }

    /**
     * @return an empty level of the game
     */
    protected abstract GridBasedLevel createLevel(int width, int height);

    /**
     * @return the tool type the character stands for, null for an empty tile
     */
    protected abstract ITileType typeOf(char c);

    /**
     * @return the character that stands for the tile at (x, y) and the bot on it; players are not saved
     */
    protected abstract char charOf(GridBasedLevel level, int x, int y);
}
