/*
 * Only wraps Tiers, so tier lists are reached as getTvod().getTiers(), with a null check at each
 * step.
 */
package core2.maz.com.core2.data.api.responsemodel;

/**
 * The feed's TVOD settings.
 */
public class TVOD {
    private Tiers tiers;

    public Tiers getTiers() { return tiers; }

    public void setTiers(Tiers tiers) { this.tiers = tiers; }
}
