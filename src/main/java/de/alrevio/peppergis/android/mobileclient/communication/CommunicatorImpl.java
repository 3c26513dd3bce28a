/*
 * Posts requests to server targets over HTTP or HTTPS. Each call runs one NetworkThread on a
 * single-thread executor and blocks until it ends, then rethrows the thread's stored
 * CommunicationException or returns its result as a String or byte array. The server base URL and
 * the credentials come from the shared preferences. With a positive timeout, a MonitoringThread
 * watches the time of the last received byte and aborts the request once the gap exceeds the
 * timeout. String bodies are encoded to bytes first, so every send overload ends in sendInternal.
 */
package de.alrevio.peppergis.android.mobileclient.communication;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.apache.http.auth.AuthenticationException;

public class CommunicatorImpl implements Communicator
{
	/**
	 * Read at each request for the server URL, user name and password.
	 */
	private SharedPreferences preferences;

	private Context context;

	public CommunicatorImpl(Context context, SharedPreferences preferences)
	{
		this.preferences = preferences;
		this.context = context;
	}

	@Override
	public String send(String target, Map<String, String> params, byte[] content) throws CommunicationException
	{
		return send(target, params, content, null);
	}

	@Override
	public String send(String target, Map<String, String> params, byte[] content, Map<String, String> additionalRequestProperties)
			throws CommunicationException
	{
		return send(target, params, content, additionalRequestProperties, null);
	}

	private String send(String target, Map<String, String> params, byte[] content, Map<String, String> additionalRequestProperties, Long timeout)
			throws CommunicationException
	{
		// The cast holds because asString true makes the network thread build a String, or leave
		// the result null.
		return (String) sendInternal(target, params, content, additionalRequestProperties, true, timeout);
	}

	/**
	 * Runs the request on a fresh one-thread executor and blocks until it ends. A null or
	 * non-positive timeout gives the connection 0, which HttpURLConnection treats as no limit, and
	 * starts no monitor.
	 */
	private Object sendInternal(String target, Map<String, String> params, byte[] content, Map<String, String> additionalRequestProperties,
			boolean asString, Long timeout) throws CommunicationException
	{
		ExecutorService executorService = Executors.newFixedThreadPool(1);
		NetworkThread networkThread = new NetworkThread(target, params, content, additionalRequestProperties, asString,
				timeout != null && timeout > 0 ? timeout.intValue() : 0);
		executorService.execute(networkThread);
		// shutdown still runs the queued task, and it lets awaitTermination return as soon as that
		// task ends.
		executorService.shutdown();
		if (timeout != null && timeout > 0)
		{
			MonitoringThread monitoringThread = new MonitoringThread(networkThread, executorService, timeout);
			new Thread(monitoringThread).start();
		}
		try
		{
			// This returns once the task ends, either normally or after the monitor's shutdownNow
			// interrupts it.
			executorService.awaitTermination(Long.MAX_VALUE, TimeUnit.DAYS);
		} catch (InterruptedException e)
		{
		}
		// A stored error takes precedence over the result. On success the result holds the String
		// or the byte array.
		CommunicationException exception = networkThread.getEx();
		if (exception != null)
		{
			throw exception;
		} else
		{
			return networkThread.getResult();
		}
	}

	@Override
	public String send(String target, Map<String, String> params, String body) throws CommunicationException
	{
		// The cast selects the timeout overload, because a bare null would also match the
		// header-map overload.
		return send(target, params, body, (Long) null);
	}

	@Override
	public String send(String target, Map<String, String> params, String body, Long timeout) throws CommunicationException
	{
		return send(target, params, body, null, timeout);
	}

	@Override
	public String send(String target, Map<String, String> params, String body, Map<String, String> additionalRequestProperties)
			throws CommunicationException
	{
		return send(target, params, body, additionalRequestProperties, null);
	}

	/**
	 * Turns the string body into bytes with the platform default charset, since the
	 * OutputStreamWriter is given none. A null body sends no content.
	 */
	private String send(String target, Map<String, String> params, String body, Map<String, String> additionalRequestProperties, Long timeout)
			throws CommunicationException
	{
		byte[] content = null;
		if (body != null)
		{
			// This sets the initial capacity only: 100 characters reserve 200 bytes, and the
			// buffer grows if encoding needs more.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream(body.length() * 2);
			OutputStreamWriter writer = new OutputStreamWriter(buffer);
			try
			{
				writer.write(body);
				writer.flush();
				writer.close();
			} catch (IOException e)
			{
				throw new CommunicationException(e);
			}
			content = buffer.toByteArray();
		}
		return send(target, params, content, additionalRequestProperties, timeout);
	}

	@Override
	public byte[] sendForByteArray(String target, Map<String, String> params) throws CommunicationException
	{
		return (byte[]) sendInternal(target, params, null, null, false, null);
	}

