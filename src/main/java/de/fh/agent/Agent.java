package de.fh.agent;

import de.fh.networking.NoDataReceivedException;
import de.fh.networking.Server;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Base of all agents: connects to the server and plays every game that the server starts.
 *
 * @param <E> the entity class the agent plays
 */
public abstract class Agent<E>
{
    /** Milliseconds an agent waits for data during a game */
    private static final int READ_TIMEOUT = 300000;

    private final String name;
    private Socket socket;
    private ObjectOutputStream out;
    private ObjectInputStream in;

    public Agent(String name)
    {
        this.name = name;
    }

    /**
     * Plays one game.
     *
     * @throws NoDataReceivedException if the server sent nothing for a certain time
     */
    protected abstract void run() throws NoDataReceivedException;

    /**
     * @return the entity class the agent plays
     */
    protected abstract Class<E> getEntityClass();

    /**
     * @return what the server is told about this agent
     */
    public final AgentConfig getAgentConfig()
    {
        return new AgentConfig(name, getEntityClass());
    }

    /**
     * Receives the next object from the server.
     *
     * @return the object
     * @throws NoDataReceivedException if nothing arrives within the read timeout
     */
    protected Object receiveData() throws NoDataReceivedException
    {
        try
        {
            socket.setSoTimeout(READ_TIMEOUT);
            return in.readObject();
        }
        catch (SocketTimeoutException e)
        {
            throw new NoDataReceivedException(e);
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
        catch (ClassNotFoundException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sends an object to the server.
     *
     * @param data the object
     */
    protected void sendData(Object data)
    {
        try
        {
            out.writeObject(data);
            out.flush();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Connects the agent to the server and runs it once for every game the server starts or restarts.
     * Returns when the server closes the connection.
     *
     * @param agent the agent
     * @param host  host name of the server
     * @param port  port of the server
     */
    public static void start(Agent<?> agent, String host, int port)
    {
        try (Socket socket = new Socket(host, port))
        {
            agent.socket = socket;
            agent.out = new ObjectOutputStream(socket.getOutputStream());
            agent.out.flush();
            agent.in = new ObjectInputStream(socket.getInputStream());
            agent.sendData(agent.getAgentConfig());
            System.out.println("Agent " + agent.name + " connected to " + host + ":" + port);

            while (true)
            {
                socket.setSoTimeout(0);
                Object signal = agent.in.readObject();
                if (signal == Server.ServerSignal.STARTING_GAME || signal == Server.ServerSignal.RESTARTING_GAME)
                {
                    try
                    {
                        agent.run();
                    }
                    catch (NoDataReceivedException e)
                    {
                        System.err.println("Agent " + agent.name + ": no data received from the server");
                    }
                }
            }
        }
        catch (IOException | UncheckedIOException e)
        {
            System.out.println("Agent " + agent.name + ": connection closed");
        }
        catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
