/*
 * Tests the identity screens that the home avatar opens for a logged-in user who is not yet
 * verified: the phone and ID card screens, the photo audit status, and photo upload from the
 * camera and the gallery. MediaProvider is registered under the MediaStore authority, so gallery
 * queries and file scans resolve to a JPEG that writePhoto draws with AWT. The tests set the audit
 * state (SHZT, BHYY) directly in the web service's JSON data file, click the photo button on the
 * identity screen, and hand camera or gallery results back to the photo screen by hand, pausing it
 * around the result. upload checks the toast, then passes the photo screen's result code back to
 * the identity screen, which closes.
 */
package com.galnevel.msfwpt;

import static com.galnevel.msfwpt.AccountTest.click;
import static com.galnevel.msfwpt.AppStart.toast;
import static com.galnevel.msfwpt.AccountTest.waitReply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.galnevel.msfwpt.activity.IdentityAuthenticationActivity;
import com.galnevel.msfwpt.activity.PhotoAuthenticationActivity;

import standin.WebService;

/** Photo audit status and photo upload (camera and gallery) of the identity screens. */
@RunWith(RobolectricTestRunner.class)
public class IdentityTest {

	/**
	 * Kept so reopenIdentity can bring the home screen back in front and click its avatar again.
	 */
	private ActivityController<? extends Activity> home;
	/**
	 * Rebuilt each time reopenIdentity runs; status and upload read intents from this controller's
	 * shadow.
	 */
	private ActivityController<IdentityAuthenticationActivity> identity;

	/**
	 * The device's media provider: it scans a file (Android does so for the camera's EXTRA_OUTPUT
	 * of an app with targetSdk < 30) and answers the gallery's query for the DATA column.
	 */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Set by the gallery test before the query; a query while it is null throws a
		 * NullPointerException.
		 */
		static File picture;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answers a scan of the path in arg with that file's Uri under EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query gets one row holding the picture's path, whatever the selection; addRow
			// throws IllegalArgumentException if the projection has more or fewer than one column.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picture.getAbsolutePath() });
			return cursor;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void start() throws Exception {
		// Reuses AccountTest's reset of the app and the local services.
		new AccountTest().start();
		// External storage is reported as mounted, and the provider is registered under the
		// MediaStore authority, before any screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	private void openIdentity(String user, String password) throws Exception {
		home = AccountTest.loggedIn(user, password);
		reopenIdentity();
	}

	/** Logged in, not verified: the home avatar opens the identity screen. */
	private void reopenIdentity() {
		AccountTest.resume(home);
		click(home.get(), R.id.login);
		// For a logged-in but unverified user the avatar opens the identity screen, which is built
		// from this intent.
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		identity = Robolectric.buildActivity(IdentityAuthenticationActivity.class, intent).setup();
	}

