// Stand-in for the vendor framework class com.samsung.android.app.SemExecutableManager (the "execute"
// system service): looks up the executables it was registered with by their id.
package com.samsung.android.app;

import java.util.HashMap;
import java.util.Map;

public class SemExecutableManager {
    private final Map<String, ExecutableInfo> mExecutables = new HashMap<>();

    public SemExecutableManager(Map<String, ExecutableInfo> executables) {
        mExecutables.putAll(executables);
    }

    public ExecutableInfo getExecutableInfo(String id) {
        return mExecutables.get(id);
    }
}
