// Small replacement for Google Analytics v2's Tracker (the v2 jar can't be had here): each hit is
// logged and kept in hits; transactions are also kept in transactions, last one last.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Tracker
{
	private final String trackingId;
	public final List<String> hits = new ArrayList<String>();
	public final List<Transaction> transactions = new ArrayList<Transaction>();

	Tracker(String trackingId)
	{
		this.trackingId = trackingId;
	}

	private void hit(String s)
	{
		hits.add(s);
		Log.e(trackingId + " " + s);
	}

	public void sendEvent(String category, String action, String label, Long value)
	{
		hit("event " + category + "/" + action + "/" + label + "/" + value);
	}

	public void sendView(String screen)
	{
		hit("view " + screen);
	}

	public void sendTransaction(Transaction t)
	{
		transactions.add(t);
		hit("transaction " + t);
	}

	/**
	 * Nothing is buffered, so there is nothing to flush.
	 */
	public void close()
	{
		Log.e(trackingId + " closed");
	}
}
