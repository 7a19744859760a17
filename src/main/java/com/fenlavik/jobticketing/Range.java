package com.fenlavik.jobticketing;

/**
 * A 1-based page range. A bound of -1 stands for the last page ("N"), so (4,-1) is "4-N" and
 * (-1,-1) is the last page alone.
 */
public class Range
{
	private Integer lower = new Integer(1);
	private Integer upper = new Integer(1);

	public Range()
	{
	}

	public Range(Integer lower, Integer upper)
	{
		this.lower = lower;
		this.upper = upper;
	}

	public Integer getLower()
	{
		return lower;
	}

	public void setLower(Integer lower)
	{
		this.lower = lower;
	}

	public Integer getUpper()
	{
		return upper;
	}

	public void setUpper(Integer upper)
	{
		this.upper = upper;
	}

	/**
	 * Both bounds are immutable Integers, so sharing them does not link the copy to this range.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		return new Range(lower, upper);
	}

	public String toString()
	{
		return lower + "-" + upper;
	}
}
