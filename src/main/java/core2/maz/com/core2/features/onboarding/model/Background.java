package core2.maz.com.core2.features.onboarding.model;

import java.util.HashMap;

/**
 * Part of the feed's onboarding metadata that only the React screens read; kept as the feed's
 * own JSON object so every key reaches them unchanged.
 */
public class Background extends HashMap<String, Object> {
}
