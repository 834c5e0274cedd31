// Stand-in for the TopOn (AnyThink) ad SDK's ATAdInfo: the facts about an ad that was shown.
package com.anythink.core.api;

public class ATAdInfo {
    private final String networkPlacementId;
    private final String channel;
    private final int networkFirmId;
    private final double ecpm;

    public ATAdInfo(String networkPlacementId, String channel, int networkFirmId, double ecpm) {
        this.networkPlacementId = networkPlacementId;
        this.channel = channel;
        this.networkFirmId = networkFirmId;
        this.ecpm = ecpm;
    }

    public String getNetworkPlacementId() {
        return networkPlacementId;
    }

    public String getChannel() {
        return channel;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public double getEcpm() {
        return ecpm;
    }

    @Override
    public String toString() {
        return "ATAdInfo{" + networkPlacementId + ", " + channel + ", " + networkFirmId + ", " + ecpm + "}";
    }
}
