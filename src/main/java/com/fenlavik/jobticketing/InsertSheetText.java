/*
 * Holds the six optional settings of one insert sheet's text as plain mutable fields with getters
 * and setters. No field is checked or defaulted, so a caller can set any subset of them and null
 * always means unset.
 */
package com.fenlavik.jobticketing;

/**
 * Text printed on an insert sheet. Every field stays null until set; InsertSheetTextHandler writes
 * only the fields that are set.
 */
public class InsertSheetText
{
	/**
	 * JtapiMaps.FONT_OPTIONS combines a font name with a style to get an EFont, e.g. Arial with
	 * Bold giving HELVETICA_BOLD.
	 */
	private String insertSheetTextFontName = null;
	private Integer insertSheetTextFontSize = null;
	private Double insertSheetTextPlacementX = null;
	private Double insertSheetTextPlacementY = null;
	/**
	 * Rotation is held as a String, while the text-rotation tables in JtapiMaps yield ERotation
	 * values: "Jtk.Direction.Reverse" gives 180 degrees on a portrait job and 270 on a landscape
	 * one.
	 */
	private String insertSheetTextRotation = null;
	private String insertSheetTextText = null;

	public String getInsertSheetTextFontName()
	{
		return insertSheetTextFontName;
	}

	public void setInsertSheetTextFontName(String insertSheetTextFontName)
	{
		this.insertSheetTextFontName = insertSheetTextFontName;
	}

	public Integer getInsertSheetTextFontSize()
	{
		return insertSheetTextFontSize;
	}

	public void setInsertSheetTextFontSize(Integer insertSheetTextFontSize)
	{
		this.insertSheetTextFontSize = insertSheetTextFontSize;
	}

	public Double getInsertSheetTextPlacementX()
	{
		return insertSheetTextPlacementX;
	}

	public void setInsertSheetTextPlacementX(Double insertSheetTextPlacementX)
	{
		this.insertSheetTextPlacementX = insertSheetTextPlacementX;
	}

	public Double getInsertSheetTextPlacementY()
	{
		return insertSheetTextPlacementY;
	}

	public void setInsertSheetTextPlacementY(Double insertSheetTextPlacementY)
	{
		this.insertSheetTextPlacementY = insertSheetTextPlacementY;
	}

	public String getInsertSheetTextRotation()
	{
		return insertSheetTextRotation;
	}

	public void setInsertSheetTextRotation(String insertSheetTextRotation)
	{
		this.insertSheetTextRotation = insertSheetTextRotation;
	}

	public String getInsertSheetTextText()
	{
		return insertSheetTextText;
	}

	public void setInsertSheetTextText(String insertSheetTextText)
	{
		this.insertSheetTextText = insertSheetTextText;
	}
}
