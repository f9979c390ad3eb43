// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: the axis a
// projection is laid along.
package com.asha.vrlib.common;

public enum MDDirection {
    HORIZONTAL,
    VERTICAL
}
