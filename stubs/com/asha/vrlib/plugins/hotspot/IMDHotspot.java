// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: a spot in the
// scene that reacts to being looked at.
package com.asha.vrlib.plugins.hotspot;

public interface IMDHotspot {
}
