/*
 * Tests FcmRegistrar and AppCommon against an AppServerStub on a free local port, reached through
 * the appserver.url system property, which is restored afterwards. Each test first clears the
 * AppCommon singleton, so the next getInstance sends a fresh ad request to this test's server.
 */
package com.nordavex.android.diagnosis.dohentai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.Collections;

import net.nend.android.NendAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import appserver.AppServerStub;

@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
	/**
	 * medium_id 2 is the code of AdNetwork.NEND.
	 */
	private static final String NEND = "{\"is_success\":true,\"medium_id\":2,\"movie_medium_id\":1,\"movie_enable\":false}";
	private final String defaultUrl = System.getProperty("appserver.url");
	private AppServerStub server;

	@Before
	public void startServer() throws Exception {
		server = new AppServerStub(0);
		System.setProperty("appserver.url", server.getUrl());
		// AppCommon asks for its AdState once, when it is first created.
		Field instance = AppCommon.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stopServer() {
		System.setProperty("appserver.url", defaultUrl);
		server.stop();
	}

	@Test
	public void registrationAndErrorReportsReachTheServer() {
		// old-id is registered first, so the test can see that registering new-id with old-id as
		// the old id replaces it.
		server.registrations.add("old-id");
		FcmRegistrar registrar = new FcmRegistrar();
		registrar.registerFcm("new-id", "old-id", "15", "Pixel");
		assertFalse(registrar.getErrorMessage(), registrar.hasErrorMessage());
		assertEquals(Collections.singleton("new-id"), server.registrations);

		// An empty id gets the server's error text back, and the registrar keeps it wrapped in
		// "不明なレスポンスです[ … ]".
		registrar.registerFcm("", null, null, null);
		assertEquals("不明なレスポンスです[ registration_id is empty ]", registrar.getErrorMessage());

		// The detail holds &, = and non-ASCII text, so it arrives intact only if the form encoding
		// round-trips.
		registrar.sendErrorReport("DiagnosisActivity", "timeout & retry=2 回目");
		assertEquals(Collections.singletonList("DiagnosisActivity: timeout & retry=2 回目"), server.errorReports);

		// With the server down, both calls set an error, and requestAdSelection still returns
		// settings with IMOBILE.
		server.stop();
		registrar.registerFcm("new-id", "", "", "");
		assertTrue(registrar.hasErrorMessage());
		assertEquals(AdNetwork.IMOBILE, registrar.requestAdSelection().getNetwork());
		assertTrue(registrar.hasErrorMessage());
	}

	@Test
	public void adSelectionReadsTheServersAnswer() {
		FcmRegistrar registrar = new FcmRegistrar();
		// An application the server doesn't know: is_success false, and no settings to read.
		assertEquals(AdNetwork.IMOBILE, registrar.requestAdSelection().getNetwork());
		assertTrue(registrar.getErrorMessage(), registrar.getErrorMessage().startsWith("JSONパースエラー"));

		// The missing movie_medium_id is named in the error, and the network stays IMOBILE.
		server.setAdvertising("7", "{\"is_success\":true,\"medium_id\":2}");
		assertEquals(AdNetwork.IMOBILE, registrar.requestAdSelection().getNetwork());
		assertTrue(registrar.getErrorMessage().contains("movie_medium_id"));

		// is_success false keeps fatal as the error but still reads the settings.
		server.setAdvertising("7", "{\"is_success\":false,\"fatal\":\"maintenance\",\"medium_id\":2,\"movie_medium_id\":0,\"movie_enable\":true}");
		assertEquals(AdNetwork.NEND, registrar.requestAdSelection().getNetwork());
		assertEquals("maintenance", registrar.getErrorMessage());

		// medium_id 5 has no AdNetwork constant, yet it gives IMOBILE with no error.
		server.setAdvertising("7", "{\"is_success\":true,\"medium_id\":5,\"movie_medium_id\":1,\"movie_enable\":false}");
		assertEquals(AdNetwork.IMOBILE, registrar.requestAdSelection().getNetwork());
		assertFalse(registrar.hasErrorMessage());
	}

	@Test
	public void nendFromTheServerShowsTheBanner() throws Exception {
		server.setAdvertising("7", NEND);
		AppCommon appCommon = AppCommon.getInstance();
		// Polls for up to 500 × 10 ms, about 5 s, while the request started by getInstance
		// completes.
		for (int i = 0; i < 500 && appCommon.getAdState().getNetwork() != AdNetwork.NEND; i++) {
			Thread.sleep(10);
		}
		assertEquals(AdNetwork.NEND, appCommon.getAdState().getNetwork());

		DiagnosisActivity activity = Robolectric.setupActivity(DiagnosisActivity.class);
		FrameLayout banner = activity.findViewById(R.id.fl_ad_banner);
		assertEquals(1, banner.getChildCount());
		NendAdView adView = (NendAdView) banner.getChildAt(0);
		// The stand-in never gets an ad; a failed banner counts as loaded.
		assertTrue(activity.adLoadedMap.get(adView.getId()));
		assertTrue(activity.isAdLoaded(0));

		// One unloaded entry blocks isAdLoaded below 5000 ms elapsed and lets it pass from 5000
		// on.
		activity.adLoadedMap.put(12345, false);
		assertFalse(activity.isAdLoaded(4999));
		assertTrue(activity.isAdLoaded(5000));
	}

	@Test
	public void withoutNendTheListIsWatched() {
		server.stop();
		DiagnosisActivity activity = Robolectric.setupActivity(DiagnosisActivity.class);
		assertEquals(AdNetwork.IMOBILE, activity.appCommon.getAdState().getNetwork());
		assertEquals(0, ((FrameLayout) activity.findViewById(R.id.fl_ad_banner)).getChildCount());
		// With IMOBILE, the map's unloaded entry is ignored, while a false in adLoadedList blocks
		// answers until 5000 ms.
		activity.adLoadedMap.put(1, false);
		assertTrue(activity.isAdLoaded(0));
		activity.adLoadedList.add(true);
		activity.adLoadedList.add(false);
		assertFalse(activity.isAdLoaded(4999));
		assertTrue(activity.isAdLoaded(5000));
	}
}
