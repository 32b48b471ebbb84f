package de.fh.pacmanVS;

import de.fh.game.gridBased.GridBasedLevel;
import de.fh.game.gridBased.ITileType;
import de.fh.pacmanVS.bots.joker.VSBot_Joker;
import de.fh.pacmanVS.enums.VSPToolType;
import de.fh.pacmanVS.enums.VSPacmanTileType;

/**
 * A level of Pacman VS: the left half is BLUE's side, the right half RED's.
 */
public class VSPacmanLevel extends GridBasedLevel {

	public VSPacmanLevel(int width, int height) {
		super(width, height, VSPacmanTileType.EMPTY);
	}

	/**
	 * @param blueSide true for BLUE's side, false for RED's
	 * @return true where no dot is left on that side
	 */
	public boolean noMoreDots(boolean blueSide) {
		int from = blueSide ? 0 : getWidth() / 2;
		int to = blueSide ? getWidth() / 2 : getWidth();
		for (int x = from; x < to; x++) {
			for (int y = 0; y < getHeight(); y++) {
				if (getTileAt(x, y).getType() == VSPacmanTileType.DOT)
					return false;
			}
		}
		return true;
	}

	/**
	 * BOT_R puts a VSPacman played by a joker bot on a free tile (emptied); any other type becomes the tile's type.
	 */
	@Override
	protected void applyTool(ITileType type, int x, int y) {
		if (type != VSPToolType.BOT_R) {
			getTileAt(x, y).setType(VSPacmanTileType.valueOf(String.valueOf(type)));
		} else if (getEntityAt(x, y) == null) {
			getTileAt(x, y).setType(VSPacmanTileType.EMPTY);
			VSPacman vsp = new VSPacman(x, y, this);
			placeEntity(vsp, x, y);
			vsp.init();
			VSBot_Joker bot = new VSBot_Joker(vsp, VSPToolType.BOT_R);
			vsp.setParticipant(bot);
			getBots().add(bot);
		}
	}
}
