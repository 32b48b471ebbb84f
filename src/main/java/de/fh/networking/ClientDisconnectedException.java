package de.fh.networking;

/**
 * Thrown when the connection to a client is lost.
 */
public class ClientDisconnectedException extends Exception
{
    private static final long serialVersionUID = 1L;
}
