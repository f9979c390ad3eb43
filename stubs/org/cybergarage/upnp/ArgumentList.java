// Stand-in for CyberLink for Java's UPnP argument list (org.cybergarage.upnp), which no registry
// serves: the arguments of an action's answer, looked up by name.
package org.cybergarage.upnp;

import java.util.ArrayList;

public class ArgumentList extends ArrayList<Argument> {

    /** The argument of that name, or null when the answer has none. */
    public Argument getArgument(String name) {
        for (Argument a : this) {
            if (a.getName().equals(name)) {
                return a;
            }
        }
        return null;
    }
}
