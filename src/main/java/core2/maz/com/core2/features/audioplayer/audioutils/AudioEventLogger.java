/*
 * Wraps GoogleAnalyaticHandler calls for audio playback. Each method first works out from the
 * queue source whether the item came from the saved list or search, and whether it is locked.
 * Every method returns without logging when the menu is null. Saved and search items get a
 * search-screen label from Utils; other items are labelled by the current section title and the
 * item title.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.utills.Utils;

/**
 * Turns the audio player's events into analytics events. saveSearchValue is the queue's source
 * ("isSave", "isSearch" or empty); a maz-id feed of the save type counts as saved.
 */
public class AudioEventLogger {

    /**
     * The match ignores case, so "ISSAVE" also counts; a null value counts as saved only when the
     * feed flag is set.
     */
    private static boolean isFromSave(String saveSearchValue, boolean isMazIdFeedSaveType) {
        return "isSave".equalsIgnoreCase(saveSearchValue) || isMazIdFeedSaveType;
    }

    /**
     * Null or any other value gives false, so feed items take the section-labelled path.
     */
    private static boolean isFromSearch(String saveSearchValue) {
        return "isSearch".equalsIgnoreCase(saveSearchValue);
    }

    public static void logMazInternalEvent(Menu menu) {
        if (menu != null) GoogleAnalyaticHandler.sendMazInternalEvent(menu);
    }

    public static void logAudioStartTimedEvent(Menu menu, int position, boolean isFromAutoplay, String saveSearchValue, boolean isMazIdFeedSaveType) {
        if (menu == null) return;
        // The start and end events pass the same lock, saved, autoplay and search flags, so both
        // halves of a timed event are described alike.
        GoogleAnalyaticHandler.setAudioStartTimeEvent(AudioUtil.isLocked(menu.getIdentifier()), menu, position,
                isFromSave(saveSearchValue, isMazIdFeedSaveType), isFromAutoplay, isFromSearch(saveSearchValue));
    }

    public static void logAudioEndTimedEvent(Menu menu, int position, boolean isFromAutoplay, String saveSearchValue, boolean isMazIdFeedSaveType) {
        if (menu == null) return;
        GoogleAnalyaticHandler.setAudioEndTimeEvent(AudioUtil.isLocked(menu.getIdentifier()), menu, position,
                isFromSave(saveSearchValue, isMazIdFeedSaveType), isFromAutoplay, isFromSearch(saveSearchValue));
    }

    public static void logAudioPlayedInPercentageEvent(Menu menu, int percentage, String saveSearchValue, boolean isMazIdFeedSaveType) {
        if (menu == null) return;
        boolean isSaved = isFromSave(saveSearchValue, isMazIdFeedSaveType);
        // If the section is "News" and Utils gives "Episode 1", the label is "News | Episode 1".
        // sectionTitle is read at call time, so it reflects the section shown now.
        String label = isSaved || isFromSearch(saveSearchValue)
                ? Utils.getSearchScreenLabel(isSaved, AudioUtil.isLocked(menu.getIdentifier()), menu)
                : AppFeedManager.sectionTitle + " | " + Utils.getTitleForAnalytics(menu);
        GoogleAnalyaticHandler.sendAudioPlayedInPercentageEvent(label, percentage, menu.getContentUrl());
    }

    public static void logScreenEvents(Menu menu, String saveSearchValue, boolean isMazIdFeedSaveType) {
        if (menu == null) return;
        boolean isLocked = AudioUtil.isLocked(menu.getIdentifier());
        boolean isSaved = isFromSave(saveSearchValue, isMazIdFeedSaveType);
        // Saved and search plays log a screen view by label, with an empty second argument; feed
        // plays let the handler name the screen from the menu and its lock state.
        if (isSaved || isFromSearch(saveSearchValue)) {
            GoogleAnalyaticHandler.logScreenView(Utils.getSearchScreenLabel(isSaved, isLocked, menu), "");
        } else {
            GoogleAnalyaticHandler.screenNameLogEvent(menu, isLocked);
        }
    }
}
