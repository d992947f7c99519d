package cc.velleto.manager;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import cc.velleto.communication.VelletoBinaryPacket;
import cc.velleto.communication.VelletoService;
import cc.velleto.communication.netty.Client;
import cc.velleto.utils.Logger;
import cc.velleto.utils.Network;
import cc.velleto.utils.VelletoPreferences;

public class ServerConnectionManager
{
	/*
	 * Current client instance
	 */
	private Client client;
	
	/*
	 * Prev IP address that was set
	 */
	private String ipAddress;
	
	/*
	 * Packet listener (service)
	 */
	private Client.OnPacketReceivedListener listener;
	
	/*
	 * Flags that we are still logged on server
	 */
	private boolean isLoggedIn = false;
	
	/*
	 * Instance of server connection manager
	 */
	private static ServerConnectionManager instance;
	
	/**
	 * Get instance of server connection manager
	 * @return Instance of server connection manager
	 */
	public static ServerConnectionManager getInstance()
	{
		if(instance == null)
			instance = new ServerConnectionManager();
		return instance;
	}
	
	/**
	 * Disallow instantiating
	 */
	private ServerConnectionManager()
	{
		Logger.debug("init manager");
	}
	
	/**
	 * Set current ip address to check on exiting from 
	 * application if IP remains unchanged
	 * @param ipAddress Address to set
	 */
	public synchronized void setIPAddress(String ipAddress)
	{
		this.ipAddress = ipAddress;
		Logger.debug("set ip address " + ipAddress);
	}

	/**
	 * Check if IP address has been changed since application entrance.
	 * We need this function to prevent restarting manager without effect if we 
	 * exit just to return and the IP address remains the same
	 * @return The IP address has been changed
	 */
	public boolean ipChanged()
	{	
        // A null current address, meaning no active network, never counts as a change. A first
        // launch without an address does not count either.
        String ip = Network.getActiveIPAddress();
        
        //if ipAddress is null (first launch, but ip is there) or ip has been changed
        boolean ipChanged = 
        		(ipAddress == null && ip != null) ||
        		(ipAddress != null && ip != null && !ipAddress.equals(ip));

		//return that current IP is not equal to last one
		return ipChanged;
	}
	
	/**
	 * Ask the service to disconnect from the server
	 * @param context Application's context
	 */
	public void sendDisconnectIntent(Context context)
	{
		Intent intent = VelletoService.getIntent(context);
		intent.setAction("cc.velleto.communication.service.disconnect");
		context.startService(intent);
	}
	
	/**
	 * Disconnect current client and set ip address to null
	 * to state a need of reconnecting after current disconnect
	 */
	public void disconnect()
	{
		// Clearing the address makes ipChanged report true once an address is available again.
		setIPAddress(null);
		isLoggedIn = false;
		if(client != null)
		{
			client.closeConnection();
		}
	}
		
	/**
	 * Ask the service to restart its connection to the server
	 * @param context Application's context
	 */
	public void sendReconnectIntent(Context context)
	{
		Intent intent = VelletoService.getIntent(context);
		intent.setAction("cc.velleto.communication.service.restart");
		context.startService(intent);
	}
	
	public synchronized void reconnect(Context context)
	{
		// An existing client is closed and reconnected in place, and disconnect also resets
		// isLoggedIn. Only a missing client is rebuilt, using the current listener.
		if(client != null)
		{
			Logger.debug("client is null");
			disconnect();
			Logger.debug("client pre-connect");
			client.connect(context);
		}
		else
		{
			Logger.debug("init new client instance");
			client = new Client(listener, context);
			Logger.debug("client pre-connect");
			client.connect(context);
		}
		// Stored after connecting, so the null left by disconnect is replaced with the current
		// address.
		setIPAddress(Network.getActiveIPAddress());
	}
	
	/**
	 * Login to server
	 * @param context Application's context
	 */
	public void authorize(Context context)
	{
		// if location presented
		Location loc = VelletoPreferences.getInstance(context).getLocation();
		// A client must already be set. Login is attempted only when the client is connected and a
		// location has been saved.
		if(client.isConnected() && loc != null)
		{
			AuthManager.getInstance().applicationEnter(context, loc);
		}
	}
	
	/*
	 * Set a reference to current client instance
	 */
	public void setClient(Client client)
	{
		this.client = client;
	}
	
	/*
	 * Get current client instance that we are connected to now
	 */
	public Client getClient()
	{
		return client;
	}
	
	/**
	 * Write data to netty socket channel.
	 * This method checks if we are able to connect and if channel
	 * is opened. It opens or reopens connection if needed.
	 * @param context Application context
	 * @param data Data to write to output stream
	 */
	public synchronized void writePacket(Context context, VelletoBinaryPacket data)
	{
		// Synchronized so that concurrent writers do not each create a client. A missing or closed
		// connection is opened before the write.
		Logger.debug(data.toString());
		if(client != null)
		{
			if(!client.isConnected())
				client.connect(context);
			client.writePacket(context, data);
		}
		else
		{
			//	create new client and connect it
			client = new Client(listener, context);
			client.connect(context);
			client.writePacket(context, data);
		}
	}
	
	/**
	 * Add Velleto service previously as listener to packets
	 * @param listener Packet listener
	 */
	public void setOnPacketReceiveListener(Client.OnPacketReceivedListener listener)
	{
		// The listener is handed to Client only in its constructor, so a client made for an
		// earlier listener is dropped and the next connect makes one for this listener.
		this.listener = listener;
		if(client != null)
		{
			client.closeConnection();
			client = null;
		}
	}
	
	public boolean isLoggedId()
	{
		return isLoggedIn;
	}
	
	public void setLoggedIn(boolean logged)
	{
		isLoggedIn = logged;
	}
}
