/*
 * Robolectric tests of the card editor, each opened on the first card against the test photo
 * server: loading the card image, placing a photo through the camera and crop intents or the
 * album, adding and editing an accessory, the caption panel, and saving and sharing. placePhoto
 * plays both sides of the camera-then-crop flow by answering each started intent with a result.
 * Storage state is set per test so that both the no-storage alert and the save path can be
 * reached.
 */
package mo.gov.grandprix.macau.gpcamera;

import static mo.gov.grandprix.macau.gpcamera.TestSupport.showsBitmap;
import static mo.gov.grandprix.macau.gpcamera.TestSupport.touch;
import static mo.gov.grandprix.macau.gpcamera.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import mediaprovider.MediaProvider;
import mo.gov.grandprix.macau.gpcamera.utils.HorizontalListView;
import mo.gov.grandprix.macau.gpcamera.view.ColorSeekBar;
import mo.gov.grandprix.macau.gpcamera.view.VariableImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Pr2ActivityTest {
	private Pr2Activity editor;

	@Before
	public void setUp() throws Exception {
		TestSupport.startPhotoServer();
		// Every test works on the editor this opens, and the photo server must be running first.
		editor = TestSupport.openFirstCard();
	}

	private void click(int id) {
		editor.findViewById(id).performClick();
	}

	/** Takes a photo and crops it, answering the camera's and the crop's intents. */
	private void placePhoto() {
		// Mounted storage and a media provider let the camera path go ahead instead of showing the
		// no-storage alert.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		click(R.id.b_left_button);
		Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told to write to the fixed temporary file.
		assertEquals(Uri.fromFile(new File(Pr2Activity.FILE_PIC_CAMERA_TMP)),
				camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// The camera answers with no data, as its picture goes to that file.
		shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop asks for a result 360 px wide.
		assertEquals(360, crop.getIntExtra("outputX", 0));
		Bitmap photo = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
		// The cropped picture comes back as a bitmap in the data extra.
		shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	@Test
	public void openingACardShowsItsImageOnceLoadedAndBackCloses() throws Exception {
		Dialog loading = ShadowDialog.getLatestDialog();
		assertEquals(editor.getString(R.string.loading), shadowOf((ProgressDialog) loading).getMessage());
		waitFor(() -> !loading.isShowing());
		assertTrue(showsBitmap((ImageView) editor.findViewById(R.id.iv_card), 800));
		click(R.id.b_leftback_button);
		assertTrue(editor.isFinishing());
	}

	@Test
	public void croppedPhotoIsPlacedAtTheCardsSlotScaledToTheFrame() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With no storage the camera button only shows the alert, and nothing is started.
		click(R.id.b_left_button);
		assertEquals(editor.getString(R.string.hint_nosdcard_disconnect),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(editor).getNextStartedActivity());

		placePhoto();
		// start_line: x 240, y 280, radius 180, angle -10, in a 320 px frame (scale 0.4)
		View pic = editor.findViewById(R.id.iv_pic);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pic.getLayoutParams();
		// The slot side is 2 x 180 x 0.4 = 144; left is (240 - 180) x 0.4 = 24 and top is (280 -
		// 180) x 0.4 = 40, the circle's corner scaled to the frame.
		assertEquals(144, params.width);
		assertEquals(144, params.height);
		assertEquals(24, params.leftMargin);
		assertEquals(40, params.topMargin);
		assertEquals(-10f, pic.getRotation(), 0.01f);
		// Once a photo is in, the capture buttons give way to the editing buttons.
		assertEquals(View.GONE, editor.findViewById(R.id.ll_lr_button).getVisibility());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottom_button).getVisibility());
	}

	@Test
	public void albumPickAsksForThePictureBackAndPlacesIt() {
		click(R.id.b_right_button);
		Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals(360, pick.getIntExtra("outputX", 0));
		// The album pick asks for the picture back as data, at the same 360 px size as the crop.
		assertTrue(pick.getBooleanExtra("return-data", false));
		Bitmap photo = Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888);
		shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertTrue(showsBitmap((ImageView) editor.findViewById(R.id.iv_pic), 360));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_bottom_button).getVisibility());
	}

	@Test
	public void accessoryIsAddedSelectedWithItsAngleTurnedAndDeleted() throws Exception {
		placePhoto();
		click(R.id.rl_bottom_button1);
		final HorizontalListView list = (HorizontalListView) editor.findViewById(R.id.hl_listview);
		assertEquals(View.VISIBLE, list.getVisibility());
		// All 92 accessories are in the adapter, though only the ones that fit are laid out.
		assertEquals(92, list.getAdapter().getCount());
		waitFor(() -> list.getChildCount() > 0);
		// items are 72 px wide: dragging 150 px to the left brings the third one to the front
		touch(list, MotionEvent.ACTION_DOWN, 200, 10);
		touch(list, MotionEvent.ACTION_MOVE, 50, 10);
		touch(list, MotionEvent.ACTION_UP, 50, 10);
		// An offset of 150 over 72 px items gives first position 2 at left 2 x 72 - 150 = -6.
		waitFor(() -> list.getChildAt(0).getLeft() == -6);
		touch(list, MotionEvent.ACTION_DOWN, 30, 10);
		// A tap at x 30 falls inside the first child's -6 to 66 span, so it picks position 2, the
		// third item.
		touch(list, MotionEvent.ACTION_UP, 30, 10);

		ViewGroup frame = (ViewGroup) editor.findViewById(R.id.layout_pic_frame);
		// The new accessory goes on top as the frame's fourth child.
		assertEquals(4, frame.getChildCount());
		final VariableImageView accessory = (VariableImageView) frame.getChildAt(3);
		assertEquals(R.drawable.helmet_03, shadowOf(accessory.getDrawable()).getCreatedFromResId());
		assertEquals(144, accessory.getLayoutParams().width);
		// It starts at the photo slot's width and left edge, 144 and 24.
		waitFor(() -> accessory.getLeft() == 24);
		touch(accessory, MotionEvent.ACTION_DOWN, 10, 10);
		touch(accessory, MotionEvent.ACTION_MOVE, 30, 20);
		touch(accessory, MotionEvent.ACTION_UP, 30, 20);
		// A drag of 20 across and 10 down moves it to 44, 50.
		waitFor(() -> accessory.getLeft() == 44 && accessory.getTop() == 50);

		// A long press selects it and opens the edit panel, whose rotation starts from the slot's
		// angle.
		accessory.performLongClick();
		assertTrue(accessory.isSelected());
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_pic_edit).getVisibility());
		assertEquals(-10f, accessory.getRotation(), 0.01f);
		// Both readings fit degrees = (progress - 1800) / 10: 1700 gives -10 and 2250 gives 45.
		assertEquals(1700, ((SeekBar) editor.findViewById(R.id.seek_bar_rotate)).getProgress());

		((SeekBar) editor.findViewById(R.id.seek_bar_rotate)).setProgress(2250);
		assertEquals(45f, accessory.getRotation(), 0.01f);
		((SeekBar) editor.findViewById(R.id.seek_bar_scale)).setProgress(150);
		assertEquals(2f, accessory.getScale(), 0.01f);
		// Deleting removes the accessory from the frame and closes the panel.
		click(R.id.btn_delete);
		assertEquals(3, frame.getChildCount());
		assertEquals(View.GONE, editor.findViewById(R.id.layout_pic_edit).getVisibility());
	}

	@Test
	public void captionIsKeptByDoneAndRestoredByCancel() {
		EditText caption = (EditText) editor.findViewById(R.id.tv_pic_text);
		SeekBar colour = (SeekBar) editor.findViewById(R.id.seek_bar_pic_text_color);
		assertEquals(ColorSeekBar.TEXT_COLOR_ARRAY.length - 1, colour.getMax());
		touch(caption, MotionEvent.ACTION_DOWN, 5, 5);
		// Holding the touch for the long-press timeout before lifting makes it a long press, which
		// opens the caption panel.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		touch(caption, MotionEvent.ACTION_UP, 5, 5);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.layout_pic_text).getVisibility());
		caption.setText("Macau");
		colour.setProgress(2);
		click(R.id.view_pic_text_bold);
		// Done keeps the text, colour index 2 and bold as the caption's state.
		click(R.id.iv_pic_text_done);
		assertEquals(View.GONE, editor.findViewById(R.id.layout_pic_text).getVisibility());

		// Reopening the panel shows the kept colour and bold choice.
		click(R.id.rl_bottom_button2);
		assertEquals(2, colour.getProgress());
		assertTrue(editor.findViewById(R.id.view_pic_text_bold).isSelected());
		caption.setText("Other");
		colour.setProgress(5);
		click(R.id.view_pic_text_italic);
		// Bold and italic together give BOLD_ITALIC while editing.
		assertEquals(Typeface.BOLD_ITALIC, caption.getTypeface().getStyle());
		// Cancel drops every change made since the panel was reopened and puts back what Done
		// kept.
		click(R.id.iv_pic_text_cancel);
		assertEquals("Macau", caption.getText().toString());
		assertEquals(ColorSeekBar.TEXT_COLOR_ARRAY[2], caption.getCurrentTextColor());
		assertEquals(Typeface.BOLD, caption.getTypeface().getStyle());
	}

	@Test
	public void saveWritesAn800x560JpegAndShareSendsThatFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// Saving with storage removed shows the alert and writes no file.
		click(R.id.rl_btn_save);
		assertEquals(editor.getString(R.string.hint_nosdcard_disconnect),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(editor.mLastSavedPicFile);

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		click(R.id.rl_bottom_button3);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_share).getVisibility());
		// The rl_btn_fb button saves the picture first and then shares the saved file.
		click(R.id.rl_btn_fb);
		File saved = new File(editor.mLastSavedPicFile);
		assertEquals(new File(Pr2Activity.FILE_PIC_DIRECTORY), saved.getParentFile());
		BufferedImage image = ImageIO.read(saved);
		assertEquals(800, image.getWidth());
		// The saved picture is 800 x 560 even though the frame on screen is smaller.
		assertEquals(560, image.getHeight());
		assertEquals(editor.getString(R.string.toast_pic_save_success), ShadowToast.getTextOfLatestToast());
		List<Intent> broadcasts = shadowOf(editor.getApplication()).getBroadcastIntents();
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		// A media scanner broadcast for the new file follows the save.
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());

		Intent chooser = shadowOf(editor).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser and sends the saved file as its stream.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(saved), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