	/** 拍照认证: the status request; returns the photo screen when the app opens it. */
	private ActivityController<PhotoAuthenticationActivity> status() {
		identity.pause().resume();
		// Drains intents left in the queue, so the intent read after the click can only come from
		// this status request.
		while (shadowOf(identity.get()).getNextStartedActivity() != null) {
			// earlier screens' intents
		}
		// The status request; in a state that forbids a new photo no screen is started, and the
		// method returns null.
		click(identity.get(), R.id.photo_identity);
		waitReply();
		Intent intent = shadowOf(identity.get()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		assertEquals(PhotoAuthenticationActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PhotoAuthenticationActivity.class, intent).setup();
	}

	/** The other app (camera, gallery) answers; the screen is paused while it runs. */
	private static void answer(ActivityController<PhotoAuthenticationActivity> photo, Intent request, Intent result) {
		// The screen is paused while the other app runs, gets the result, then resumes, matching
		// the real order of calls.
		photo.pause();
		shadowOf(photo.get()).receiveResult(request, Activity.RESULT_OK, result);
		photo.resume();
		// After a photo arrives the confirm row becomes visible.
		assertEquals(View.VISIBLE, photo.get().findViewById(R.id.photo_confirm_lin).getVisibility());
	}

	/** The back office's side: the audit state of a person in the stand-in's data. */
	private static void audit(String gmsfzh, String shzt, String reason) throws Exception {
		JSONObject db = data();
		// Every person with this id is updated; the next status or upload request sees the new
		// state.
		for (int i = 0; i < db.getJSONArray("persons").length(); i++) {
			JSONObject person = db.getJSONArray("persons").getJSONObject(i);
			if (person.getString("GMSFZH").equals(gmsfzh)) {
				person.put("SHZT", shzt).put("BHYY", reason);
			}
		}
		Files.write(WebService.data.toPath(), db.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static JSONObject data() throws Exception {
		return new JSONObject(new String(Files.readAllBytes(WebService.data.toPath()), StandardCharsets.UTF_8));
	}

	/** A photo as the camera or the gallery app would leave it: a real JPEG file. */
	private static void writePhoto(File file) throws Exception {
		// A 900 by 1400 RGB image with a flat background and a dark oval, written as a real JPEG
		// file.
		BufferedImage image = new BufferedImage(900, 1400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(200, 170, 140));
		g.fillRect(0, 0, 900, 1400);
		g.setColor(Color.DARK_GRAY);
		g.fillOval(250, 300, 400, 500);
		g.dispose();
		file.getParentFile().mkdirs();
		// ImageIO.write returns false when no JPEG writer is found, which would fail here rather
		// than at upload.
		assertTrue(ImageIO.write(image, "jpg", file));
	}

	private static void takePhoto(ActivityController<PhotoAuthenticationActivity> photo) throws Exception {
		click(photo.get(), R.id.photo_btn);
		// peekNextStartedActivityForResult leaves the intent in the queue, so the same request can
		// be answered later.
		Intent camera = shadowOf(photo.get()).peekNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera was asked to write to the EXTRA_OUTPUT Uri, so the photo is written to that
		// path and the answer carries no data.
		writePhoto(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		answer(photo, camera, null);
	}

	/** Confirm: App_999 then Sionline_App; the identity screen closes on result 1000. */
	private void upload(PhotoAuthenticationActivity photo) {
		// The identity screen's start-for-result request is peeked before confirming, so the photo
		// screen's result can be passed back against it.
		Intent intent = shadowOf(identity.get()).peekNextStartedActivityForResult().intent;
		click(photo, R.id.confirm);
		waitReply();
		assertEquals("上传成功,请等待审核", toast());
		assertTrue(photo.isFinishing());
		// The photo screen's own result code is handed back, so the identity screen closes only if
		// that code is the one it expects.
		shadowOf(identity.get()).receiveResult(intent, shadowOf(photo).getResultCode(), null);
		assertTrue(identity.get().isFinishing());
	}

	@Test
	public void phoneAndCardScreensAreNotOpenYet() throws Exception {
		openIdentity("zhangsan01", "123456");
		int[] buttons = { R.id.phone_identity, R.id.card_identity };
		String[] titles = { "电话认证", "身份证认证" };
		for (int i = 0; i < buttons.length; i++) {
			identity.pause().resume();
			click(identity.get(), buttons[i]);
			// Each button opens its own screen; the class is taken from the intent, and the screen
			// must show its title and the not-yet-open notice.
			Intent intent = shadowOf(identity.get()).getNextStartedActivity();
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			String shown = AppStart.texts(screen.findViewById(android.R.id.content));
			assertTrue(shown, shown.contains(titles[i]) && shown.contains("该功能暂未开通"));
			screen.findViewById(R.id.left_btn).performClick();
			assertTrue(screen.isFinishing());
		}
	}

	@Test
	public void statusInEachState() throws Exception {
		openIdentity("zhangsan01", "123456");
		// In the initial state the photo screen opens.
		assertTrue(status() != null);
		audit("440106197003151232", "0", "");
		// State 0 (under audit) and 1 (approved) start no screen and only toast; state 2
		// (rejected) opens it and toasts the reason.
		assertNull(status());
		assertEquals("照片正在审核中，请勿重复拍照认证", toast());
		audit("440106197003151232", "1", "");
		assertNull(status());
		assertEquals("照片审核已经通过", toast());
		audit("440106197003151232", "2", "背景不是白色");
		assertTrue(status() != null);
		assertEquals("照片被驳回，原因：背景不是白色", toast());
	}

	@Test
	public void uploadFromCamera() throws Exception {
		openIdentity("zhangsan01", "123456");
		ActivityController<PhotoAuthenticationActivity> photo = status();
		takePhoto(photo);
		upload(photo.get());
		// After the upload the first person's SHZT is back at "0", and the photo is saved under
		// photos in the data file's folder.
		assertEquals("0", data().getJSONArray("persons").getJSONObject(0).getString("SHZT"));
		assertTrue(new File(WebService.data.getParentFile(), "photos/zhangsan01.png").length() > 0);
	}

	@Test
	public void uploadFromGallery() throws Exception {
		openIdentity("zhaoli01", "222222");
		ActivityController<PhotoAuthenticationActivity> photo = status();
		// This user starts rejected, so the status request toasts the rejection reason and still
		// opens the photo screen.
		assertEquals("照片被驳回，原因：照片模糊，请重新拍摄", toast());
		click(photo.get(), R.id.select_btn);
		Intent gallery = shadowOf(photo.get()).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The gallery file lies under external storage, and the provider's query returns its path
		// for the picked Uri.
		MediaProvider.picture = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
		writePhoto(MediaProvider.picture);
		// The gallery answers with a content Uri for image 1; the app resolves it through
		// MediaProvider's query.
		answer(photo, gallery, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		upload(photo.get());
	}

	@Test
	public void uploadRefused() throws Exception {
		openIdentity("zhaoli01", "222222");
		ActivityController<PhotoAuthenticationActivity> photo = status();
		takePhoto(photo);
		// The approval comes between taking the photo and confirming, so the upload is refused and
		// the photo screen stays open.
		audit("44010419620117442X", "1", ""); // approved meanwhile by the back office
		click(photo.get(), R.id.confirm);
		waitReply();
		assertEquals("上传失败(照片审核已经通过，无需重新上传)", toast());
		assertFalse(photo.get().isFinishing());
	}
}
