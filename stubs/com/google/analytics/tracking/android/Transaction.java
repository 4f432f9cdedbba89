// Small replacement for Google Analytics v2's Transaction (the v2 jar can't be had here): an
// e-commerce transaction, amounts in micros, with its items.
package com.google.analytics.tracking.android;

import java.util.ArrayList;
import java.util.List;

public class Transaction
{
	private String transactionId;
	private String affiliation;
	private long totalCostInMicros;
	private long totalTaxInMicros;
	private long shippingCostInMicros;
	private final List<Item> items = new ArrayList<Item>();

	public long getTotalCostInMicros()
	{
		return totalCostInMicros;
	}

	public List<Item> getItems()
	{
		return items;
	}

	public void addItem(Item item)
	{
		items.add(item);
	}

	public String toString()
	{
		String s = transactionId + " " + affiliation + " total:" + totalCostInMicros + " tax:"
				+ totalTaxInMicros + " shipping:" + shippingCostInMicros;
		for (Item i : items)
			s += " [" + i + "]";
		return s;
	}

	public static class Builder
	{
		private final Transaction t = new Transaction();

		public Builder(String transactionId, long totalCostInMicros)
		{
			t.transactionId = transactionId;
			t.totalCostInMicros = totalCostInMicros;
		}

		public Builder setAffiliation(String affiliation)
		{
			t.affiliation = affiliation;
			return this;
		}

		public Builder setTotalTaxInMicros(long micros)
		{
			t.totalTaxInMicros = micros;
			return this;
		}

		public Builder setShippingCostInMicros(long micros)
		{
			t.shippingCostInMicros = micros;
			return this;
		}

		/**
		 * This stub hands back the same Transaction each time, so builder calls made after build
		 * still change it, whereas Google Analytics v2 builds a new Transaction on each call.
		 */
		public Transaction build()
		{
			return t;
		}
	}

	public static class Item
	{
		private String sku;
		private String name;
		private String category;
		private long priceInMicros;
		private long quantity;

		public String getSKU()
		{
			return sku;
		}

		public long getPriceInMicros()
		{
			return priceInMicros;
		}

		public String toString()
		{
			return sku + " " + name + " " + category + " " + priceInMicros + " x" + quantity;
		}

		public static class Builder
		{
			private final Item i = new Item();

			public Builder(String sku, String name, long priceInMicros, long quantity)
			{
				i.sku = sku;
				i.name = name;
				i.priceInMicros = priceInMicros;
				i.quantity = quantity;
			}

			public Builder setProductCategory(String category)
			{
				i.category = category;
				return this;
			}

			public Item build()
			{
				return i;
			}
		}
	}
}
