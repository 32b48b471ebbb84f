package de.fh.networking;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * The server's end of the connection to one agent.
 */
public class ClientProxy
{
    private final Socket socket;
    private final ObjectOutputStream out;
    private final ObjectInputStream in;

    /**
     * Opens the object streams on the socket; the output stream first, so that both ends can open theirs.
     */
    public ClientProxy(Socket socket) throws IOException
    {
        this.socket = socket;
        this.out = new ObjectOutputStream(socket.getOutputStream());
        this.out.flush();
        this.in = new ObjectInputStream(socket.getInputStream());
    }

    public ObjectOutputStream getOutputStream()
    {
        return out;
    }

    public ObjectInputStream getInputStream()
    {
        return in;
    }

    public void closeConnection()
    {
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
        }
    }

    @Override
    public String toString()
    {
        return socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
    }
}
