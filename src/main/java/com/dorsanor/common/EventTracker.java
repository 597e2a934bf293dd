/*
 * Contract for analytics logging used by the dialogs in this package; callers here create an
 * EventLogger and call one method per user action, passing a screen or dialog name where the
 * method takes one.
 */
package com.dorsanor.common;

public interface EventTracker {
	public void logEvent(String eventName);

	boolean isTrackingEnabled();

	public void logAction();

	public void logAboutShown(String screenName);

	public void logFacebookClick();

	public void logContextualHelpShown(String screenName);

	public void logTwitterClick();

	public void logFullHelpShown(String screenName);

	public void logShareAppClick();

	public void logScreenView(String screen);

	public void logRecommendClick();

	public void logRateClick();

	public void logDislikeClick();

	public void logLaterClick();

	public void logHelpOpened();

	public void logFeedbackSent(String screenName);

	public void logDialogShown(String name);

	public void logDialogDismissed(String name);

	public void logScreenShown(String name);
}
