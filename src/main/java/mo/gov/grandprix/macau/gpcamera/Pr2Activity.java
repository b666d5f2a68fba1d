/*
 * Builds a photo card. The card image comes from the passed PhotoEntity's src, and the user adds a
 * camera or album photo. The photo is cropped square and placed at the entity's x, y, radius and
 * angle, which are given in an 800-pixel-wide space and scaled to the on-screen frame. Accessory
 * images picked from a horizontal list are added on top, and a long press selects one for rotate
 * and scale editing through two seek bars. A text overlay is edited against working copies of its
 * color and style, which the done button commits and the cancel button rolls back. The frame is
 * drawn into an 800x560 JPEG on external storage, which can then be shared.
 */
package mo.gov.grandprix.macau.gpcamera;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mo.gov.grandprix.macau.gpcamera.adpter.AccessoriesAdapter;
import mo.gov.grandprix.macau.gpcamera.entity.PhotoEntity;
import mo.gov.grandprix.macau.gpcamera.utils.AsyncImageLoader;
import mo.gov.grandprix.macau.gpcamera.utils.HorizontalListView;
import mo.gov.grandprix.macau.gpcamera.utils.Util;
import mo.gov.grandprix.macau.gpcamera.view.ColorSeekBar;
import mo.gov.grandprix.macau.gpcamera.view.VariableImageView;
import mo.gov.grandprix.macau.gpcamera.view.VariableTextView;

public class Pr2Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		SeekBar.OnSeekBarChangeListener, View.OnLongClickListener {

	/**
	 * Only MSG_LOAD_FAIL is handled by mHandler; other message codes are ignored.
	 */
	private static final int MSG_LOAD_SUCCESS = 1;
	private static final int MSG_LOAD_FAIL = 2;
	
	/**
	 * Progress dialog shown in onCreate; it is dismissed only once a non-null card bitmap arrives,
	 * so it stays up if the load yields null.
	 */
	private Dialog loadingBar; 

	/**
	 * The three request codes are distinct so onActivityResult can tell camera, album and crop
	 * results apart; album and crop share one branch.
	 */
	private static final int REQUEST_CODE_GET_PIC_CAMERA  = 1;
	private static final int REQUEST_CODE_GET_PIC_ALBUM  = 2;
	private static final int REQUEST_CODE_CROP_PIC = 3;
	
	/**
	 * Ends with a separator so FILE_PIC_CAMERA_TMP can be formed by plain string concatenation.
	 */
	public static final String FILE_PIC_DIRECTORY = Environment.getExternalStorageDirectory()+ File.separator+"GPCAMERA"+ File.separator;
	public static final String FILE_PIC_CAMERA_TMP = FILE_PIC_DIRECTORY + "TMP_pic.jpg";
	
	RelativeLayout rl_bottom_button1, rl_bottom_button2, rl_bottom_button3;
	RelativeLayout b_leftback_button, b_left_button, b_right_button;
	
	HorizontalListView hl_listview;
	
	RelativeLayout rl_btn_weibo, rl_btn_save, rl_btn_fb;
	RelativeLayout ll_share;
	
	AccessoriesAdapter accAdapter;
	
	int width, height;
	int srcWidth, srcHeight;
	
	boolean isdebug = false;
	PhotoEntity pEntity;
	LinearLayout ll_bottom_button, ll_lr_button;
	
	AsyncImageLoader asyncLoader ;
	ImageView     iv_crop_photo_glasses ;
	Bitmap imageBitmap;
	
	private ViewGroup mLayoutPicFrame;
	private int mFrameWidth;
	private int mFrameHeight;
	private float mFrameScale;
	private ImageView mIvCard;
	private VariableImageView mIvPic;
	private VariableTextView mTvPicText;
	
	private ViewGroup mLayoutPicEdit;
	private SeekBar mSeekBarRotate;
	private SeekBar mSeekBarScale;
	
	private ViewGroup mLayoutPicText;
	private SeekBar mSeekBarPicTextColor;
	private View mViewPicTextBold;
	private View mViewPicTextItalic;
	
	/**
	 * The committed text style. The *Edit twins are working copies while the text editor is open:
	 * iv_pic_text_done copies them back, and iv_pic_text_cancel reapplies these committed values.
	 */
	private int mPicTextColorIndex;
	private int mPicTextColorIndexEdit;
	private boolean mPicTextBold;
	private boolean mPicTextBoldEdit;
	private boolean mPicTextItalic;
	private boolean mPicTextItalicEdit;
	
