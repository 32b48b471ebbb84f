package de.fh.networking;

import de.fh.Constants;
import de.fh.agent.AgentConfig;
import de.fh.game.IGame;
import de.fh.pacmanVS.VSPacmanGame;
import de.fh.pacmanVS.VSPacmanGameConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.NotSerializableException;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Klasse Server
 */
public final class Server {

    private static Server instance;

    /**
     * Signale oder Nachrichten, die der Server an den Client bzw. Agent senden
     * kann
     */
    public static enum ServerSignal {
        PAUSE, WAIT, PREPARING_GAME, STARTING_GAME, RESTARTING_GAME,
    }

    private final ServerConfig config;
    private final Set<ClientProxy> clients;
    private final ClientConnector clientConnector;

    private Server() {
        // A copy-on-write set lets the connector thread add clients while other threads iterate
        // and remove. Iterators work on a snapshot, so removing inside the loops below never
        // throws ConcurrentModificationException.
        this.clients = new CopyOnWriteArraySet<>();
        this.config = new ServerConfig();
        try {
            // If the config file is missing, it is created and filled with the defaults. Any other
            // read error keeps the defaults without writing.
            config.loadFromXML(Constants.SERVER_CONFIG_NAME);
        } catch (FileNotFoundException e) {
            try {
                new File(Constants.SERVER_CONFIG_NAME).createNewFile();
                config.storeToXML(Constants.SERVER_CONFIG_NAME);
            } catch (IOException e1) {
            }
        } catch (IOException e) {
        }
        this.clientConnector = new ClientConnector();
    }

    /**
     * Startet den Verbindungsaufbau mit Clients
     *
     * @param game
     *            das Spiel, dass gestartet wird
     *
     * @see IGame#registerClient(ClientProxy, AgentConfig)
     * @see ServerConfig#getMaxNrOfPlayers()
     * @see ServerConfig#getPort()
     */
    public void startClientConnector(IGame game) {
        clientConnector.start(game);
    }

    /**
     * Stoppt den Verbindungsaufbau mit Clients
     */
    public void stopClientConnector() {
        clientConnector.stop();
    }

    /**
     * Sendet ein Objekt zum ClientProxy
     *
     * @param object
     *            Objekt
     * @param client
     *            ClientProxy
     * @throws ClientDisconnectedException
     *             wenn die Verbindung zum Client auf beiden Seiten getrennt ist
     *             oder schließen der Verbindung erzwungen wurde
     */
    public void send(Object object, ClientProxy client) throws ClientDisconnectedException {
        try {
            client.getOutputStream().writeObject(object);
            client.getOutputStream().flush();
        } catch (InvalidClassException | NotSerializableException e) {
            // nicht gesendet, und der Strom ist danach unbrauchbar
            e.printStackTrace();
            disconnectClient(client);
            throw new ClientDisconnectedException();
        } catch (IOException e) {
            disconnectClient(client);
            throw new ClientDisconnectedException();
        }
    }

    public void sendToAll(Object object) {
        for (Iterator<ClientProxy> iterator = clients.iterator(); iterator.hasNext();) {
            ClientProxy c = iterator.next();
            try {
                c.getOutputStream().writeObject(object);
                c.getOutputStream().flush();
            } catch (InvalidClassException | NotSerializableException e) {
                // nicht gesendet, und der Strom ist danach unbrauchbar
                e.printStackTrace();
                disconnectClient(c);
            } catch (IOException e) {
                // A failed write drops the client just like disconnectClient, but without a stack
                // trace.
                c.closeConnection();
                clients.remove(c);
            }
        }
    }

    /**
     * Empfängt ein Objekt von Agenten
     *
     * @param client
     *            Agent
     * @return Objekt
     * @throws ClientDisconnectedException
     *             wenn die Verbindung zum Client auf beiden Seiten getrennt ist,
     *             schließen der Verbindung erzwungen wurde oder der Client
     *             Unlesbares sendet
     * @throws SocketTimeoutException
     *             wenn die Verbindung geblockt ist und die Timelimit überschreitet
     */
    public Object read(ClientProxy client) throws ClientDisconnectedException, SocketTimeoutException {
        try {
            return client.getInputStream().readObject();
        } catch (StreamCorruptedException e) {
            e.printStackTrace();
        } catch (SocketTimeoutException e) {
            // A timeout leaves the connection open, and the caller decides whether to drop the
            // client.
            throw e;
        } catch (OptionalDataException e) {
            e.printStackTrace();
        } catch (InvalidClassException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            disconnectClient(client);
            throw new ClientDisconnectedException();
        }
        // Unlesbares kann keine Nachricht sein: die Verbindung wird getrennt
        disconnectClient(client);
        throw new ClientDisconnectedException();
    }

    /**
     * Trennt die Verbindung eines ClientProxy
     *
     * @param client
     *            ClientProxy, dessen Verbindung getrennt wird
     */
    public void disconnectClient(ClientProxy client) {
        client.closeConnection();
        clients.remove(client);
    }

    /**
     * Schließt alle Verbindungen zu allen ClientProxys
     *
     * @see ClientProxy#closeConnection()
     */
    public void closeConnections() {
        for (ClientProxy client : clients) {
            client.closeConnection();
        }
        clients.clear();
    }

    /**
     * @return Clients
     */
    public Set<ClientProxy> getClients() {
        // This returns the live set, so changes by callers affect the server.
        return clients;
    }

