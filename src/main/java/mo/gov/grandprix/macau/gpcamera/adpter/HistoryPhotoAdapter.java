/*
 * Fills a ListView with history photo items, each with an image, a localized title and HTML
 * content. getView sizes the image from Pr1Activity.screenWidth, asks AsyncImageLoader for the
 * bitmap, and either shows it at once or shows a placeholder and lets the callback find the row
 * again by a URL-plus-position tag. Bitmaps returned at once are kept in myBitmaps so shutdownNow
 * can recycle them together after stopping the loader. The locale is read once in the constructor,
 * so a later change of setting is not seen by an existing adapter.
 */
package mo.gov.grandprix.macau.gpcamera.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mo.gov.grandprix.macau.gpcamera.Pr1Activity;
import mo.gov.grandprix.macau.gpcamera.R;
import mo.gov.grandprix.macau.gpcamera.entity.HistoryPhotoEntity;
import mo.gov.grandprix.macau.gpcamera.utils.AsyncImageLoader;
import mo.gov.grandprix.macau.gpcamera.utils.I18n;

public class HistoryPhotoAdapter extends BaseAdapter {

	private AsyncImageLoader asyncLoader;
	List<HistoryPhotoEntity> list = null;
	private LayoutInflater mInflater;
	/**
	 * Bitmaps handed back synchronously by the loader and shown in rows; shutdownNow sets this to
	 * null, after which getView stops recording new ones.
	 */
	private ArrayList<Bitmap> myBitmaps;
	private ListView listview;
	private String locale;

	public HistoryPhotoAdapter(Context context, ListView listview,
			List<HistoryPhotoEntity> list) {
		super();
		asyncLoader = new AsyncImageLoader(context, 2);
		mInflater = LayoutInflater.from(context);
		this.list = list;
		myBitmaps = new ArrayList<Bitmap>();
		this.listview = listview;
		this.locale = I18n.getSettingLocale(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * Replaces the backing list only; rows change when the list view next asks the adapter for
	 * them, such as after notifyDataSetChanged.
	 */
	public void setData(List<HistoryPhotoEntity> list) {
		this.list = list;
	}

	@Override
	public long getItemId(int position) {
		return list.get(position).getId();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HistoryPhotoEntity entity = list.get(position);
		MyHolder holder;
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.history_photo_item, null);

			holder = new MyHolder();

			holder.rl_history_root = (RelativeLayout) convertView
					.findViewById(R.id.rl_history_root);

			// img
			holder.iv_history_img = (ImageView) convertView
					.findViewById(R.id.iv_history_img);
			// Sizing happens only when a row is inflated and recycled rows keep it. On a
			// 1080-pixel-wide screen the image is 1020 wide and 714 high, a 10:7 ratio.
			ViewGroup.LayoutParams lParams = holder.iv_history_img.getLayoutParams();
			int imageWidth = Pr1Activity.screenWidth - 60;
			lParams.width = imageWidth;
			lParams.height = (int) (imageWidth * 0.7);
			holder.iv_history_img.setLayoutParams(lParams);

			// title
			holder.tv_history_title = (TextView) convertView
					.findViewById(R.id.tv_history_title);
			RelativeLayout.LayoutParams lParams2 = (RelativeLayout.LayoutParams) holder.tv_history_title
					.getLayoutParams();
			lParams2.leftMargin = 30;
			holder.tv_history_title.setLayoutParams(lParams2);

			// content
			holder.wv_history_content = (WebView) convertView
					.findViewById(R.id.wv_history_content);
			RelativeLayout.LayoutParams lParams3 = (RelativeLayout.LayoutParams) holder.wv_history_content
					.getLayoutParams();
			lParams3.leftMargin = 30;
			holder.wv_history_content.setLayoutParams(lParams3);

			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}

		String url = entity.getRealImage(entity.getImage());
		// Pairing the URL with the position means the callback finds this ImageView only while it
		// still shows this row; once the view is reused its tag changes, findViewWithTag returns
		// null and the late bitmap is dropped.
		holder.iv_history_img.setTag(url + position);
		// Bounds handed to the loader: 480 by 336.
		int maxWidth = 480;
		int maxHeight = (int) (maxWidth * 0.7);
		Bitmap cachedImage = asyncLoader.loadBitmap(url,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Bitmap imageBitmap, String url) {
						ImageView imageViewByTag = (ImageView) listview
								.findViewWithTag(url + position);
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(imageBitmap);
						}
					}
				}, maxWidth, maxHeight);

		// A non-null result is already available and is shown now; null means the load is pending
		// and the callback will set the image later.
		if (cachedImage != null) {
			holder.iv_history_img.setImageBitmap(cachedImage);
			if (myBitmaps != null) {
				myBitmaps.add(cachedImage);
			}
		} else {
			holder.iv_history_img.setImageResource(R.drawable.loading_photo);
		}

		String title;
		String content;
		// English and Portuguese have their own fields; any other locale value falls back to the
		// Chinese title and content.
		if(locale.equals(I18n.en)){
			title=entity.getTitleEn();
			content=entity.getContentEn();
		}else if(locale.equals(I18n.pt)){
			title=entity.getTitlePt();
			content=entity.getContentPt();
		}else{
			title=entity.getTitleZh();
			content=entity.getContentZh();
		}
		
		holder.tv_history_title.setText(title);
		String mimeType = "text/html";
		// Loaded as text in UTF-8: loadData would read the HTML as a data URL, where '%' and '#'
		// are special and only URL-safe ASCII may stand.
		holder.wv_history_content.loadDataWithBaseURL(null, content,
				mimeType, "UTF-8", null);
		// Transparent colour plus zero alpha let the row's own background show through the
		// WebView.
		holder.wv_history_content.setBackgroundColor(Color.TRANSPARENT);
		holder.wv_history_content.getBackground().setAlpha(0);

		// The entity is tagged on the root under its layout ID so code holding the row view can
		// get the item it shows.
		holder.rl_history_root.setTag(R.id.rl_history_root, entity);

		return convertView;
	}

	public void shutdownNow() {

		// Recycled bitmaps can no longer be drawn, so rows still showing them must not be
		// displayed after this call.
		asyncLoader.shutdownNow();

		if (myBitmaps != null) {
			for (int i = 0; i < myBitmaps.size(); i++) {
				Bitmap bitmap = myBitmaps.get(i);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}

			System.out.println("PhotoAdapter onDestroy, recycle "
					+ myBitmaps.size() + " bitmaps!");
			myBitmaps.clear();
			myBitmaps = null;
		}

		System.gc();
	}

	class MyHolder {
		RelativeLayout rl_history_root;
		WebView wv_history_content;
		TextView tv_history_title;
		ImageView iv_history_img;
	}
}
