/*
 * Backs a GridView of photo thumbnails taken from PhotoEntity.getThumb. Each cell asks
 * AsyncImageLoader for its thumbnail; a bitmap returned at once is shown and recorded in
 * myBitmaps, otherwise a placeholder stays until the callback locates the cell by its
 * URL-plus-position tag. shutdownNow stops the loader and recycles the recorded bitmaps; after it,
 * new bitmaps are no longer recorded.
 */
package mo.gov.grandprix.macau.gpcamera.adpter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import mo.gov.grandprix.macau.gpcamera.R;
import mo.gov.grandprix.macau.gpcamera.entity.PhotoEntity;
import mo.gov.grandprix.macau.gpcamera.utils.AsyncImageLoader;

public class PhotoAdapter extends BaseAdapter {
	
	ArrayList<PhotoEntity> showPhotoList;
	private AsyncImageLoader asyncLoader;
	private LayoutInflater mInflater;
	private GridView mGridview;
	private ArrayList<Bitmap> myBitmaps;
	
	public PhotoAdapter(Context context, ArrayList<PhotoEntity> showPhotoList, GridView mGridview) {
		super();
		this.showPhotoList = showPhotoList;
		this.asyncLoader = new AsyncImageLoader(context, 2);
		this.mInflater = LayoutInflater.from(context);
		this.mGridview = mGridview;
		myBitmaps = new ArrayList<Bitmap>();
	}

	@Override
	public int getCount() {
		return showPhotoList.size();
	}

	@Override
	public Object getItem(int position) {
		return showPhotoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every cell reports ID 0, so cells are told apart only by position.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PhotoEntity pEntity = showPhotoList.get(position);
		
		MyHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.inflater_photo_list, null);
			
			holder = new MyHolder();
			holder.rl_photoalbum_root = (RelativeLayout) convertView.findViewById(R.id.rl_photoalbum_root);
			holder.iv_photoalbum_photo = (ImageView) convertView.findViewById(R.id.iv_photoalbum_photo);
			
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		
		// Tagged on every bind so a reused cell's root reports the entity it now shows.
		holder.rl_photoalbum_root.setTag(R.id.rl_photoalbum_root, pEntity);
		
		String iconUrl = pEntity.getThumb();
		// Must match imageUrl + position in the callback below; if the cell has been reused for
		// another position, findViewWithTag finds nothing and the late bitmap is not applied to
		// the wrong cell.
		holder.iv_photoalbum_photo.setTag(iconUrl  + position);
		Bitmap cachedImage = asyncLoader.loadBitmap(iconUrl, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap imageBitmap, String imageUrl) {
				ImageView imageViewByTag = (ImageView) mGridview.findViewWithTag(imageUrl + position);
				if (imageViewByTag != null) {
					imageViewByTag.setImageBitmap(imageBitmap);
				}
			}
		}, -1, -1);
		
		// Null means the thumbnail is still loading; the placeholder stays until the callback sets
		// the bitmap.
		if (cachedImage != null) {
			holder.iv_photoalbum_photo.setImageBitmap(cachedImage);
			if (myBitmaps != null) {
				myBitmaps.add(cachedImage);
			}
		} else {
			holder.iv_photoalbum_photo.setImageResource(R.drawable.loading_photo);
		}
		
		return convertView;
	}
	
	/**
	 * Clear & Recycle
	 */
	public void shutdownNow() {
		
		// Recycled bitmaps can no longer be drawn, so cells still showing them must not be
		// displayed after this call.
		asyncLoader.shutdownNow();
		
		if (myBitmaps != null) {
			for (int i = 0; i < myBitmaps.size(); i++) {
				Bitmap bitmap = myBitmaps.get(i);
				if (bitmap != null) {
					bitmap.recycle();
				}
			}
			
			System.out.println("PhotoAdapter onDestroy, recycle " + myBitmaps.size() + " bitmaps!");
			myBitmaps.clear();
			myBitmaps = null;
		}
		
		System.gc();
	}
	
	class MyHolder {
		RelativeLayout rl_photoalbum_root;
		ImageView iv_photoalbum_photo;
		ImageView iv_photoalbum_canplay;
		TextView tv_photoalbum_photoname;
		TextView tv_photoalbum_created;
	}


}
