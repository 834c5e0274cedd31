// Stand-in for the TopOn (AnyThink) ad SDK's IATSplashEyeAd: the "splash eye" follow-up ad (never produced here).
package com.anythink.splashad.api;

public interface IATSplashEyeAd {
}