	/**
	 * True while the text editor panel is open; onLongClick ignores long presses while it is set.
	 */
	private boolean mEditingPicText;
	private String mPicText;
	
	/**
	 * Accessory currently selected for rotate/scale editing, or null. The delete and done buttons
	 * clear it, and onProgressChanged applies the rotate and scale bars to it.
	 */
	private VariableImageView mViewEditing;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_FAIL:
				String str = getString(R.string.fail);
				if (msg.obj != null) {
					str = (String) msg.obj;
				}
				Toast.makeText(Pr2Activity.this, str, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pr2);
		
		// first get the screen size
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		width = dm.widthPixels;
		height = dm.heightPixels;
		
		Intent intent = getIntent();
		pEntity = (PhotoEntity) intent.getSerializableExtra("KEY_PHOTOENTITY");
		
		asyncLoader = new AsyncImageLoader(this, 1);
		
		// Shown before init, so a bitmap that init gets from the cache right away dismisses it.
		loadingBar = Util.progressDialog(this, R.string.loading,
				R.string.loading, false);
		loadingBar.show();
		
		// init reads pEntity, so the intent must carry a PhotoEntity under KEY_PHOTOENTITY.
		init();
		
		System.out.println("screen width: " + this.width + ", height: "
				+ this.height);
	}

	/**
	 * Looks up and wires every view, applies the committed text style, and starts loading the card
	 * image. The camera/album buttons are left visible while the edit toolbar and accessory list
	 * are hidden until a photo is placed.
	 */
	private void init() {
		mLayoutPicFrame = (ViewGroup) findViewById(R.id.layout_pic_frame);

		mIvCard = (ImageView) findViewById(R.id.iv_card);
		mIvPic = (VariableImageView) findViewById(R.id.iv_pic);
		// The placed photo stays fixed; only the text overlay and the added accessories can be
		// dragged.
		mIvPic.setDragEnable(false);
		mTvPicText = (VariableTextView) findViewById(R.id.tv_pic_text);
		mTvPicText.setOnLongClickListener(this);
		mTvPicText.setDragEnable(true);
		// The text overlay stays disabled until text mode (changeType(2)) enables it.
		mTvPicText.setEnabled(false);
		mTvPicText.setTextSize(20);
		// mPicTextColorIndex starts at 0, so the first entry of TEXT_COLOR_ARRAY is the initial
		// color.
		mTvPicText.setTextColor(ColorSeekBar.TEXT_COLOR_ARRAY[mPicTextColorIndex]);
		// Maps the two flags to one Typeface style: both give BOLD_ITALIC, one gives ITALIC or
		// BOLD, neither gives NORMAL. The same mapping is repeated in onClick.
		if(mPicTextItalic && mPicTextBold){
			mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
		} else if(mPicTextItalic){
			mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
		} else if(mPicTextBold){
			mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		} else {
			mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
		}

		rl_btn_weibo = (RelativeLayout) findViewById(R.id.rl_btn_weibo);
		rl_btn_save = (RelativeLayout) findViewById(R.id.rl_btn_save);
		rl_btn_fb = (RelativeLayout) findViewById(R.id.rl_btn_fb);
		rl_btn_weibo.setVisibility(View.INVISIBLE);
		rl_btn_save.setOnClickListener(this);
		rl_btn_fb.setOnClickListener(this);
		
		mLayoutPicEdit = (ViewGroup) findViewById(R.id.layout_pic_edit);
		mLayoutPicEdit.setVisibility(View.GONE);
		mSeekBarRotate = (SeekBar) findViewById(R.id.seek_bar_rotate);
		mSeekBarRotate.setOnSeekBarChangeListener(this);
		mSeekBarScale = (SeekBar) findViewById(R.id.seek_bar_scale);
		mSeekBarScale.setOnSeekBarChangeListener(this);
		
		mLayoutPicText = (ViewGroup) findViewById(R.id.layout_pic_text);
		mLayoutPicText.setVisibility(View.GONE);
		mSeekBarPicTextColor = (SeekBar) findViewById(R.id.seek_bar_pic_text_color);
		mSeekBarPicTextColor.setOnSeekBarChangeListener(this);
		
		mViewPicTextBold = findViewById(R.id.view_pic_text_bold);
		mViewPicTextBold.setOnClickListener(this);
		mViewPicTextItalic = findViewById(R.id.view_pic_text_italic);
		mViewPicTextItalic.setOnClickListener(this);
		
		findViewById(R.id.btn_delete).setOnClickListener(this);
		findViewById(R.id.btn_done).setOnClickListener(this);
		
		findViewById(R.id.iv_pic_text_cancel).setOnClickListener(this);
		findViewById(R.id.iv_pic_text_done).setOnClickListener(this);
		
		findViewById(R.id.rl_btn_save).setOnClickListener(this);
		
		ll_share = (RelativeLayout) findViewById(R.id.ll_share);
		
		hl_listview = (HorizontalListView) findViewById(R.id.hl_listview);
		
		accAdapter = new AccessoriesAdapter(this);
	    hl_listview.setAdapter(accAdapter);
	    hl_listview.setOnItemClickListener(this);
	    
	    ll_bottom_button = (LinearLayout) findViewById(R.id.ll_bottom_button);
	    ll_lr_button = (LinearLayout) findViewById(R.id.ll_lr_button);
	    
		b_leftback_button = (RelativeLayout) findViewById(R.id.b_leftback_button);
		b_left_button = (RelativeLayout) findViewById(R.id.b_left_button);
		b_right_button = (RelativeLayout) findViewById(R.id.b_right_button);
		rl_bottom_button1 = (RelativeLayout) findViewById(R.id.rl_bottom_button1);
		rl_bottom_button2 = (RelativeLayout) findViewById(R.id.rl_bottom_button2);
		rl_bottom_button3 = (RelativeLayout) findViewById(R.id.rl_bottom_button3);
		
		b_leftback_button.setOnClickListener(this);
		b_left_button.setOnClickListener(this);
		b_right_button.setOnClickListener(this);
		rl_bottom_button1.setOnClickListener(this);
		rl_bottom_button2.setOnClickListener(this);
		rl_bottom_button3.setOnClickListener(this);
		
		String thumbnail_url = pEntity.getSrc();
		Log.e("Pr2Log","thumbnail_url: " + thumbnail_url);
		
		// A non-null return is shown at once below; otherwise the callback sets the image and
		// dismisses the dialog when the load completes.
		imageBitmap = asyncLoader.loadBitmap(thumbnail_url, new AsyncImageLoader.ImageCallback()
		{
			@Override
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) 
			{
				Log.e("Pr2Log","imageLoaded:>>>");
				if(imageBitmap != null)
				{
					Log.e("Pr2Log","imageLoaded: true"); 
					mIvCard.setImageBitmap(imageBitmap);
					
					if(loadingBar != null)
						loadingBar.dismiss();
				}
			}
			
		}, -1, -1);
		if(imageBitmap != null) {
			mIvCard.setImageBitmap(imageBitmap);
			
			if(loadingBar != null)
				loadingBar.dismiss();
        }
		
		
		ll_lr_button.setVisibility(View.VISIBLE);
		ll_bottom_button.setVisibility(View.GONE);
		hl_listview.setVisibility(View.GONE);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
	}
	
	/**
	 * Switches the bottom tab: 1 toggles the accessory list, 2 opens the text editor, 3 toggles
	 * the share panel. The chosen tab gets the "on" background and the others get the selector.
	 */
	private void changeType(int nType) 
	{
		switch (nType) {
		case 1:
			rl_bottom_button1.setBackgroundResource(R.drawable.pr3_subnav_on);
			rl_bottom_button2.setBackgroundResource(R.drawable.selector_bottom_btn_pr3);
			rl_bottom_button3.setBackgroundResource(R.drawable.selector_bottom_btn_pr3);
			// Tapping tab 1 again hides the list, so it acts as a toggle.
			if(hl_listview.getVisibility() == View.GONE) {
				hl_listview.setVisibility(View.VISIBLE);
			} else {
				hl_listview.setVisibility(View.GONE);
			}
			ll_share.setVisibility(View.GONE);
			return;
		case 2:
			rl_bottom_button1.setBackgroundResource(R.drawable.selector_bottom_btn_pr3);
			rl_bottom_button2.setBackgroundResource(R.drawable.pr3_subnav_on);
			rl_bottom_button3.setBackgroundResource(R.drawable.selector_bottom_btn_pr3);
			hl_listview.setVisibility(View.GONE);
			ll_share.setVisibility(View.GONE);
			
			// Hides the main toolbar and the accessory edit panel so only the text panel shows
			// while editing.
			ll_bottom_button.setVisibility(View.GONE);
			mLayoutPicEdit.setVisibility(View.GONE);
			mLayoutPicText.setVisibility(View.VISIBLE);
			mTvPicText.setEnabled(true);
			mEditingPicText = true;
			
			// The text view gets focus before the soft keyboard is requested, since showSoftInput
			// targets a focused view.
			mTvPicText.setFocusable(true);
			mTvPicText.setFocusableInTouchMode(true);
			mTvPicText.requestFocus();
			InputMethodManager inputManager =
			        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(mTvPicText, 0);
			
			// Starts the working copies from the committed values and syncs the seek bar and style
			// buttons to them, so cancel can restore a consistent state.
			mPicTextColorIndexEdit = mPicTextColorIndex;
			mPicTextBoldEdit = mPicTextBold;
			mPicTextItalicEdit = mPicTextItalic;
			mSeekBarPicTextColor.setProgress(mPicTextColorIndexEdit);
			mViewPicTextBold.setSelected(mPicTextBoldEdit);
			mViewPicTextItalic.setSelected(mPicTextItalicEdit);
			
			return;
		case 3:
			rl_bottom_button1.setBackgroundResource(R.drawable.selector_bottom_btn_pr3);
			rl_bottom_button2.setBackgroundResource(R.drawable.selector_bottom_btn_pr3);
			rl_bottom_button3.setBackgroundResource(R.drawable.pr3_subnav_on);
			hl_listview.setVisibility(View.GONE);
			// Tab 3 toggles the share panel the same way tab 1 toggles the list.
			if(ll_share.getVisibility() == View.GONE) {
				ll_share.setVisibility(View.VISIBLE);
			} else {
				ll_share.setVisibility(View.GONE);
			}
			
			break;
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.b_leftback_button:
			this.finish();
			break;
		case R.id.b_left_button:
			getPictureFromCamera();
			break;
		case R.id.b_right_button:
			getPictureFromAlbum();
			break;
		case R.id.rl_bottom_button1:
			changeType(1);
			break;
		case R.id.rl_bottom_button2:
			changeType(2);
			break;
		case R.id.rl_bottom_button3:
			changeType(3);
			break;
		case R.id.rl_btn_save:
			saveBitmap();
			break;
		case R.id.rl_btn_fb:
			// Saves first so mLastSavedPicFile points at the current render. If the save fails,
			// the previously saved file, if any, is shared instead.
			saveBitmap();
			shareChooser();
			break;
		case R.id.btn_delete:
			// Delete detaches the selected accessory from the frame; done only deselects it. Both
			// then return to the main toolbar.
			if (mViewEditing != null) {
				mLayoutPicFrame.removeView(mViewEditing);
				mViewEditing.setSelected(false);
				mViewEditing = null;
			}
			ll_bottom_button.setVisibility(View.VISIBLE);
			mLayoutPicEdit.setVisibility(View.GONE);
			mLayoutPicText.setVisibility(View.GONE);
			mTvPicText.setEnabled(false);
			break;
		case R.id.btn_done:
			if (mViewEditing != null) {
				mViewEditing.setSelected(false);
				mViewEditing = null;
			}
			ll_bottom_button.setVisibility(View.VISIBLE);
			mLayoutPicEdit.setVisibility(View.GONE);
			mLayoutPicText.setVisibility(View.GONE);
			mTvPicText.setEnabled(false);
			break;
			
		case R.id.view_pic_text_bold:
			// Toggling changes only the working copy and the preview; the committed mPicTextBold
			// changes only on text done.
			mPicTextBoldEdit = !mPicTextBoldEdit;
			if(mPicTextItalicEdit && mPicTextBoldEdit){
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
			} else if(mPicTextItalicEdit){
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
			} else if(mPicTextBoldEdit){
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			} else {
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			}
			mViewPicTextBold.setSelected(mPicTextBoldEdit);
			break;
		case R.id.view_pic_text_italic:
			mPicTextItalicEdit = !mPicTextItalicEdit;
			if(mPicTextItalicEdit && mPicTextBoldEdit){
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
			} else if(mPicTextItalicEdit){
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
			} else if(mPicTextBoldEdit){
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			} else {
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			}
			mViewPicTextItalic.setSelected(mPicTextItalicEdit);
			break;

		case R.id.iv_pic_text_cancel:
			// Restores the text and style committed at the last done; mPicText is null before any
			// commit.
			mEditingPicText = false;
			ll_bottom_button.setVisibility(View.VISIBLE);
			mLayoutPicText.setVisibility(View.GONE);
			mTvPicText.setEnabled(false);
			mTvPicText.setText(mPicText);
			mTvPicText.setTextColor(ColorSeekBar.TEXT_COLOR_ARRAY[mPicTextColorIndex]);
			if(mPicTextItalic && mPicTextBold){
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD_ITALIC);
			} else if(mPicTextItalic){
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
			} else if(mPicTextBold){
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
			} else {
				mTvPicText.setTypeface(Typeface.MONOSPACE, Typeface.NORMAL);
			}
			break;
		case R.id.iv_pic_text_done:
			mEditingPicText = false;
			ll_bottom_button.setVisibility(View.VISIBLE);
			mLayoutPicText.setVisibility(View.GONE);
			mTvPicText.setEnabled(false);
			
			// Commits the typed text and the working style, which later cancels will restore.
			mPicText = mTvPicText.getText().toString();
			mPicTextColorIndex = mPicTextColorIndexEdit;
			mPicTextBold = mPicTextBoldEdit;
			mPicTextItalic = mPicTextItalicEdit;
			break;
		default:
			break;
		}
	}

	public String  mLastSavedPicFile = null ;
    /**
     * Sends the last saved JPEG through a system chooser as an ACTION_SEND stream with a file Uri.
     */
    private void shareChooser(){
    	  // nothing to share if no picture has been saved
    	  if (mLastSavedPicFile == null) {
    		  return;
    	  }
    	  Intent target = new Intent(Intent.ACTION_SEND);  
    	  Uri imageUri = Uri.fromFile(new File(mLastSavedPicFile));
    	  target.setType("image/jpeg");  
    	  target.putExtra(Intent.EXTRA_STREAM, imageUri);
    	  Intent share = Intent.createChooser(target,"share via");  
    	  startActivity(share);
    }
    
    /**
     * Asks the camera app to write the full-size shot to FILE_PIC_CAMERA_TMP. onActivityResult
     * then passes that file to startPhotoZoom for a square crop.
     */
    private void getPictureFromCamera() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// snap a picture
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File fileDir = new File(FILE_PIC_DIRECTORY);
			if(!fileDir.exists()) {
				fileDir.mkdirs();
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(FILE_PIC_CAMERA_TMP)));
			startActivityForResult(intent, REQUEST_CODE_GET_PIC_CAMERA);
		} else {
			Util.show1BtnDialog(this, 0, 0, R.string.hint_nosdcard_disconnect,
					R.string.OK, null);
		}

	}
	
	/**
	 * Picks from the gallery and asks for an in-place square crop of 2×radius pixels, returned as
	 * a bitmap in the "data" extra. For example, radius 100 gives 200×200.
	 */
	private void getPictureFromAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		
		//  cut photo from pics in photo album
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		int radius =  pEntity.getRadius();
		
		intent.putExtra("outputX", radius*2);
		intent.putExtra("outputY", radius*2);
		
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		
		startActivityForResult(intent, REQUEST_CODE_GET_PIC_ALBUM);
	}
	
	/**
	 * Crops the camera shot to the same 2×radius square as the album path, sizing it to the
	 * entity's circle.
	 */
	private void startPhotoZoom( Uri uri) {
		 Intent intent = new Intent("com.android.camera.action.CROP");
		 intent.setDataAndType(uri, "image/*");
		 intent.putExtra("crop", "true");
		 //aspectX aspectY 是宽高的比例
		 intent.putExtra("aspectX", 1);
		 intent.putExtra("aspectY", 1);
		 
		 int radius =  pEntity.getRadius();
		 
		 //outputX outputY 是裁剪图片宽高
		 intent.putExtra("outputX", radius*2);
		 intent.putExtra("outputY", radius*2);
		 intent.putExtra("return-data", true);
		 startActivityForResult(intent, REQUEST_CODE_CROP_PIC);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE_GET_PIC_CAMERA:
			if (resultCode == RESULT_OK) {
				// Passes the camera shot on to the crop activity; the photo itself is placed only
				// when the crop result arrives.
				startPhotoZoom(Uri.fromFile(new File(FILE_PIC_CAMERA_TMP)));
			}
			break;
		case REQUEST_CODE_GET_PIC_ALBUM:
		case REQUEST_CODE_CROP_PIC:
			if (resultCode == RESULT_OK) {
				// Both the album pick and the crop result read the bitmap from the "data" extra;
				// both requests ask for return-data.
				Bundle extras = data.getExtras();
				if (extras != null) {
					Bitmap cropPhoto = extras.getParcelable("data");
					// The frame size is read on the first result rather than in onCreate, because
					// views have no width before layout. mFrameScale maps the 800-wide entity
					// space to screen pixels; for example, a frame 1080 wide gives 1.35.
					if(mFrameWidth==0 || mFrameHeight==0) {
						mFrameWidth = mLayoutPicFrame.getWidth();
						mFrameHeight = mLayoutPicFrame.getHeight();
						mFrameScale = mFrameWidth/800f;
					}
					final int radius =  pEntity.getRadius();
					// Places the photo's square on the entity's circle. For example, radius 100, x
					// 400, y 300 and scale 1.35 give size 270 at left 405, top 270.
					int size = (int) (radius * 2 * mFrameScale);
					int x = (int) ((pEntity.getX() - radius) * mFrameScale);
					int y = (int) ((pEntity.getY() - radius) * mFrameScale);
					
					// Edits mIvPic's existing layout params in place, so the layout XML must give
					// it FrameLayout params.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvPic.getLayoutParams();
					params.width = size;
					params.height = size;
					params.leftMargin = x;
					params.topMargin = y;
					
					mIvPic.setImageBitmap(cropPhoto);
					mIvPic.setRotation((float) pEntity.getAngle());
					// Once a photo is placed, the camera/album buttons give way to the edit
					// toolbar.
					ll_lr_button.setVisibility(View.GONE);
					ll_bottom_button.setVisibility(View.VISIBLE);
				}
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Recycles only the bitmap returned directly by loadBitmap; a bitmap delivered through the
		// callback is not stored in this field.
		if(imageBitmap != null && !imageBitmap.isRecycled())
		{
			imageBitmap.recycle();
		}
		
		asyncLoader.shutdownNow();
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) 
	{
		
		RelativeLayout rl_glasses_root = (RelativeLayout) view.findViewById(R.id.rl_glasses_root);
		// The accessory's drawable resource id is read from the tag stored under the
		// rl_glasses_root key.
		int resId = (Integer) rl_glasses_root.getTag(R.id.rl_glasses_root);
		addGlass(resId);
	}
	
	/**
	 * Adds a draggable, long-pressable accessory sized and rotated like the photo circle, using
	 * mFrameScale from the first photo result. Height keeps the drawable's aspect: a 200×100
	 * drawable at size 270 becomes 270×135.
	 */
	private void addGlass(int imageRes) {
		final int radius =  pEntity.getRadius();
		int size = (int) (radius * 2 * mFrameScale);
		int x = (int) ((pEntity.getX() - radius) * mFrameScale);
		int y = (int) ((pEntity.getY() - radius) * mFrameScale);

		Drawable drawable = this.getResources().getDrawable(imageRes);
		float w = drawable.getIntrinsicWidth();
		float h = drawable.getIntrinsicHeight();
		
		VariableImageView iv = new VariableImageView(this);
		iv.setImageDrawable(drawable);
		iv.setDragEnable(true);
		iv.setOnLongClickListener(this);
		iv.setBackgroundResource(R.drawable.border_seletor);
		
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size,
				(int) (size * h / w));
		params.leftMargin = x;
		params.topMargin = y;
		iv.setLayoutParams(params);
		iv.setRotation((float)pEntity.getAngle());
		iv.setScale(1);
		mLayoutPicFrame.addView(iv);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar == mSeekBarRotate) {
			// Progress is tenths of a degree offset by 1800. For example, 1800 → 180 → 0°, 2100 →
			// 30°, and 0 → -180°. onLongClick applies the inverse mapping.
			int degree = progress / 10;
			degree = degree % 360;
			degree -= 180;
			mViewEditing.setRotation(degree);
		} else if (seekBar == mSeekBarScale) {
			// Progress 0 gives scale 0.5 and 50 gives 1.0; onLongClick applies the inverse.
			mViewEditing.setScale(0.5f + progress/100f);
		} else if(seekBar == mSeekBarPicTextColor){
			// The color bar's progress is used directly as an index into TEXT_COLOR_ARRAY.
			mPicTextColorIndexEdit = progress;
			mTvPicText.setTextColor(ColorSeekBar.TEXT_COLOR_ARRAY[mPicTextColorIndexEdit]);
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * A long press on the text overlay opens text mode through tab 2, unless an accessory is
	 * selected. A long press on an accessory selects it, syncs both seek bars to its current
	 * rotation and scale, and opens the edit panel. Returning true stops the press from also being
	 * handled as a click.
	 */
	@Override
	public boolean onLongClick(View v) {
		if(!mEditingPicText) {
			if (mTvPicText == v) {
				if(mViewEditing == null){
					rl_bottom_button2.performClick();
				}
				return true;
			}
			// Other views registered for long press are the accessories from addGlass, so the cast
			// holds.
			if (mViewEditing != v) {
				if (mViewEditing != null)
					mViewEditing.setSelected(false);
				mViewEditing = (VariableImageView) v;
				mViewEditing.setSelected(true);
				float fRotate = mViewEditing.getRotation();
				// Inverse of onProgressChanged. For example, a rotation of -90° sets 900 and a
				// scale of 1.2 sets 70.
				mSeekBarRotate.setProgress((int) (fRotate * 10 + 1800));
				float fScale = mViewEditing.getScale();
				mSeekBarScale.setProgress((int) ((fScale - 0.5f) * 100));
			}
			// Setting the seek bars above fires onProgressChanged on the newly selected view, so
			// selection must come before the bars are synced.
			if (mLayoutPicEdit.getVisibility() == View.GONE) {
				ll_bottom_button.setVisibility(View.GONE);
				mLayoutPicEdit.setVisibility(View.VISIBLE);
				mLayoutPicText.setVisibility(View.GONE);
				mTvPicText.setEnabled(false);
				hl_listview.setVisibility(View.GONE);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Renders the frame into an 800x560 JPEG, saves it, records its path in mLastSavedPicFile and
	 * tells the media scanner. If storage is not mounted it only shows a dialog.
	 */
	private void saveBitmap() {
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			Util.show1BtnDialog(this, 0, 0, R.string.hint_nosdcard_disconnect,
					R.string.OK, null);
		} else {
			File fileDir = new File(FILE_PIC_DIRECTORY);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}

			final int srcWidth = 800;
			final int srcHeight = 560;
			
			Bitmap b = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);

			Canvas c = new Canvas(b);
			// Scales the canvas so the whole on-screen frame fills the fixed output. For example,
			// a 1080×756 frame gets about 0.74 on both axes.
			float scaleX = srcWidth / (float)(mLayoutPicFrame.getWidth());
			float scaleY = srcHeight / (float)(mLayoutPicFrame.getHeight());
			c.scale(scaleX, scaleY);
			mLayoutPicFrame.draw(c);
			
			 SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
			 // The name is a timestamp to the second, so two saves in the same second share one
			 // name, and FileOutputStream replaces the earlier file.
			 String file = sDateFormat.format(new Date());
		
			FileOutputStream out = null;
			try {
				 File   localfile   =new File(FILE_PIC_DIRECTORY, file+".jpg") ;
				out = new FileOutputStream(localfile);
				b.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				Toast.makeText(this, R.string.toast_pic_save_success, Toast.LENGTH_SHORT).show();
				// The path is recorded only after compress and close succeed, so a failed save
				// leaves the previous value.
				mLastSavedPicFile = localfile.getPath();
				
				// The scan broadcast makes the new file show up in the device's media gallery.
				Intent  scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri    fileUri = Uri.fromFile(new File(mLastSavedPicFile));
				scanIntent.setData(fileUri);
				sendBroadcast(scanIntent);
				
				Log.d("GPCameraDebug", "Save Path: "+mLastSavedPicFile);
			} catch (Exception e) {
				Log.e("Pr2Log", "缓存文件失败", e);
				Toast.makeText(this, R.string.toast_pic_save_failed, Toast.LENGTH_SHORT).show();
				// Closes the stream that a failed compress or write left open.
				if (out != null) {
					try {
						out.close();
					} catch (IOException ignored) {
						// the failure is already reported above
					}
				}
			}
			// Runs after either branch, so the 800×560 buffer is freed whether or not the write
			// succeeded.
			b.recycle();
		}
	}
}
