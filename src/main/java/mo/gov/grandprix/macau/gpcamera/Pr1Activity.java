/*
 * Main screen with three panels that replace one another: a photo grid, a history photo list and
 * an about-us web page. On creation it applies the stored language, then a background thread
 * parses the card list JSON, orders the photos by card and posts them to the main-thread handler,
 * which appends them to the grid's list. History categories come from a bundled SQLite database
 * through FinalDb and sit in a half-width panel that slides up and down; picking a category fills
 * the history list and switches to it. A later language change restarts the activity so every view
 * reloads.
 */
package mo.gov.grandprix.macau.gpcamera;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mo.gov.grandprix.macau.gpcamera.adpter.HistoryPhotoAdapter;
import mo.gov.grandprix.macau.gpcamera.adpter.HistoryPhotoCatAdapter;
import mo.gov.grandprix.macau.gpcamera.adpter.PhotoAdapter;
import mo.gov.grandprix.macau.gpcamera.config.AppConfig;
import mo.gov.grandprix.macau.gpcamera.entity.HistoryPhotoCatEntity;
import mo.gov.grandprix.macau.gpcamera.entity.HistoryPhotoEntity;
import mo.gov.grandprix.macau.gpcamera.entity.PhotoEntity;
import mo.gov.grandprix.macau.gpcamera.utils.AssetDatabase;
import mo.gov.grandprix.macau.gpcamera.utils.CameraPhotoListFile;
import mo.gov.grandprix.macau.gpcamera.utils.I18n;
import mo.gov.grandprix.macau.gpcamera.utils.PhotoManager;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.FinalDb;
import net.tsz.afinal.annotation.view.ViewInject;

import org.json.JSONException;

public class Pr1Activity extends FinalActivity implements View.OnClickListener {
	/**
	 * Pixel size of the default display, written in onCreate; the width sets the category panel to
	 * half the screen.
	 */
	public static int srceenHeight = 0;
	public static int screenWidth = 0;
	/**
	 * cardList and photoList are filled only by the loading thread; showPhotoList is the grid
	 * adapter's backing list, and it stays the same instance.
	 */
	ArrayList<String> cardList;
	ArrayList<PhotoEntity> photoList;

	ArrayList<PhotoEntity> showPhotoList;

	GridView gv_photos;
	PhotoAdapter pAdapter;
	/**
	 * This is chinese
	 */
	public static final int CHINESE = 1;
	/**
	 * This is English
	 */
	public static final int ENGLISH = 2;
	/**
	 * This is Portuguese
	 */
	public static final int PORTUGUESE = 3;
	public static int language = CHINESE;

	RelativeLayout rl_language, rl_aboutus;

	ListView lv_history;
	RelativeLayout b_left_button, b_right_button;

	/**
	 * Never assigned in this class, so they must be injected from the annotations before
	 * historyPhotoCatWidget dereferences them.
	 */
	@ViewInject(id = R.id.lv_historyPhotoCat)
	ListView lvHistoryPhotoCat;

	@ViewInject(id = R.id.rl_historyPhotoCatWrapper)
	RelativeLayout rlHistoryPhotoCatWrapper;

	private TranslateAnimation mHideAnimation;

	private TranslateAnimation mShowAnimation;

	/**
	 * A new instance starts true, and its first updateLanguage call clears it; every later call
	 * restarts the activity.
	 */
	public boolean firstLoad = true;

