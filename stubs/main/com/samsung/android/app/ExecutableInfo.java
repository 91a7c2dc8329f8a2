// Stand-in for the vendor framework class com.samsung.android.app.ExecutableInfo, the entry that
// SemExecutableManager returns: the label resource of an executable in its package.
package com.samsung.android.app;

public class ExecutableInfo {
    private final int mLabelId;

    public ExecutableInfo(int labelId) {
        mLabelId = labelId;
    }

    public int getLabelId() {
        return mLabelId;
    }
}
