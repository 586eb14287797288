// Stand-in for the AppLovin MAX SDK (no registry serves it): ads never load here.
package com.applovin.mediation;

public interface MaxAd {
}