	private static final int MSG_LOAD_SUCCESS = 0x1;
	private static final int MSG_LOAD_FAIL = 0x2; 

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_SUCCESS:
				// The grid's list changes only here, on the main thread that lays the grid out.
				showPhotoList.addAll((ArrayList<PhotoEntity>) msg.obj);
				pAdapter.notifyDataSetChanged();
				break;
			// The loading thread sends this code with no obj, so the generic fail string is what
			// gets shown.
			case MSG_LOAD_FAIL:
				String str = getString(R.string.fail);
				if (msg.obj != null)
					str = (String) msg.obj;
				Toast.makeText(Pr1Activity.this, str, Toast.LENGTH_LONG).show();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView so the layout and strings inflate in the
		// stored locale; firstLoad is still true here, so no restart happens.
		updateLanguage();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pr1);
		initAnimation();

		Log.d("GPCameraDebug", Locale.getDefault().getLanguage());
		Log.d("GPCameraDebug",Locale.getDefault().getDisplayLanguage());
		
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		srceenHeight = display.getHeight();
		screenWidth = display.getWidth();

		cardList = new ArrayList<String>();
		photoList = new ArrayList<PhotoEntity>();
		showPhotoList = new ArrayList<PhotoEntity>();

		// 解析json展示图片
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					PhotoManager pManager = PhotoManager.getInstance();
					pManager.parseCardListJSON(
							CameraPhotoListFile.getFileData(Pr1Activity.this),
							cardList, photoList);
					ArrayList<PhotoEntity> loaded = new ArrayList<PhotoEntity>();
					// Orders photos by card: cards [A, B] with photos named [B, A, A] give [A, A,
					// B]. Photos named by no card are dropped, and a repeated card name repeats
					// its photos.
					for (int i = 0; i < cardList.size(); i++) {
						String name = cardList.get(i);
						for (int j = 0; j < photoList.size(); j++) {
							PhotoEntity pEntity = photoList.get(j);
							if (name.equals(pEntity.getName())) {
								loaded.add(pEntity);
							}
						}
					}

					Message msg = mHandler.obtainMessage();
					msg.what = MSG_LOAD_SUCCESS;
					msg.obj = loaded;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					Message msg = mHandler.obtainMessage();
					msg.what = MSG_LOAD_FAIL;
					mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}).start();

		// The success message can only be handled after onCreate returns, since the handler shares
		// this thread, so pAdapter is assigned by then.
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		rl_language = (RelativeLayout) findViewById(R.id.rl_language);
		rl_language.setOnClickListener(this);

		lv_history = (ListView) findViewById(R.id.lv_history);

		rl_aboutus = (RelativeLayout) findViewById(R.id.rl_aboutus);
		rl_aboutus.setOnClickListener(this);

		rl_wv_root = (RelativeLayout) findViewById(R.id.rl_wv_root);
		rl_hlv_root = (RelativeLayout) findViewById(R.id.rl_hlv_root);
		rl_gv_root = (RelativeLayout) findViewById(R.id.rl_gv_root);

		gv_photos = (GridView) findViewById(R.id.gv_photos);
		pAdapter = new PhotoAdapter(Pr1Activity.this, showPhotoList, gv_photos);
		gv_photos.setAdapter(pAdapter);
		gv_photos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("GPCameraDebug", parent.toString());
				// The entity comes from a keyed tag on the row view rather than from the adapter
				// by position; putExtra needs PhotoEntity to be Serializable or Parcelable.
				RelativeLayout rl_photoalbum_root = (RelativeLayout) view
						.findViewById(R.id.rl_photoalbum_root);
				PhotoEntity pEntity = (PhotoEntity) rl_photoalbum_root
						.getTag(R.id.rl_photoalbum_root);
				Intent intent = new Intent();
				intent.putExtra("KEY_PHOTOENTITY", pEntity);
				intent.setClass(Pr1Activity.this, Pr2Activity.class);
				startActivity(intent);
			}
		});

		wv_aboutus = (WebView) findViewById(R.id.wv_aboutus);
		wv_aboutus.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this view instead of handing them to a
		// browser.
		wv_aboutus.setWebViewClient(new WebViewClient());

		b_left_button = (RelativeLayout) findViewById(R.id.b_left_button);
		b_right_button = (RelativeLayout) findViewById(R.id.b_right_button);
		b_left_button.setOnClickListener(this);
		b_right_button.setOnClickListener(this);

		historyPhotoCatWidget();
	}

	private void historyPhotoCatWidget() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lvHistoryPhotoCat
				.getLayoutParams();
		// The category list is half the screen wide, and its panel starts hidden until the right
		// button opens it.
		params.width = screenWidth / 2;
		lvHistoryPhotoCat.setLayoutParams(params);
		rlHistoryPhotoCatWrapper.setVisibility(View.GONE);

		// Installs the asset database under the same name FinalDb opens. Only categories with
		// isDelete = 0 are listed, ordered by position.
		AssetDatabase.install(this, "gpcamera.db");
		FinalDb db = FinalDb.create(this, "gpcamera.db", AppConfig.IS_DEBUG.booleanValue());
		List<HistoryPhotoCatEntity> list = db.findAllByWhere(
				HistoryPhotoCatEntity.class, "isDelete = 0", "position");
		HistoryPhotoCatAdapter historyPhotoCatAdapter = new HistoryPhotoCatAdapter(
				Pr1Activity.this, list);
		lvHistoryPhotoCat.setAdapter(historyPhotoCatAdapter);
		lvHistoryPhotoCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RelativeLayout rl_history_root = (RelativeLayout) view
						.findViewById(R.id.rl_history_root);
				HistoryPhotoCatEntity entity = (HistoryPhotoCatEntity) rl_history_root
						.getTag(R.id.rl_history_root);
				int historyPhotoCatId = entity.getId();
				FinalDb db = FinalDb.create(Pr1Activity.this, "gpcamera.db",
						AppConfig.IS_DEBUG.booleanValue());
				List<HistoryPhotoEntity> list = db.findAllByWhere(
						HistoryPhotoEntity.class, "catId = " + historyPhotoCatId, "position ASC");
				Log.d("GPCameraDebug", "Cat: " + historyPhotoCatId
						+ ", has item: " + list.size());
				// Switches to the history panel first; the previous adapter is shut down before it
				// is replaced, so its work stops.
				changeType(2);
				if (hpAdapter != null) {
					hpAdapter.shutdownNow();
					hpAdapter = null;
				}
				hpAdapter = new HistoryPhotoAdapter(Pr1Activity.this, lv_history,
						list);
				lv_history.setAdapter(hpAdapter);

				rlHistoryPhotoCatWrapper.setVisibility(View.GONE);
			}
		});
	}

	RelativeLayout rl_wv_root, rl_hlv_root, rl_gv_root;
	HistoryPhotoAdapter hpAdapter;
	WebView wv_aboutus;

	/**
	 * Type 1 shows the photo grid and type 2 the history list; any other value only hides the web
	 * panel. Type 1 shuts down hpAdapter but keeps the reference, so it can be shut down again
	 * later.
	 */
	private void changeType(int type) {
		if (rl_wv_root.getVisibility() == View.VISIBLE) {
			wv_aboutus.stopLoading();
			rl_wv_root.setVisibility(View.GONE);
		}
		if (type == 1) {
			if (hpAdapter != null)
				hpAdapter.shutdownNow();
			rl_gv_root.setVisibility(View.VISIBLE);
			rl_hlv_root.setVisibility(View.GONE);

			if (rlHistoryPhotoCatWrapper.getVisibility() == View.VISIBLE) {
				rlHistoryPhotoCatWrapper.setVisibility(View.GONE);
				rlHistoryPhotoCatWrapper.startAnimation(mHideAnimation);
			}
			b_left_button.setBackgroundResource(R.drawable.sub_nav_on);
			b_right_button.setBackgroundResource(R.drawable.sub_nav_normal);
		} else if (type == 2) {
			rl_gv_root.setVisibility(View.GONE);
			rl_hlv_root.setVisibility(View.VISIBLE);

			b_left_button.setBackgroundResource(R.drawable.sub_nav_normal);
			b_right_button.setBackgroundResource(R.drawable.sub_nav_on);

			rlHistoryPhotoCatWrapper.setVisibility(View.GONE);
			rlHistoryPhotoCatWrapper.startAnimation(mHideAnimation);
		}
	}

	private void initAnimation() {
		// Arguments are fromX, toX, fromY, toY relative to the view: hide moves down by its own
		// height (0 to 1.0), show moves up from there (1.0 to 0).
		mHideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				1.0f);
		mShowAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f);
		mShowAnimation.setDuration(500);
		mHideAnimation.setDuration(500);

	}

	/**
	 * Called by ChangeLanguageDialog; firstLoad is already false, so this always restarts the
	 * activity.
	 */
	public void notifyUpdateLanguage() {
		updateLanguage();
	}

	private void updateLanguage() {
		String language = I18n.getSettingLocale(this);
		Locale locale = new Locale(language);
		// The default locale set here is also what aboutUsClicked reads to pick its page.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
		// A fresh instance rebuilds every view and photo in the new locale; its own firstLoad
		// starts true, so it does not restart again.
		if (!firstLoad) {
			/* 重新加载语言后要重新加载图片 */
			Intent refresh = new Intent(this, Pr1Activity.class);
			startActivity(refresh);
			finish();
			/* 如果是首次加载APP就不需要重新加载 */
		} else {
			firstLoad = false;
		}
	}

	private void aboutUsClicked() {
		rl_gv_root.setVisibility(View.GONE);
		rl_hlv_root.setVisibility(View.GONE);

		if (rlHistoryPhotoCatWrapper.getVisibility() == View.VISIBLE) {
			rlHistoryPhotoCatWrapper.setVisibility(View.GONE);
			rlHistoryPhotoCatWrapper.startAnimation(mHideAnimation);
		}

		b_left_button.setBackgroundResource(R.drawable.sub_nav_normal);
		b_right_button.setBackgroundResource(R.drawable.sub_nav_normal);

		rl_wv_root.setVisibility(View.VISIBLE);
		wv_aboutus.clearView();

		// 判断是否是中文版或英文版
		if (Locale.getDefault().getLanguage().equals("zh")) {
			wv_aboutus.loadUrl(URL_ABOUT_US_ZH);
		} else if (Locale.getDefault().getLanguage().equals("pt")) {
			wv_aboutus.loadUrl(URL_ABOUT_US_PT);
		} else {
			wv_aboutus.loadUrl(URL_ABOUT_US_EN);
		}
	}

	/**
	 * 此处需要网络,对应网址
	 */
	private final String URL_ABOUT_US_ZH = "https://cms.race-org.example/zh-hant/content/index?slug=gpcamera_aboutus";
	/**
	 * 此处需要网络,对应网址
	 */
	private final String URL_ABOUT_US_EN = "https://cms.race-org.example/en/content/index?slug=gpcamera_aboutus";

	/**
	 * 此处需要网络,对应网址
	 */
	private final String URL_ABOUT_US_PT = "https://cms.race-org.example/pt/content/index?slug=gpcamera_aboutus";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_language:
			ChangeLanguageDialog cdDialog = new ChangeLanguageDialog(this);
			cdDialog.show();
			break;
		case R.id.rl_aboutus:
			aboutUsClicked();
			break;
		case R.id.b_left_button:
			changeType(1);
			break;
		// Only toggles the category panel; the history list is shown only after a category is
		// picked.
		case R.id.b_right_button:
			if (rlHistoryPhotoCatWrapper.getVisibility() == View.VISIBLE) {
				rlHistoryPhotoCatWrapper.setVisibility(View.GONE);
				rlHistoryPhotoCatWrapper.startAnimation(mHideAnimation);
			} else {
				rlHistoryPhotoCatWrapper.setVisibility(View.VISIBLE);
				rlHistoryPhotoCatWrapper.startAnimation(mShowAnimation);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// pAdapter is always set in init, but hpAdapter exists only once a category has been
		// picked.
		pAdapter.shutdownNow();
		if (hpAdapter != null)
			hpAdapter.shutdownNow();
		wv_aboutus.destroy();
	}
}
