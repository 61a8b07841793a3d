package smx.utility;

import static org.junit.Assert.*;

import java.io.IOException;

import org.junit.Test;

/**
 * ThreadComm as MeasureThread uses it: FIFO hand-over of the very arrays sent, send blocking
 * while full until a receive or flush, and close waking blocked readers.
 */
public class ThreadCommTest
{
	/** Runs pTask on a daemon thread and returns it once it has had time to block. */
	private static Thread startBlocked(Runnable pTask) throws InterruptedException
	{
		Thread thread=new Thread(pTask);
		thread.setDaemon(true);
		thread.start();
		// Waits at most 300 ms; the caller checks isAlive to tell a blocked thread from a finished
		// one.
		thread.join(300);
		return thread;
	}

	@Test
	public void browseKeepsAndReceiveTakesInOrderWithoutCopy() throws IOException
	{
		ThreadComm comm=new ThreadComm(3);
		Object[] a={"a"}, b={"b"}, c={"c"};
		comm.send(a);
		comm.send(b);
		comm.send(c);
		assertTrue(comm.isFull());
		assertSame(a,comm.browse());
		// browse leaves the message in place.
		assertSame(a,comm.browse());
		// receive hands back the very array sent, not a copy.
		assertSame(a,comm.receive());
		assertSame(b,comm.receive());
		assertSame(c,comm.receive());
		assertFalse(comm.isFull());
	}

	@Test
	public void sendBlocksWhileFullUntilReceiveOrFlush() throws Exception
	{
		final ThreadComm comm=new ThreadComm();   // default capacity 1: full means busy
		final Object[] second={"second"};
		comm.send(new Object[]{"first"});
		assertTrue(comm.isFull());

		Thread sender=startBlocked(new Runnable() {
			public void run() {
				try{comm.send(second);}
				catch(IOException e){}
			}
		});
		assertTrue("send returned although full",sender.isAlive());
		comm.receive();
		sender.join(2000);
		assertFalse("receive did not wake the sender",sender.isAlive());
		assertSame(second,comm.browse());

		Thread third=startBlocked(new Runnable() {
			public void run() {
				try{comm.send(new Object[]{"third"});}
				catch(IOException e){}
			}
		});
		assertTrue(third.isAlive());
		// Flush drops the queued message, so the slot frees and "third" becomes the only message.
		comm.flush();
		third.join(2000);
		assertFalse("flush did not wake the sender",third.isAlive());
		assertEquals("third",comm.receive()[0]);
	}

	@Test
	public void closeWakesReaderAndKeepsQueuedMessages() throws Exception
	{
		final ThreadComm comm=new ThreadComm();
		final Object[] outcome=new Object[1];
		Thread reader=startBlocked(new Runnable() {
			public void run() {
				try{outcome[0]=comm.browse();}
				catch(IOException e){outcome[0]=e;}
			}
		});
		assertTrue("browse returned on an empty channel",reader.isAlive());
		comm.close();
		reader.join(2000);
		// Close wakes a reader blocked on an empty channel with an IOException.
		assertTrue(outcome[0] instanceof IOException);

		ThreadComm reply=new ThreadComm();
		Object[] last={"shutdown reply"};
		reply.send(last);
		reply.close();
		assertSame(last,reply.receive());   // sent before close: still delivered
		// Once closed and empty, receive throws instead of blocking.
		try{reply.receive(); fail("receive on closed empty channel");}
		catch(IOException e){}
		try{reply.send(last); fail("send after close");}
		catch(IOException e){}
	}
}
