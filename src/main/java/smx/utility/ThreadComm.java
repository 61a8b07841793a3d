package smx.utility;

import java.io.IOException;
import java.util.LinkedList;

/**
 * A bounded first-in first-out channel of Object[] messages between threads. send blocks while
 * the channel is full, receive and browse block while it is empty. Messages are handed over as
 * the very arrays sent, without a copy.
 * <p>
 * After close, messages already queued can still be received; then receive and browse throw
 * IOException, as does every send. Interrupts do not end a wait.
 */
public class ThreadComm
{
	private LinkedList queue=new LinkedList();
	private int capacity;
	private boolean closed=false;

	/**
	 * A channel holding a single message, so isFull() tells whether a message is pending.
	 */
	public ThreadComm()
	{this(1);}

	public ThreadComm(int pCapacity)
	{capacity=pCapacity;}

	/**
	 * Appends pMessage, waiting while the channel is full.
	 */
	public synchronized void send(Object[] pMessage) throws IOException
	{
		// closed is tested in the loop, so close() wakes a blocked sender, which then throws
		// instead of adding.
		while (!closed && queue.size()>=capacity)
		{
			// Interrupts are swallowed and the loop tests its condition again.
			try{wait();}
			catch(InterruptedException e){}
		}
		if (closed)
			throw new IOException("ThreadComm closed");
		queue.addLast(pMessage);
		notifyAll();
	}

	/**
	 * Removes and returns the oldest message, waiting while the channel is empty.
	 */
	public synchronized Object[] receive() throws IOException
	{
		// browse waits and throws when closed and empty; under the same lock, removeFirst always
		// finds this message.
		Object[] message=browse();

		queue.removeFirst();
		// Senders and receivers wait on one monitor, so notifyAll is needed to reach a waiting
		// sender.
		notifyAll();
		return message;
	}

	/**
	 * Returns the oldest message without removing it, waiting while the channel is empty.
	 */
	public synchronized Object[] browse() throws IOException
	{
		while (!closed && queue.isEmpty())
		{
			try{wait();}
			catch(InterruptedException e){}
		}
		// Emptiness is tested, not closed, so queued messages are still handed out after close.
		if (queue.isEmpty())
			throw new IOException("ThreadComm closed");
		return (Object[])queue.getFirst();
	}

	/**
	 * Discards every queued message and wakes waiting senders.
	 */
	public synchronized void flush()
	{
		queue.clear();
		notifyAll();
	}

	/**
	 * Closes the channel and wakes every waiting thread.
	 */
	public synchronized void close()
	{
		closed=true;
		notifyAll();
	}

	/**
	 * With the default capacity of 1, true means a message is pending.
	 */
	public synchronized boolean isFull()
	{return queue.size()>=capacity;}
}
