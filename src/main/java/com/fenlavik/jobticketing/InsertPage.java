package com.fenlavik.jobticketing;

/**
 * Where an insert goes: before (true) or after (false) the pages in range. The range is text, a
 * page number or "N" for the last page, possibly a comma list such as "2,5-7,N".
 */
public class InsertPage
{
	private Boolean position = Boolean.TRUE;
	private String range = "1";

	public Boolean getPosition()
	{
		return position;
	}

	public void setPosition(Boolean position)
	{
		this.position = position;
	}

	public String getRange()
	{
		return range;
	}

	public void setRange(String range)
	{
		this.range = range;
	}

	public String toString()
	{
		return "Position:" + position + " Range:" + range;
	}
}
