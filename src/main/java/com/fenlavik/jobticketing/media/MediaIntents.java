package com.fenlavik.jobticketing.media;

import com.fenlavik.jobticketing.Intents;

/**
 * The rendering intent under the name MediaRenderingIntent uses. It is the same property as
 * Intents and shares its registry (getAll, getById, addObject).
 */
public class MediaIntents extends Intents
{
	private static final long serialVersionUID = -3120948576608420571L;

	public MediaIntents()
	{
	}

	public MediaIntents(String value)
	{
		super(value);
	}
}
