// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * Screening; the objects are com.fenlavik.jtapi.impl.IScreening.
 */
public abstract class JtScreening extends JtObject {

	protected JtScreening() {
		super("screening");
	}
}