	@Override
	public URL getUrlForTarget(String target) throws MalformedURLException
	{
		// Trimmed so that the suffix checks see the real end of the stored value.
		String urlString = preferences.getString("serverurl", "");
		urlString = urlString.trim();
		// A slash and then the servlet path segment are added only when missing. A base stored
		// with or without them therefore yields the same URL before the target is appended.
		urlString = !urlString.endsWith("/") ? urlString + "/" : urlString;
		urlString = !urlString.endsWith("peppergis.mobile.servlet/") ? urlString + "peppergis.mobile.servlet/" : urlString;
		urlString += target;
		return new URL(urlString);
	}

	/**
	 * True only when an active network exists and reports that it is connected.
	 */
	private boolean isOnline()
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
		{
			return true;
		}
		return false;
	}

	/**
	 * Performs one POST and keeps either the result or the error for the caller. Every exit path
	 * clears running, so the monitor loop stops. The executor runs it; it is not started as a
	 * thread of its own.
	 */
	private class NetworkThread extends Thread
	{
		private CommunicationException ex;
		private Object result;
		private boolean running = true;
		private String target;
		private Map<String, String> params;
		private byte[] content;
		private Map<String, String> additionalRequestProperties;
		private boolean asString;
		private int connectTimeout;
		/**
		 * The clock starts at construction, so the monitor's idle time also covers connecting and
		 * sending, not only reading.
		 */
		private long lastByteTime;
		/**
		 * Volatile so that the monitor thread sees the connection assigned here and can disconnect
		 * it.
		 */
		private volatile HttpURLConnection connection;

		public NetworkThread(String target, Map<String, String> params, byte[] content, Map<String, String> additionalRequestProperties,
				boolean asString, int connectTimeout)
		{
			super();
			this.target = target;
			this.params = params;
			this.content = content;
			this.additionalRequestProperties = additionalRequestProperties;
			this.asString = asString;
			this.connectTimeout = connectTimeout;
			this.lastByteTime = System.currentTimeMillis();
		}

		@Override
		public void run()
		{
			super.run();
			// An offline device fails at once, without any connection attempt.
			if (isOnline())
			{
				URL url;
				try
				{
					url = getUrlForTarget(target);
				} catch (MalformedURLException e)
				{
					ex = new CommunicationException(e);
					running = false;
					return;
				}
				String protocol = url.getProtocol();
				// Only these two schemes pass, so the cast to HttpURLConnection below holds.
				if (!protocol.equals("http") && !protocol.equals("https"))
				{
					ex = new CommunicationException("unsupported protocol " + protocol);
					running = false;
					return;
				}
				try
				{
					connection = (HttpURLConnection) url.openConnection();
				} catch (IOException e1)
				{
					ex = new CommunicationException(e1);
					running = false;
					return;
				}
				try
				{
					// Closing the connection ends neither a connect in progress nor a read that holds the response
					// stream, so the timeout applies to both here.
					connection.setConnectTimeout(connectTimeout);
					connection.setReadTimeout(connectTimeout);
					connection.setRequestMethod("POST");
					connection.setDoOutput(true);
					connection.setDoInput(true);
					connection.setRequestProperty("Host", url.getHost());
					// Credentials travel in custom User and Password headers, URL-encoded as
					// UTF-8. Unset preferences send empty values.
					connection.setRequestProperty("User", URLEncoder.encode(preferences.getString("username", ""), "UTF-8"));
					connection.setRequestProperty("Password", URLEncoder.encode(preferences.getString("password", ""), "UTF-8"));
					// These are set after the defaults, so an extra property with the same name
					// replaces Host, User or Password.
					if (additionalRequestProperties != null)
					{
						Set<Entry<String, String>> entrySet = additionalRequestProperties.entrySet();
						for (Entry<String, String> entry : entrySet)
						{
							connection.setRequestProperty(entry.getKey(), entry.getValue());
						}
					}
					// Opening the output stream connects, so the connect timeout applies from
					// here.
					OutputStream outsteam = connection.getOutputStream();
					// Writes key=value pairs joined by &, encoding only the values, in the map's
					// iteration order. For example, {a=1, b=x y} becomes a=1&b=x+y.
					if (params != null && !params.isEmpty())
					{
						Iterator<Entry<String, String>> it = params.entrySet().iterator();
						{
							Entry<String, String> entry = it.next();
							StringBuilder paramsBuffer = new StringBuilder(entry.getKey());
							paramsBuffer.append("=");
							paramsBuffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
							while (it.hasNext())
							{
								entry = it.next();
								paramsBuffer.append("&");
								paramsBuffer.append(entry.getKey());
								paramsBuffer.append("=");
								paramsBuffer.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
							}
							outsteam.write(paramsBuffer.toString().getBytes());
						}
					}

					// The body follows the parameters in the same stream, with no separator
					// between them.
					if (content != null)
					{
						outsteam.write(content);
					}
					outsteam.flush();
					outsteam.close();
					// Waits for the status line, bounded by the read timeout when one is set.
					int responseCode = connection.getResponseCode();
					// Every status other than 200, other 2xx codes included, ends the request with
					// the code kept in the exception.
					if (responseCode != 200)
					{
						if (responseCode == 401)
						{
							// The cause is what the sync screens test for to show their wrong-password message.
							ex = new CommunicationException("not authorized", new AuthenticationException("not authorized"), responseCode);
						} else
						{
							ex = new CommunicationException("Request failed, return code: " + responseCode, responseCode);
						}
						running = false;
						return;
					}

					Object _result = null;

					// Both branches read one unit at a time. They stamp lastByteTime after each
					// read so the monitor sees progress, and they stop once they see the monitor's
					// interrupt.
					if (asString)
					{
						// Decoded as UTF-8 whatever charset the response declares.
						Reader r = new InputStreamReader(connection.getInputStream(), "UTF-8");
						StringBuilder buf = new StringBuilder();
						int ch = r.read();
						this.lastByteTime = System.currentTimeMillis();
						while (ch >= 0)
						{
							buf.append((char) ch);
							ch = r.read();
							lastByteTime = System.currentTimeMillis();
							// The executor runs this object on a thread of its own, which is the one the monitor interrupts.
							if (Thread.currentThread().isInterrupted())
							{
								ex = new CommunicationException("timeout");
								running = false;
								return;
							}
						}
						r.close();
						_result = buf.toString();
					} else
					{
						InputStream inputStream = connection.getInputStream();
						ByteArrayOutputStream buf = new ByteArrayOutputStream();
						int ch = inputStream.read();
						this.lastByteTime = System.currentTimeMillis();
						while (ch >= 0)
						{
							buf.write(ch);
							ch = inputStream.read();
							this.lastByteTime = System.currentTimeMillis();
							if (Thread.currentThread().isInterrupted())
							{
								ex = new CommunicationException("timeout");
								running = false;
								return;
							}
						}
						_result = buf.toByteArray();
					}
					// Set only after a complete read, so an aborted read leaves the result null.
					result = _result;
				} catch (ProtocolException e)
				{
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					Log.e("exception", sw.toString());
					ex = new CommunicationException("unsupported protocol " + protocol);
					running = false;
					return;
				} catch (IOException e)
				{
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					Log.e("exception", sw.toString());
					ex = new CommunicationException(e);
					running = false;
					return;
				} catch (Throwable e)
				{
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					Log.e("exception", sw.toString());
					ex = new CommunicationException(e);
					running = false;
					return;
				} finally
				{
					// Runs on every exit from the try, the early returns included.
					connection.disconnect();
				}
			} else
			{
				ex = new CommunicationException("Device not connected");
			}
			running = false;
		}

		public Object getResult()
		{
			return result;
		}

		public CommunicationException getEx()
		{
			return ex;
		}

		public boolean isRunning()
		{
			return running;
		}

		public long getLastByteTime()
		{
			return lastByteTime;
		}
	}

	// Aborts the request once no byte has arrived for longer than the timeout
	private static class MonitoringThread implements Runnable
	{

		private NetworkThread networkThread;
		private ExecutorService executorService;
		private long timeout;

		public MonitoringThread(NetworkThread networkThread, ExecutorService executorService, long timeout)
		{
			super();
			this.networkThread = networkThread;
			this.executorService = executorService;
			this.timeout = timeout;
		}

		@Override
		public void run()
		{
			// Sleeps just until the idle gap would reach the timeout, then checks again. With a
			// 5000 ms timeout and the last byte 1200 ms ago, it sleeps 3800 ms. Bytes that arrive
			// in the meantime push the deadline back.
			while (networkThread.isRunning())
			{
				long lastByteTime = networkThread.getLastByteTime();
				long now = System.currentTimeMillis();
				long elapsed = now - lastByteTime;
				if (elapsed <= timeout)
				{
					try
					{
						Thread.sleep(timeout - elapsed);
					} catch (InterruptedException e)
					{
					}
				} else
				{
					// Interrupts the worker, and the read loops test for the interrupt after each
					// byte.
					executorService.shutdownNow();
					// The interrupt alone does not end a blocked socket read; the read timeout does, and closing the connection
					// ends a wait for the response that no stream holds yet.
					HttpURLConnection connection = networkThread.connection;
					if (connection != null)
					{
						connection.disconnect();
					}
					break;
				}
			}
		}

	}

	@Override
	public byte[] sendForByteArray(String target, Map<String, String> params, byte[] content) throws CommunicationException
	{
		// Sends a byte body and returns the raw reply bytes, with no extra headers and no timeout.
		return (byte[]) sendInternal(target, params, content, null, false, null);
	}
}
