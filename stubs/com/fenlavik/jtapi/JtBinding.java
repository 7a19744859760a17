// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi;

import com.fenlavik.jtcommon.JtObject;

/**
 * Binding; the objects are com.fenlavik.jtapi.impl.IBinding.
 */
public abstract class JtBinding extends JtObject {

	protected JtBinding() {
		super("binding");
	}
}
