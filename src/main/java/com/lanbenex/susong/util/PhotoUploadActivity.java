/*
 * Lets the user pick one image, either from the device's image store or by taking a new photo with
 * the camera, and returns its file path to the calling activity in the "result" extra. A loader
 * queries the image store newest first. onLoadFinished turns the rows into Photo objects behind a
 * camera placeholder at index 0, and PhotoAdapter shows that same list in the grid. A tap on index
 * 0 starts the camera with a target file whose path is kept in mCurrentPhotoPath and saved across
 * recreation, and onActivityResult then returns that path. A tap on any other index returns the
 * stored path of that photo. While isUploading is true, both routes show a toast instead.
 */
package com.lanbenex.susong.util;

import android.app.Activity;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanbenex.susong.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoUploadActivity extends Activity implements LoaderManager.LoaderCallbacks<Cursor> {
	private GridView mGrid;
	/**
	 * Null until the first load finishes; after that, index 0 always holds the camera placeholder,
	 * and the grid positions match these indexes.
	 */
	private List<Photo> photos;
	private ImageView mBack;
	private PhotoAdapter photoAdapter;
	private ProgressDialog mProgressDialog;
	private NetworkUtils networkUtils;
	/**
	 * Checked before starting the camera and before returning either kind of result; while it is
	 * true, a toast is shown instead.
	 */
	private boolean isUploading;
	
	/**
	 * Request code passed to startActivityForResult; onActivityResult ignores results that carry
	 * any other code.
	 */
	final static int TAKE_PICTURE = 0x0110;
	/**
	 * Absolute path of the file the camera was told to write. It is set just before the camera
	 * starts and read back in onActivityResult.
	 */
	private String mCurrentPhotoPath;
    private static final String JPEG_FILE_PREFIX = "IMG_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_upload);
		// Restores the camera target path, so a result that arrives after the activity was
		// recreated still knows which file was written.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}
		mBack = (ImageView) findViewById(R.id.back);
		// Shown in onCreateLoader while the image query runs and dismissed in onLoadFinished.
		mProgressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
		mProgressDialog.setMessage("照片加载中...");
		networkUtils = new NetworkUtils(this);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PhotoUploadActivity.this.finish();
			}
		});
		mGrid = (GridView) findViewById(R.id.gridView1);
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the camera tile, which comes from the placeholder added in
				// onLoadFinished and the camera icon drawn by the adapter.
				if (position == 0) {
					if (!isUploading) {
						String state = Environment.getExternalStorageState();
						// When external storage is not mounted, the tap does nothing at all.
						if (Environment.MEDIA_MOUNTED.equals(state)) {
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							File storageDir = new File(Environment.getExternalStorageDirectory()+"/DCIM/Camera");
							String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
							// The name is IMG_ followed by the current time in the yyyyMMdd_HHmmss
							// pattern and then .jpg, placed under DCIM/Camera on external storage.
							String imageFileName = JPEG_FILE_PREFIX + timeStamp + JPEG_FILE_SUFFIX;
							File image = new File(storageDir,imageFileName);
							// EXTRA_OUTPUT makes the camera write to this file. The path is
							// therefore remembered here rather than read from the returned intent.
							cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(image));
							mCurrentPhotoPath = image.getAbsolutePath();
							startActivityForResult(cameraIntent,TAKE_PICTURE);
						}
					} else {
						Toast.makeText(PhotoUploadActivity.this, "正在上传中，请稍后", Toast.LENGTH_SHORT).show();
					}
				} else {
					// A size above 1 means at least one real photo exists besides the placeholder.
					// Taps made before the first load, while photos is null, are ignored.
					if (photos != null && photos.size() > 1) {
						String srcPath = photos.get(position).getPath();
						if (isUploading) {
							Toast.makeText(PhotoUploadActivity.this, "正在上传中，请稍后", Toast.LENGTH_SHORT).show();
						} else {
							if(srcPath!=null&&srcPath.length()>0){
								// When there is no connection, openNetwork is called and the
								// activity stays open without setting a result.
								if (networkUtils.isNetworkConnected()) {
									Intent intent = new Intent();
									intent.putExtra("result", srcPath);
									setResult(RESULT_OK, intent);
									finish();
								} else {
									networkUtils.openNetwork();
								}
							}else {
								Toast.makeText(PhotoUploadActivity.this, "文件路径为空，无法上传", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
		});
		
		getLoaderManager().initLoader(0, null, this);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful capture for TAKE_PICTURE with a recorded, non-empty path is handled. A
		// cancelled camera leaves this screen open.
		if(resultCode == RESULT_OK && requestCode == TAKE_PICTURE && mCurrentPhotoPath != null && !"".equals(mCurrentPhotoPath)) {
			if(isUploading) {
				Toast.makeText(this, "正在上传中，请稍后", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("result", mCurrentPhotoPath);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera may outlive this screen; the path it writes to must come back with it.
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The dialog stays up until onLoadFinished dismisses it.
		mProgressDialog.show();
		Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// A null projection returns all columns. Sorting by datetaken descending puts the newest
		// image at grid position 1.
		return new CursorLoader(this, baseUri, null, null, null,
                "datetaken desc");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		mProgressDialog.dismiss();
		// The list is rebuilt from scratch each time the loader delivers a cursor.
		photos = new ArrayList<Photo>();
		Photo photo = new Photo();
		photo.setId("CAMERA");
		photo.setName("CAMERA");
		photo.setPath("CAMERA");
		// The placeholder's "CAMERA" path is never returned, because taps at position 0 take the
		// camera branch.
		photos.add(0, photo);
		if (data != null) {
			if (data.moveToFirst()) {
				// Column indexes are looked up once, before the loop. getColumnIndexOrThrow throws
				// if the store lacks any of these columns.
				int idIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
				int pathIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				int nameIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
				int titleIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
				int sizeIndex = data.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
				int mBucketDisplayNameIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
				int mBucketIdIndex = data.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_ID);
				do {
					String id = data.getString(idIndex);
					String name = data.getString(nameIndex);
					String path = data.getString(pathIndex);
					String title = data.getString(titleIndex);
					String size = data.getString(sizeIndex);
					String albumName = data.getString(mBucketDisplayNameIndex);
					String albumId = data.getString(mBucketIdIndex);
					Photo p = new Photo();
					p.setId(id);
					p.setName(name);
					p.setPath(path);
					p.setTitle(title);
					p.setAlbumId(albumId);
					// The size is read as text. A null, empty or "null" value becomes 0; otherwise
					// it is parsed, so "204800" becomes 204800L.
					if (size != null && !"null".equalsIgnoreCase(size) && !"".equals(size)) {
						p.setSize(Long.parseLong(size));
					} else {
						p.setSize(0L);
					}
					p.setAlbumName(albumName);
					photos.add(p);
				} while (data.moveToNext());
			}
		} else {
			// This toast appears only for a null cursor. An empty cursor still yields a grid that
			// holds just the camera tile.
			Toast.makeText(this, "没有本地图片", Toast.LENGTH_SHORT).show();
		}
		// A new adapter, and with it a new image loader, is created on every delivery.
		photoAdapter = new PhotoAdapter(this, photos);
		mGrid.setAdapter(photoAdapter);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Empties the list that the adapter shares, then notifies it so the grid drops every cell.
		photos.clear();
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Presents the photos list as grid cells, with a camera icon at position 0 and an
	 * asynchronously loaded thumbnail everywhere else.
	 */
	public class PhotoAdapter extends BaseAdapter {
		private Context mContext;
		private List<Photo> mPhotos;
		private LayoutInflater mLayoutInflater;
		private LocalImageLoader mImageLoader;
		
		public PhotoAdapter(Context context, List<Photo> photos) {
			mContext = context;
			mPhotos = photos;
			mLayoutInflater = LayoutInflater.from(mContext);
			mImageLoader = LocalImageLoader.createInstance(6, LocalImageLoader.LoadType.LIFO);
		}
		
		@Override
		public int getCount() {
			// Returns 0 for a null list, so the grid shows no cells instead of failing.
			return mPhotos == null ? 0 : mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos == null ? null : mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycled cells keep their ViewHolder in the view tag, so findViewById runs only when
			// a cell is first inflated.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.photo_item, null);
				vh.imageView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			if (position == 0) {
				vh.imageView.setTag("0");
				vh.imageView.setImageResource(R.mipmap.camera128);
			} else {
				// The default image is set first, so a recycled cell never shows the previous
				// photo while the new one loads from its path.
				vh.imageView.setImageResource(R.mipmap.default_photo128);
				String path = mPhotos.get(position).getPath();
				mImageLoader.loadImageFromSdCard(path, vh.imageView);
			}
			return convertView;
		}
		
		private class ViewHolder{
			ImageView imageView;
		}
	}
	
	/**
	 * Data for one image-store row. The camera placeholder sets only id, name and path, and its
	 * size stays 0.
	 */
	public class Photo {
		private long size; // 文件大小
		private String albumName; // 相册名
		private String albumId; // 相册id
		private String id;	//唯一键，数据库id
		private String path; // 路径
		private String name; // 图片名
		private String title;
		
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getAlbumName() {
			return albumName;
		}
		public void setAlbumName(String albumName) {
			this.albumName = albumName;
		}
		public String getAlbumId() {
			return albumId;
		}
		public void setAlbumId(String albumId) {
			this.albumId = albumId;
		}
		public long getSize() {
			return size;
		}
		public void setSize(long size) {
			this.size = size;
		}
	}
}
