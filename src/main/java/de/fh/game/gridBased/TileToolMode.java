/*
 * Lists the four ways a tool can be applied to a level, each carrying the tooltip text and the
 * icon image name a view shows for it.
 */
package de.fh.game.gridBased;

/**
 * How a tool is applied to the level.
 */
public enum TileToolMode
{
    SINGLE("single tile", "tool_single"),
    MULTIPLE("multiple tiles", "tool_multiple"),
    COPY("copy", "tool_copy"),
    PASTE("paste", "tool_paste");

    private final String tooltip;
    private final String iconImageName;

    TileToolMode(String tooltip, String iconImageName)
    {
        this.tooltip = tooltip;
        this.iconImageName = iconImageName;
    }

    public String getTooltip()
    {
        return tooltip;
    }

    public String getIconImageName()
    {
        return iconImageName;
    }
}
