package com.fenlavik.jobticketing;

import com.fenlavik.jobticketing.exceptions.SubsetFinishing;
import com.fenlavik.jobticketing.exceptions.Substitution;

/**
 * What one JTAPI page range holds: a substitution (media, layout), a subset finishing, or both.
 * Either part stays null when the page range does not carry it.
 */
public class PageRange
{
	private Substitution substitution = null;
	private SubsetFinishing subset = null;

	public Substitution getSubstitution()
	{
		return substitution;
	}

	public void setSubstitution(Substitution substitution)
	{
		this.substitution = substitution;
	}

	public SubsetFinishing getSubset()
	{
		return subset;
	}

	public void setSubset(SubsetFinishing subset)
	{
		this.subset = subset;
	}
}
