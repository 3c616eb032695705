/*
 * Robolectric tests of AppCommon through a real DiagnosisActivity. Each footer button must start
 * an ACTION_VIEW intent with the expected URL. A page that no app can open must give one toast,
 * which is held while no activity is current. A push action from the launch intent must run only
 * once.
 */
package com.nordavex.android.diagnosis.dohentai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppCommonTest {

	@Test
	public void footerButtonsOpenTheirPages() {
		DiagnosisActivity activity = Robolectric.setupActivity(DiagnosisActivity.class);
		ShadowActivity shadow = shadowOf(activity);
		// Set before the clicks because the share buttons are expected to send this text, encoded
		// as Uri.encode does.
		AppCommon.shareMessage = "あなたの変態度は90％です #診断";
		String encoded = Uri.encode(AppCommon.shareMessage);

		activity.findViewById(R.id.ib_bottom_menu_information).performClick();
		assertEquals("https://appserver.example/information/android/", viewed(shadow));
		activity.findViewById(R.id.ib_bottom_menu_twitter).performClick();
		assertEquals("https://twitter.com/intent/tweet?text=" + encoded, viewed(shadow));
		activity.findViewById(R.id.ib_bottom_menu_line).performClick();
		assertEquals("https://line.me/R/msg/text/?" + encoded, viewed(shadow));
		activity.findViewById(R.id.ib_bottom_menu_facebook).performClick();
		// Only the end is checked, because the u part holds the Play Store link built from the
		// package name.
		assertTrue(viewed(shadow).endsWith("&quote=" + encoded));
		activity.findViewById(R.id.ib_bottom_menu_review).performClick();
		assertEquals("market://details?id=com.nordavex.android.diagnosis.dohentai", viewed(shadow));
	}

	private static String viewed(ShadowActivity shadow) {
		// Takes the next started intent off Robolectric's queue, so each click must start exactly
		// one view intent.
		Intent intent = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void browseErrorShowsOnce() {
		ActivityController<DiagnosisActivity> controller = Robolectric.buildActivity(DiagnosisActivity.class).setup();
		// With this set, Robolectric throws ActivityNotFoundException for any intent that no
		// activity resolves, which sends startPage down its error path.
		shadowOf(controller.get().getApplication()).checkActivities(true);
		// Toast counts are compared to this baseline rather than to zero.
		int toasts = ShadowToast.shownToastCount();

		// No app can open the page while an activity is current: the error shows at once.
		controller.get().findViewById(R.id.ib_bottom_menu_review).performClick();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("market://details?id="));
		// Resuming shows nothing more, because the message was cleared when it was shown.
		controller.pause().resume();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		// No activity is current: the error waits for the next resume, and shows once.
		AppCommon.getInstance().releaseActivity();
		// With no current activity, startPage only stores the message. The next resume shows it,
		// and the one after shows nothing.
		AppCommon.getInstance().openInformation();
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		controller.pause().resume();
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		controller.pause().resume();
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
	}

	@Test
	public void pushActionRunsOnceOnResume() {
		ActivityController<DiagnosisActivity> controller = launchWithPush(MenuAction.ACCESS_URL, "https://example.org/news");
		ShadowActivity shadow = shadowOf(controller.get());
		assertEquals("https://example.org/news", viewed(shadow));
		// The first run cleared the action, so resuming again starts nothing.
		controller.pause().resume();
		assertNull(shadow.getNextStartedActivity());

		// A null URL is fine here, since OPEN_INFORMATION_PAGE opens the fixed information URL.
		controller = launchWithPush(MenuAction.OPEN_INFORMATION_PAGE, null);
		assertEquals("https://appserver.example/information/android/", viewed(shadowOf(controller.get())));

		controller = launchWithPush(MenuAction.OPEN_SHARE_SELECTION, null);
		Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the ACTION_SEND intent, whose text must be the current shareMessage.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(AppCommon.shareMessage, send.getStringExtra(Intent.EXTRA_TEXT));

		// An unknown code does nothing.
		controller = Robolectric.buildActivity(DiagnosisActivity.class,
				new Intent().putExtra(DiagnosisActivity.EXTRA_MENU_ACTION, 99)).setup();
		assertNull(shadowOf(controller.get()).getNextStartedActivity());
	}

	private static ActivityController<DiagnosisActivity> launchWithPush(MenuAction action, String url) {
		Intent intent = new Intent()
				.putExtra(DiagnosisActivity.EXTRA_MENU_ACTION, action.getValue())
				.putExtra(DiagnosisActivity.EXTRA_URL, url);
		return Robolectric.buildActivity(DiagnosisActivity.class, intent).setup();
	}
}
