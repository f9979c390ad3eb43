// Stand-in for MD360Player4Android (com.asha.vrlib), which no registry serves: makes the camera
// for each eye (0: left or only, 1: right).
package com.asha.vrlib;

public abstract class MD360DirectorFactory {
    public abstract MD360Director createDirector(int index);
}
