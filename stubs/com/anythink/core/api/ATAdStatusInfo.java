// Stand-in for the TopOn (AnyThink) ad SDK's ATAdStatusInfo: whether a load is in flight.
package com.anythink.core.api;

public class ATAdStatusInfo {
    private final boolean loading;

    public ATAdStatusInfo(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }
}
