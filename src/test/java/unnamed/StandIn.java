package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A stand-in server of stubs/, started as the README starts it, on a free port; its output lines are kept. */
public class StandIn
{
	public final int port;
	private final Process process;
	private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	public StandIn(String program, String... args) throws Exception
	{
		ServerSocket free = new ServerSocket(0);
		port = free.getLocalPort();
		free.close();
		String[] command = new String[3 + args.length];
		command[0] = System.getProperty("java.home") + "/bin/java";
		command[1] = "stubs/" + program + ".java";
		command[2] = String.valueOf(port);
		System.arraycopy(args, 0, command, 3, args.length);
		process = new ProcessBuilder(command).redirectErrorStream(true).start();
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
					for (String line; (line = reader.readLine()) != null; )
					{
						lines.add(line);
					}
				}
				catch (IOException e)
				{
					// the stand-in ended
				}
			}
		}.start();
		next("listening");
	}

	/** The next line the stand-in prints that contains text, skipping others; fails after 15 s. */
	public String next(String text) throws InterruptedException
	{
		long end = System.currentTimeMillis() + 15000;
		String line;
		while ((line = lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null)
		{
			if (line.contains(text))
			{
				return line;
			}
		}
		throw new AssertionError("the stand-in printed no line with " + text);
	}

	public void stop()
	{
		process.destroy();
	}
}
