/*
 * Holds the onboarding settings from the app feed: skip permission, button titles, screen list and
 * count, colors, background, wall flag, and the primary and secondary actions. The next and skip
 * titles come from localized string resources, not from the feed.
 */
package core2.maz.com.core2.features.onboarding.model;

import core2.maz.com.core2.R;
import core2.maz.com.core2.application.MyApplication;
import core2.maz.com.core2.utills.GenericUtilsKt;

import java.util.List;

public class OnboardingMetadata {

    private Boolean allowSkip;
    private String buttonTitle;
    private final String nextButtonTitle;
    private final String skipButtonTitle;
    private Integer numberOfScreens;
    private String action;
    private Colors colors;
    private List<Screen> screens;
    private Boolean onboardingWall;
    private Background background;
    private boolean showRTL;
    private String secondaryAction;

    /**
     * Stores in showRTL whether the current layout direction is right-to-left; nothing is
     * returned.
     */
    public void showRTL(){
        this.showRTL = GenericUtilsKt.isRTL();
    }


    public OnboardingMetadata() {

        this.nextButtonTitle = MyApplication.getAppContext().getString(R.string.kNext);
        this.skipButtonTitle = MyApplication.getAppContext().getString(R.string.kSkip);
        screens = null;
    }

    public Boolean getAllowSkip() {
        return allowSkip;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    /**
     * Reads the string resource again on each call instead of returning the field set in the
     * constructor, so the result follows the context's current resources.
     */
    public String getNextButtonTitle() {
        return MyApplication.getAppContext().getString(R.string.kNext);
    }

    public String getSkipButtonTitle() {
        return MyApplication.getAppContext().getString(R.string.kSkip);
    }

    public Integer getNumberOfScreens() {
        return numberOfScreens;
    }

    public String getAction() {
        return action;
    }

    public String getSecondaryAction() {
        return secondaryAction;
    }

    public Colors getColors() {
        return colors;
    }

    public List<Screen> getScreens() {
        return screens;
    }

    public Boolean getOnboardingWall() {
        return onboardingWall;
    }

    public Background getBackground() {
        return background;
    }

}
