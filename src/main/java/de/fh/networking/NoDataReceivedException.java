package de.fh.networking;

/**
 * Thrown when an agent receives nothing from the server within its read timeout.
 */
public class NoDataReceivedException extends Exception
{
    private static final long serialVersionUID = 1L;

    public NoDataReceivedException(Throwable cause)
    {
        super(cause);
    }
}
