/*
 * Lets the user pick an image folder. A background thread queries MediaStore for JPEG and PNG
 * files, groups them by parent directory and posts the folder list to a main-thread Handler, which
 * fills the ListView. Tapping a folder opens ClientSideShowImageActivity for that path with the
 * number of images that may still be chosen, derived from the Current_Count extra. When that
 * screen returns result 223 for request 222, its data goes straight back to this activity's caller
 * with the same code and this screen closes; cancel just finishes.
 */
package com.solsator.cancan.client_side.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.domain.ImageFolder;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ClientSideChooseImageActivity extends BaseActivity {

	private TextView tv_cancle;
	private ListView lv_show_dir;
	
	
	/**
	 * Created while the activity is built on the main thread, so the messages it receives run on
	 * the UI thread, where lv_show_dir may be touched; what 17 marks the folder list posted by
	 * getPic.
	 */
	Handler handler = new Handler(){
		
			@Override
			public void dispatchMessage(android.os.Message msg) {
				if(17==msg.what){
					ArrayList<ImageFolder> arrayList = (ArrayList<ImageFolder>) msg.obj;
					// The adapter exists only after the scan finishes; until then the list has no
					// rows, so onItemClick never meets a null adapter.
					imageAdapter = new ImageAdapter(arrayList);
					lv_show_dir.setAdapter(imageAdapter);
				}
			};
		};
		private ImageAdapter imageAdapter;
		private int currentCount;
	
	@Override
	public void setContentView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.client_activity_choose_image);
		// Defaults to 1 when the caller passes no Current_Count.
		currentCount = getIntent().getIntExtra("Current_Count", 1);
	}

	@Override
	public void initView() {
		tv_cancle = (TextView) findViewById(R.id.tv_cancle);
		lv_show_dir = (ListView) findViewById(R.id.lv_show_dir);
	}

	@Override
	public void initListener() {
		tv_cancle.setOnClickListener(this);
		lv_show_dir.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ImageFolder imageFolder = imageAdapter.getItem(position);
				Intent intent = new Intent(ClientSideChooseImageActivity.this, ClientSideShowImageActivity.class);
				intent.putExtra("folderPath", imageFolder.folderPath);
				// The next screen gets 10 minus currentCount, so a currentCount of 3 passes 7.
				intent.putExtra("remain_number", 10-currentCount);
				startActivityForResult(intent, 222);
			}
		});
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		getPic();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancle:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match; any other result leaves this screen open so another folder can be
		// picked.
		if(222==requestCode&&223==resultCode){
			setResult(223, data);
			finish();
		}
	}

	class ImageAdapter extends BaseAdapter{
		ArrayList<ImageFolder> arrayList;
		private BitmapUtils bitmapUtils;
		public ImageAdapter(ArrayList<ImageFolder> arrayList){
			this.arrayList = arrayList;
			bitmapUtils = new BitmapUtils(ClientSideChooseImageActivity.this);
		}
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public ImageFolder getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(null==convertView){
				// A row is inflated only when no recycled view is offered; the holder stored in
				// the tag saves repeated findViewById calls on reuse.
				convertView = View.inflate(ClientSideChooseImageActivity.this, R.layout.item_folder2, null);
				holder = new ViewHolder();
				holder.iv_first_image = (ImageView) convertView.findViewById(R.id.iv_first_image);
				holder.tv_folder_name = (TextView) convertView.findViewById(R.id.tv_folder_name);
				holder.tv_image_count = (TextView) convertView.findViewById(R.id.tv_image_count);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			ImageFolder imageFolder = getItem(position);
			// The thumbnail is the first image path recorded for the folder during the scan.
			bitmapUtils.display(holder.iv_first_image,imageFolder.firstImagePath);
			holder.tv_folder_name.setText(imageFolder.folderName);
			holder.tv_image_count.setText("（"+imageFolder.imageCount+"）");
			return convertView;
		}
	}
	
	class ViewHolder{
		ImageView iv_first_image;
		TextView tv_folder_name;
		TextView tv_image_count;
	}
	
	 private void getPic() {
		new Thread() {
			@Override
			public void run() {
				Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver contentResolver = getContentResolver();
				String where = MediaStore.Images.Media.MIME_TYPE + "=? or " 	+ MediaStore.Images.Media.MIME_TYPE + "=?";
				String[] whereArgs = { "image/jpeg", "image/png" };
				// Only the file path column is read, sorted by DATE_MODIFIED ascending, so the
				// first path met for a folder is its earliest-modified match.
				Cursor query = contentResolver.query(imageUri,
						 new String[] {  MediaStore.Images.Media.DATA },
						where, whereArgs,
						MediaStore.Images.Media.DATE_MODIFIED);

				ArrayList<ImageFolder> arrayList = new ArrayList<ImageFolder>();

				while (query.moveToNext()) {
					String ImagePath = query.getString(query.getColumnIndex(MediaStore.Images.Media.DATA));
					// getParentFile returns null for a path with no directory part, and such rows
					// are skipped.
					File currentFile = new File(ImagePath).getParentFile();
					if (currentFile != null) {

						ImageFolder imageFolder = new ImageFolder();
						imageFolder.folderPath = currentFile.getAbsolutePath();
						// Only folderPath is set at this point, so whether an already listed
						// folder is skipped depends on how ImageFolder defines equals.
						if (!arrayList.contains(imageFolder)) {
							imageFolder.firstImagePath = ImagePath;
							imageFolder.folderName = currentFile.getName();

							// Counts files by name in the directory itself rather than from
							// MediaStore; the suffix test is case-sensitive, so a name such as
							// IMG.JPG is not counted.
							String[] imagesPath = currentFile.list(new FilenameFilter() {		// 做过滤文件的操作
								@Override
								public boolean accept(File dir, String filename) {
									if (filename.endsWith(".jpg")|| filename.endsWith(".png")|| filename.endsWith(".jpeg"))
										return true;
									return false;
								}
							});
							// File.list returns null when the path is not a readable directory,
							// and such a folder is left out.
							if(null!=imagesPath){
								imageFolder.imagesPath = imagesPath;
								imageFolder.imageCount = imagesPath.length;
								arrayList.add(imageFolder);
							}
						}
					}
				}
				// The cursor is closed on the worker thread before posting, and the whole list is
				// handed over in one message.
				query.close();
				Message msg = Message.obtain();
				msg.what = 17;
				msg.obj = arrayList;
				handler.sendMessage(msg);
			};
		}.start();
	}
}
