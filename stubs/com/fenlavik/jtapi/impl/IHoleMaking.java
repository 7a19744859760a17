// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.impl;

import com.fenlavik.jtapi.JtHoleMaking;

public final class IHoleMaking extends JtHoleMaking {
}