    /**
     * @return config
     */
    public ServerConfig getConfig() {
        return config;
    }

    /**
     * @return instanz des Servers
     */
    public static Server getInstance() {
        if (instance == null) {
            instance = new Server();
        }
        return instance;
    }

    /**
     * Klasse ClientConnector
     */
    private class ClientConnector {
        private Thread thread;
        private int portCount;
        private ServerSocket socket;
        private IGame game;

        /**
         * Startet den Thread für den Verbindungsaufbau
         *
         * @param game
         *            das Spiel, dass gestartet wird
         */
        public void start(IGame game) {
            this.game = game;
            // A second start while the thread runs only replaces the game. The loop reads
            // this.game, so new registrations go to the new game.
            if (thread != null && thread.isAlive()) {
                return;
            }
            System.out.println("Started ClientConnector - Waiting for clients");
            thread = new Thread(() -> run(game));
            thread.setDaemon(true);
            thread.start();
        }

        /**
         * Stoppt den Thread für den Verbindungsaufbau
         */
        public void stop() {
            if (thread == null) {
                return;
            }
            // join can wait up to about one accept timeout (200 ms) until the loop sees the
            // interrupt.
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        private void run(IGame game) {
            try {
                while (!thread.isInterrupted()) {
                    // Schließt aus, dass es mehr clients als maxNrOfPlayers gibt
                    if (clients.size() < config.getMaxNrOfPlayers()) {
                        // Erzeuge neuen Proxy wenn neuer Agent gefunden wurde
                        ClientProxy newClient = waitForClient(config.getPort());
                        if (newClient != null) {
                            try {
                                // Wenn der neue Client gelesen wird kann ExceptionFehler kommen

                                // wenn neuer Client gelesen wurde und sich als Agent ausweist,
                                // dann wird er beim Spiel registriert
                                if (read(newClient) instanceof AgentConfig agentConfig && this.game.registerClient(newClient, agentConfig)) {
                                    System.out.println("New Client: " + newClient + " name: " + agentConfig.getName());
                                    // der neue client wird in clients aufgenommen
                                    clients.add(newClient);
                                } else {
                                    // abgewiesen: die Verbindung wird nicht mehr gebraucht
                                    newClient.closeConnection();
                                }
                            } catch (ClientDisconnectedException | SocketTimeoutException e) {
                                // On disconnect, read has already closed the connection. After a
                                // timeout it has not, so closing here is required in both cases.
                                e.printStackTrace();
                                newClient.closeConnection();
                            }
                        }
                    } else {
                        // When the set is full, the loop pauses instead of spinning. An interrupt
                        // during the sleep ends the loop through the outer catch.
                        Thread.sleep(100);
                    }

                    // Allen Clients PREPARING_GAME senden; getrennte Clients werden
                    // entfernt und ihre Spieler aus dem Spiel genommen
                    for (Iterator<ClientProxy> iterator = clients.iterator(); iterator.hasNext();) {
                        ClientProxy client = iterator.next();
                        try {
                            // This signal goes to every client on each loop pass. It keeps showing
                            // that the game is being prepared, and it detects dead connections
                            // before the game starts.
                            client.getOutputStream().writeObject(ServerSignal.PREPARING_GAME);
                            client.getOutputStream().flush();
                        } catch (IOException e1) {
                            client.closeConnection();
                            clients.remove(client);
                            // Players bound to the dropped client are removed, so the game never
                            // waits on a closed connection.
                            this.game.getPlayers().removeIf((p) -> p.getClient().equals(client));
                        }
                    }
                }
            } catch (InterruptedException e) {

            }
        }

        private ClientProxy waitForClient(int port) {
            try {
                if (socket == null) {
                    socket = new ServerSocket();
                    // The 200 ms accept timeout makes accept return regularly. This lets the
                    // connector loop recheck its interrupt flag and the player limit. A timeout
                    // yields null, not an error.
                    socket.setSoTimeout(200);
                    // The socket is bound only once and then reused, so portCount only matters on
                    // the first bind or after a BindException. Example: port 5000 with portCount 2
                    // binds 5002.
                    socket.bind(new InetSocketAddress(port + portCount));
                }
                Socket newClient = socket.accept();
                if (game instanceof VSPacmanGame) {
                    // For a VSPacmanGame, every blocking read from this client is limited to the
                    // game's time limit. read rethrows the resulting SocketTimeoutException
                    // instead of disconnecting.
                    newClient.setSoTimeout(((VSPacmanGameConfig) ((VSPacmanGame) game).getConfig()).getTimelimit());
                }
                // portCount cycles from 0 to maxNrOfPlayers inclusive. With a maximum of 2 it runs
                // 0, 1, 2, 0.
                portCount++;
                if (portCount > config.getMaxNrOfPlayers()) {
                    portCount = 0;
                }
                return new ClientProxy(newClient);
            } catch (BindException e) {
                // Port belegt: der Verbindungsaufbau endet, sein nächster Start bindet neu
                e.printStackTrace();
                socket = null;
                // Interrupting its own thread ends the connector loop at the next check. socket is
                // already null, so a later start binds again.
                thread.interrupt();
            } catch (SocketTimeoutException | SocketException e) {

            } catch (IOException e) {
                // Exception wo etwas nicht stimmt
                e.printStackTrace();
            }
            return null;
        }
    }
}
