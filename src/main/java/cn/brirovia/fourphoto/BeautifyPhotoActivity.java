/*
 * Shows a composed photo with a selectable border and lets the user save it, step to neighbouring
 * gallery images and zoom in. The current image Uri lives in the shared application object. Saving
 * points it at the newly stored image, and the arrow buttons or a fling read it to query the
 * previous or next image. Repaints and the delayed jump to ComposePhotoActivity after a save both
 * go through one Handler, chosen by the message's what value.
 */
package cn.brirovia.fourphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import cn.brirovia.ad.AdListener;
import cn.brirovia.ad.AdvertisementView;
import cn.brirovia.fourphoto.btn.CustomButton;
import cn.brirovia.fourphoto.btn.CustomButtonListener;
import cn.brirovia.fourphoto.db.ImageManager;
import cn.brirovia.fourphoto.view.BeautifyPhotoView;
import cn.brirovia.fourphoto.view.BorderView;

import com.mobclick.android.MobclickAgent;

public class BeautifyPhotoActivity extends Activity implements
		CustomButtonListener, AdapterView.OnItemClickListener,
		CustomGestureDetector.CustomGestureListener, AdListener {
	/**
	 * Application-wide state whose Uri is the image the arrows and flings step from; a successful
	 * save replaces it with the stored image's Uri.
	 */
	private FourPhotoApplication fpa;
	private CustomButton back;
	private CustomButton save;
	private CustomButton left;
	private CustomButton right;
	private Gallery gallery;
	private BeautifyPhotoView bpView;
	private TextView date;
	private GestureDetector gestureDetector;
	private AdvertisementView adView;
	/**
	 * what 0 clears the saved flag and repaints after the shown image changes; what 1 is posted
	 * one second after a successful save and leaves for ComposePhotoActivity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case 0:
				bpView.setSaved(false);
				bpView.invalidate();
				break;
			case 1:
				startActivity(new Intent(BeautifyPhotoActivity.this,
						ComposePhotoActivity.class));
				finish();
				break;
			}
		}
	};

	/**
	 * Full-size borders, parallel to mImageIds_th: the gallery shows the thumbnail at a position
	 * and a click applies the border at the same index, so both arrays must keep the same length
	 * and order.
	 */
	private Integer[] mImageIds = { R.drawable.border1, R.drawable.border2,
			R.drawable.border3, R.drawable.border4, R.drawable.border5,
			R.drawable.border6, R.drawable.border7, R.drawable.border8,
			R.drawable.border9, R.drawable.border10, R.drawable.border11,
			R.drawable.border12, R.drawable.border13, R.drawable.border14,
			R.drawable.border15 };
	private Integer[] mImageIds_th = { R.drawable.border1th,
			R.drawable.border2th, R.drawable.border3th, R.drawable.border4th,
			R.drawable.border5th, R.drawable.border6th, R.drawable.border7th,
			R.drawable.border8th, R.drawable.border9th, R.drawable.border10th,
			R.drawable.border11th, R.drawable.border12th, R.drawable.border13th,
			R.drawable.border14th, R.drawable.border15th };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBeautifyPhotoView();
		// This activity is passed as the CustomGestureListener, so flings on the photo end in
		// endOfFling.
		gestureDetector = new GestureDetector(this, new CustomGestureDetector(
				this));
	}

	private void initBeautifyPhotoView() {
		setContentView(R.layout.beautifyphoto);
		fpa = (FourPhotoApplication) getApplication();
		adView = this.findViewById(R.id.ad);
		adView.setAdListener(this);
		adView.setAdInterval(10000);
		gallery = findViewById(R.id.gallery);
		gallery.setAdapter(new ImageAdapter(this));
		gallery.setOnItemClickListener(this);

		back = findViewById(R.id.back_btn);
		save = findViewById(R.id.save_btn);
		left = findViewById(R.id.left_btn);
		right = findViewById(R.id.right_btn);
		date = findViewById(R.id.date_tv);
		date.setText(DateUtil.getFormatDate(this));

		back.setTbListener(this);
		save.setTbListener(this);
		left.setTbListener(this);
		right.setTbListener(this);

		bpView = this.findViewById(R.id.beautifyphotoview);
		// Tapping the photo opens AmplifyActivity with the current border drawable id under the
		// key "id".
		bpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BeautifyPhotoActivity.this,
						AmplifyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", bpView.getBackDrawableId());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// Every touch on the photo is fed to the gesture detector so flings can step between
		// images.
		bpView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
	}

	@Override
	public boolean OnTouchDown(int resId, int position) {
		switch (resId) {
		case R.id.back_btn:
			// Drops a pending post-save message so ComposePhotoActivity is not started after this
			// activity has finished.
			handler.removeMessages(1);
			finish();
			break;
		case R.id.save_btn:
			Bitmap bmp = bpView.getBeautifyBitmap();
			// A null bitmap from the view is reported as already saved instead of being stored
			// again.
			if (bmp != null) {
				Uri savedUri = ImageManager.addImage(this, bmp);
				// addImage signals a storage failure by returning the ERROR_SDCARD Uri, compared
				// here by its string form.
				if (ImageManager.ERROR_SDCARD.toString().equals(
						savedUri.toString())) {
					Toast.makeText(this,
							getResources().getString(R.string.error_sdcard),
							Toast.LENGTH_SHORT).show();
					return false;
				} else {
					fpa.setUri(savedUri);
					bpView.setSaved(true);
				}
				// Leaves for the compose screen one second after saving, unless the back button
				// removes the message first.
				handler.sendEmptyMessageDelayed(1, 1000);
				return true;
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.error_alreadysaved),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		case R.id.left_btn:
			// The current Uri must end in a numeric media id, e.g. ".../media/42" gives 42 for the
			// neighbour query.
			Cursor cl = ImageManager.getPreviousImage(this,
					Integer.parseInt(fpa.getUri().getLastPathSegment()));
			changeView(cl);
			break;
		case R.id.right_btn:
			Cursor cr = ImageManager.getNextImage(this,
					Integer.parseInt(fpa.getUri().getLastPathSegment()));
			changeView(cr);
			break;
		}
		return true;
	}

	/**
	 * Direction values other than 0 and 1 are ignored.
	 */
	@Override
	public void endOfFling(byte direction) {
		// 0 moves to the previous image, 1 to the next one
		if (direction == 0) {
			OnTouchDown(R.id.left_btn, 0);
		} else if (direction == 1) {
			OnTouchDown(R.id.right_btn, 0);
		}
	}

	/**
	 * Takes the first row of a neighbour query and rebuilds a content Uri from its _ID, e.g. id 42
	 * becomes EXTERNAL_CONTENT_URI plus "/42". It stores the Uri and posts message 0 to repaint.
	 * An empty cursor shows a toast instead, and a non-null cursor is closed in finally either
	 * way.
	 */
	private void changeView(Cursor cursor) {
		try {
			if (cursor.moveToNext()) {
				int _id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				fpa.setUri(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						.toString() + "/" + _id));
				handler.sendEmptyMessage(0);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.nothing),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		bpView.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.removeMessages(1);
			startActivity(new Intent(this, ComposePhotoActivity.class));
			finish();
		}
		return true;
	}

	public class ImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ViewHolder holder;
		private BitmapFactory.Options options;

		public ImageAdapter(Context c) {
			mInflater = (LayoutInflater) c
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			options = new BitmapFactory.Options();
			options.inSampleSize = 8;
		}

		@Override
		public int getCount() {
			// The gallery length follows the thumbnail array.
			return mImageIds_th.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Item views are inflated once and then reused; the ViewHolder stored in the tag
			// spares a findViewById on each reuse.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.border_item, null);
				holder = new ViewHolder();
				holder.border = convertView.findViewById(R.id.border);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.border.setImageResource(mImageIds_th[position]);
			return convertView;
		}

		private class ViewHolder {
			BorderView border;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Applies the full-size border and clears the saved flag so the new result can be saved.
		bpView.setBackDrawableId(mImageIds[position]);
		bpView.setSaved(false);
		bpView.invalidate();
	}

	@Override
	public void onAdChange() {
		Log.i(toString(), "menue ad change.");

	}

	@Override
	public void onAdClick() {
		MobclickAgent.onEvent(this, "ad_click");
	}

	@Override
	public void onAdLoadFailed() {
		Log.i(toString(), "Load menue ad failed.");
	}

	@Override
	public void onAdLoadScuess() {
		// The ad view is made visible only after an ad has loaded.
		if (adView != null) {
			adView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			// Stops the ad rotation when the screen is destroyed.
			adView.stopAd();
		}
		bpView = null;
		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause to report the screen's session to the analytics agent.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
