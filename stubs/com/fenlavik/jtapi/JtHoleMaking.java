// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * Hole making; the objects are com.fenlavik.jtapi.impl.IHoleMaking.
 */
public abstract class JtHoleMaking extends JtObject {

	protected JtHoleMaking() {
		super("hole-making");
	}
}
