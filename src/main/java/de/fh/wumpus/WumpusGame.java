/*
 * Runs Hunt the Wumpus on the generic grid game. initialize resets every hunter and hands out
 * start info. Each tick then asks the hunters for actions, either over the network (sending the
 * percept, then the effect) or directly from the single local agent. play applies one action and
 * ends a hunter's game on death, quit or the turn limit. turn counts ticks and feeds the result,
 * and lastEffect carries the local agent's effect into its next update.
 */
package de.fh.wumpus;

import de.fh.agent.WumpusHunterAgent;
import de.fh.game.IGameResult;
import de.fh.game.IGameStatistic;
import de.fh.game.IncompatibleAgentTypeException;
import de.fh.game.Player;
import de.fh.game.gridBased.GridBasedGame;
import de.fh.game.gridBased.GridBasedLevelParser;
import de.fh.networking.ClientDisconnectedException;
import de.fh.networking.ClientProxy;
import de.fh.util.Vector2;
import de.fh.wumpus.enums.HunterAction;
import de.fh.wumpus.enums.HunterActionEffect;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Hunt the Wumpus: each player steers a hunter through a cave of pits, gold and wumpi.
 */
public class WumpusGame extends GridBasedGame
{
    private int turn;

    /** The effect of the local agent's last action */
    private HunterActionEffect lastEffect;

    public WumpusGame()
    {
        super(new WumpusGameConfig());
    }

    @Override
    protected void initialize()
    {
        turn = 0;
        lastEffect = HunterActionEffect.GAME_INITIALIZED;
        forEachPlayer(player ->
        {
            player.setPlaying(true);
            Hunter hunter = (Hunter) player.getEntity();
            hunter.reset();
            // The start info is read after reset, so it reports the starting count of 1 arrow.
            WumpusStartInfo startInfo = new WumpusStartInfo(level.getWidth(), level.getHeight(), new Vector2(hunter.getX(), hunter.getY()), hunter.getArrows());
            // A player without a client is the local agent, which gets the info by a direct call
            // instead of a message.
            if (player.getClient() == null)
                ((WumpusHunterAgent) localAgent).setStartInfo(startInfo);
            else
                send(startInfo, player);
        });
    }

    /**
     * Each playing hunter gets its percept, sends its action and gets the effect.
     */
    @Override
    protected void runGameTick()
    {
        // Iterating over a copy keeps the loop unaffected by changes made to players during the
        // tick.
        for (Player player : new ArrayList<>(players))
        {
            if (!isRunning())
                break;
            if (!player.isPlaying())
                continue;
            try
            {
                // For each player the order is fixed: percept out, action in, effect out.
                send(((Hunter) player.getEntity()).perceive(), player);
                send(play(player, (HunterAction) read(player)), player);
            }
            catch (ClientDisconnectedException | SocketTimeoutException e)
            {
                // A disconnected or timed-out client is kicked and stops playing, while the other
                // players go on.
                kickPlayer(player);
                player.setPlaying(false);
            }
        }
        turn++;
    }

    /**
     * The local agent, the only player, is called directly.
     */
    @Override
    protected void runLocalGameTick()
    {
        Player player = players.get(0);
        Hunter hunter = (Hunter) player.getEntity();
        WumpusHunterAgent agent = (WumpusHunterAgent) localAgent;
        agent.updateState(hunter.perceive(), lastEffect);
        lastEffect = play(player, agent.action());
        turn++;
        // After the game ends, the agent gets one last update so that it learns of GAME_OVER.
        if (lastEffect == HunterActionEffect.GAME_OVER)
            agent.updateState(hunter.perceive(), lastEffect);
    }

    /**
     * Carries out the action of the player's hunter.
     *
     * @return its effect, or GAME_OVER where the hunter's game ends (death, quit, max turns)
     */
    private HunterActionEffect play(Player player, HunterAction action)
    {
        Hunter hunter = (Hunter) player.getEntity();
        HunterActionEffect effect = hunter.act(action);
        // The limit test uses turn + 1 because turn still counts finished ticks: with a maximum of
        // 3, the actions in ticks 0 and 1 go on and the one in tick 2 ends the game. The action is
        // carried out first, so gold or kills from the last action still count.
        if (!hunter.isGameOver() && turn + 1 < ((WumpusGameConfig) config).getMaxTurns())
            return effect;
        player.setPlaying(false);
        return HunterActionEffect.GAME_OVER;
    }

    @Override
    public WumpusGameResult calcResult()
    {
        // Every player's hunter enters the result, however its game ended.
        return new WumpusGameResult(turn, players.stream().map(p -> (Hunter) p.getEntity()).collect(Collectors.toList()));
    }

    @Override
    public IGameStatistic calcStatistic(List<IGameResult> results)
    {
        return new WumpusStatistic(results);
    }

    @Override
    protected Player createPlayer(ClientProxy client, String name, Class<?> entityClass) throws IncompatibleAgentTypeException
    {
        if (entityClass != Hunter.class)
            throw new IncompatibleAgentTypeException("Agent has to be a WumpusHunterAgent");
        return new Player(client, name, new Hunter(-1, -1, level));
    }

    @Override
    public WumpusLevel createLevel(int width, int height)
    {
        return new WumpusLevel(width, height);
    }

    @Override
    protected Vector2 getDefaultPos()
    {
        return new Vector2(1, 1);
    }

    @Override
    public GridBasedLevelParser getLevelParser()
    {
        return new WumpusLevelParser();
    }
}
