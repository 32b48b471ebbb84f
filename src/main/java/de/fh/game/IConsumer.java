package de.fh.game;

import de.fh.networking.ClientDisconnectedException;

import java.net.SocketTimeoutException;

/**
 * Very similar to a {@link java.util.function.Consumer}, but may throw the networking exceptions of its job.
 */
public interface IConsumer<T> {
	void accept(T t) throws ClientDisconnectedException, SocketTimeoutException;
}
