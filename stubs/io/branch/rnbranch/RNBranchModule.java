package io.branch.rnbranch;

import android.content.Context;

import io.branch.referral.Branch;

/**
 * Replacement for react-native-branch's module entry (the React Native library is not served). It
 * hands on to the served Branch Android SDK, which does the work.
 */
public final class RNBranchModule {
    private RNBranchModule() {}

    public static Branch getAutoInstance(Context context) {
        return Branch.getAutoInstance(context);
    }
}
