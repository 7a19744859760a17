package com.fenlavik.jobticketing;

/**
 * Font of a tab insert text. The defaults are those of a new Insert.
 */
public class TabFont
{
	private String name = "Jtk.Text.Font.Courier";
	private Integer size = new Integer(14);
	private String style = "Jtk.Style.Bold";

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public Integer getSize()
	{
		return size;
	}

	public void setSize(Integer size)
	{
		this.size = size;
	}

	public String getStyle()
	{
		return style;
	}

	public void setStyle(String style)
	{
		this.style = style;
	}

	public String toString()
	{
		return "Name:" + name + " Size:" + size + " Style:" + style;
	}
}
