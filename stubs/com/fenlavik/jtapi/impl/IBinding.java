// Stand-in for the printer maker's job ticket API.
package com.fenlavik.jtapi.impl;

import com.fenlavik.jtapi.JtBinding;

public final class IBinding extends JtBinding {
}
