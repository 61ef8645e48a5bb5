/*
 * Contract for acting on one publication for a given subscriber.
 */
package com.mm.ps.client;

public interface Handler {
	public void handle(Subscriber subscriber, Publication publication);
}
