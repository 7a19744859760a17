package com.fenlavik.jobticketing;

/**
 * N-up layout of a job: the number of pages per side ("Jtk.Layout.NumberOfUps.n") and their order
 * ("Jtk.Layout.Nup.Order.x"). Both stay null until set.
 */
public class LayoutNup
{
	private String numberOfUps = null;
	private String order = null;

	public String getNumberOfUps()
	{
		return numberOfUps;
	}

	public void setNumberOfUps(String numberOfUps)
	{
		this.numberOfUps = numberOfUps;
	}

	public String getOrder()
	{
		return order;
	}

	public void setOrder(String order)
	{
		this.order = order;
	}

	public String toString()
	{
		return "NumberOfUps:" + numberOfUps + " Order:" + order;
	}
}
