/*
 * Shows the logged-in client's profile (avatar, nickname, sex, mobile) from clientsideLoingInfo
 * and lets the user edit it, dial a service number or log out. An avatar change goes through
 * camera or gallery, then the system crop screen, then setPicToView, which saves the cropped
 * bitmap; a worker thread then posts the downsampled JPEG bytes. The upload result reaches the UI
 * thread through handler, which stores the returned URL locally and passes it on through
 * Update2Server. Nickname and sex edits go through ChosePicDialog and Update2Server into
 * UpdateUserInfo, whose success callback writes the returned fields back into the login info and
 * persists them. The request codes tie each onActivityResult call to its stage, and
 * currentPhotoPath carries the camera file path across the camera round trip.
 */
package com.solsator.cancan.client_side.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solsator.cancan.R;
import com.solsator.cancan.client_side.httputil.HttpCallBackListener;
import com.solsator.cancan.client_side.httputil.HttpParams;
import com.solsator.cancan.client_side.utils.ChosePicDialog;
import com.solsator.cancan.client_side.utils.Constants;
import com.solsator.cancan.client_side.utils.ImageLoderUtil;
import com.solsator.cancan.client_side.utils.ImageUtils;
import com.solsator.cancan.client_side.utils.LogUtil;
import com.solsator.cancan.client_side.utils.MUtils;
import com.solsator.cancan.client_side.utils.UserLoginInfoShared;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientSideSettingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Index last chosen in the sex dialog; confirm sends whatever value is stored here, so without
	 * a selection in the current dialog it sends the previous choice or the initial 0.
	 */
	int mPostion = 0;

	@ViewInject(R.id.iv_header_back)
	private ImageView 		ivBack;

	@ViewInject(R.id.tv_header_title)
	private TextView 		tvTitle;

	@ViewInject(R.id.rl_client_setting_icon)
	private RelativeLayout 	rlIcon;

	@ViewInject(R.id.iv_client_setting_icon)
	private ImageView 		ivIcon;

	@ViewInject(R.id.rl_client_setting_username)
	private RelativeLayout 	rlUsername;

	@ViewInject(R.id.tv_client_setting_username)
	private TextView 		tvUsername;

	@ViewInject(R.id.rl_client_setting_sex)
	private RelativeLayout 	rlSex;

	@ViewInject(R.id.tv_client_setting_sex)
	private TextView 		tvSex;

	@ViewInject(R.id.rl_client_setting_phone)
	private RelativeLayout 	rlPhone;

	@ViewInject(R.id.tv_client_setting_phone)
	private TextView tvPhone;
	
	@ViewInject(R.id.tv_cancan_phone)
	private TextView tv_cancan_phone;

	@ViewInject(R.id.btn_client_cancel_login)
	private Button 			btnCancelLogin;

	private ImageLoader mLoader;
	private DisplayImageOptions mOption;

	/**
	 * The three request codes let onActivityResult tell a crop result apart from a camera result
	 * and a gallery pick.
	 */
	private static final int PHOTO_REQUEST_CUT = 18; // 结果

	private static final int CAMERA_REQUEST_CODE = 0; // 拍照
	private static final int IMAGE_REQUEST_CODE = 1; // 选择图片

	/**
	 * Set just before the camera is launched and read when it returns, because the camera branch
	 * of onActivityResult never reads a path from the result intent.
	 */
	protected String currentPhotoPath; // 当前拍照的照片路径

	/**
	 * Nickname being edited: written by editContent and read by confirm in the nickname dialog.
	 */
	String name="";
	@Override
	public void setContentView() {
		setContentView(R.layout.client_activity_setting);
	}

	@Override
	public void initView() {
		mLoader = ImageLoader.getInstance();
		mOption = ImageLoderUtil.getHeadRoundedImageOptions();

		// Must run before initListener and before any view is touched, since the @ViewInject
		// fields stay null until injection.
		ViewUtils.inject(context);

		initListener();

		tvTitle.setText("设置");

		if(!TextUtils.isEmpty(clientsideLoingInfo.getPicImg())){
			mLoader.displayImage(clientsideLoingInfo.getPicImg(), ivIcon, mOption);
		}
		tvUsername.setText(clientsideLoingInfo.getNickName());
		// Sex is a string code: "1" shows 女, "2" shows 男, anything else 未知; a null or empty value
		// leaves the layout's text unchanged.
		String sex = clientsideLoingInfo.getSex(); //2 男 1 女
		if(!TextUtils.isEmpty(sex)){
			if(sex.equals("1")){
				tvSex.setText("女");
			}else if(sex.equals("2")){
				tvSex.setText("男");
			}else{
				tvSex.setText("未知");
			}
		}
		tvPhone.setText(clientsideLoingInfo.getMobile());

	}

	@Override
	public void initListener() {
		ivBack.setOnClickListener(this);
		rlIcon.setOnClickListener(this);
		rlUsername.setOnClickListener(this);
		rlSex.setOnClickListener(this);
		rlUsername.setOnClickListener(this);
		btnCancelLogin.setOnClickListener(this);
		tv_cancan_phone.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {

	}

	/**
	 * Created on the main thread, so handleMessage runs there even though uploadStream posts from
	 * a worker thread. what 0 carries the uploaded image URL in obj, 1 means a server-side or JSON
	 * failure, 2 an HTTP failure or other exception.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // URL_SUCCESS
				MUtils.toast(context, "上传头像成功");
				String imageUrl = (String) msg.obj;
				// The URL is stored and saved locally before the profile update request is sent,
				// so the local record keeps it whatever that request returns.
				clientsideLoingInfo.setPicImg(imageUrl);
				//重新保存用户信息
				UserLoginInfoShared.setLoginInfo(context, clientsideLoingInfo);
				Update2Server("PicImg", imageUrl);//上传图片
				mLoader.displayImage(imageUrl, ivIcon, mOption);
				break;

			case 1: // ERROR
				MUtils.toast(context, "上传头像失败");
				break;
			case 2: // NETERROR
				MUtils.toast(context, "网络连接异常");
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		case R.id.rl_client_setting_icon:
			showTakePhotoDialog();
			break;
		case R.id.rl_client_setting_username:
			name = tvUsername.getText().toString();
			// Keeps the text shown before editing. If the user clears the field of "Tom", name
			// becomes "" but the view shows "Tom" again, and confirm then shows 不能为空 instead of
			// sending.
			final String tempName = name;
			ChosePicDialog.showRadioDialog(context, "昵称", name,
					new ChosePicDialog.DialogClickListener() {
						
						@Override
						public void selectItem(int item) {
							
						}
						
						@Override
						public void editContent(String content) {
							if (TextUtils.isEmpty(content)) {
								name = content;
								tvUsername.setText(tempName);
							}else {
								name = content;
								tvUsername.setText(name);
							}
						}
						
						@Override
						public void confirm() {
							if (TextUtils.isEmpty(name)) {
								Toast.makeText(ClientSideSettingActivity.this, "不能为空", Toast.LENGTH_SHORT).show();
							}else {
								Update2Server("NickName", name);
							}
						}
						
						@Override
						public void cancel() {
							
						}
					}, 1);
			break;
		case R.id.rl_client_setting_sex:
			//性别
			ChosePicDialog.showRadioDialog(context, "性别", "成功",
					new ChosePicDialog.DialogClickListener() {
						
						@Override
						public void selectItem(int item) {
							mPostion = item;
						}
						
						@Override
						public void editContent(String content) {
							
						}
						
						@Override
						public void confirm() {
							Update2Server(mPostion);//上传性别
							
							LogUtil.e("test_i", "mPostion   -->  "+mPostion);
						}
						
						@Override
						public void cancel() {
							
						}
					}, 0);
			break;
		case R.id.tv_cancan_phone:
			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call, so no call permission is needed.
			Intent dialIntent = new Intent(
					"android.intent.action.DIAL");
			dialIntent.setData(Uri
					.parse("tel:021-00000000"));// 设置数据
			startActivity(dialIntent);
			break;
		case R.id.btn_client_cancel_login:
			//退出登录
			exitLogin();
			break;

		default:
			break;
		}
	}

	/** 退出账户 */
	public void exitLogin() {
		HttpParams params = new HttpParams();
		params.putParams("MemId", clientsideLoingInfo.getId());
		String apiName = Constants.API_NAME_MSG_EXIT;
		// Sends MemId to the logout API. Success clears the saved login; failure clears it only
		// when errorNo is "200" and otherwise shows the message. Both callbacks finish the
		// activity.
		request.doQuestByPostMethod(apiName, params,
				new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						UserLoginInfoShared.clearLoginInfo(context);
						finish();
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						if ("200".equals(errorNo)) {
							UserLoginInfoShared.clearLoginInfo(context);
						}else {
							MUtils.toast(context, errorMsg);
						}
						finish();
					}

				});
	}

	/**
	 * 拍照头像 showTakePhotoDialog
	 */
	private void showTakePhotoDialog() {
		String[] items = { "拍照", "从相册中选择" };
		ChosePicDialog.showListDialog(context, items,
				new ChosePicDialog.MyDialogItemClickPositonListener() {
					@Override
					public void confirm(int position) {
						Intent intent = null;
						switch (position) {
						case 0:
							intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							try {
								// If creating the temp file throws, the camera is not started and
								// only the stack trace is printed.
								File tempFile = ImageUtils
										.getTempImagePathFile("NewCar/userMsg/img");
								currentPhotoPath = tempFile.getAbsolutePath();
								// EXTRA_OUTPUT makes the camera write the full-size photo to
								// tempFile, which the camera branch of onActivityResult then
								// crops.
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(tempFile));
								startActivityForResult(intent,
										CAMERA_REQUEST_CODE);
							} catch (Exception e) {
								e.printStackTrace();
							}

							break;
						case 1:
							intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, IMAGE_REQUEST_CODE);
							break;
						}
					}
				});
	}

	// 拍照、相册选择以及裁剪后都会调用
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String url = null;
		// Cancelled or failed picks, shots and crops are ignored.
		if (resultCode == RESULT_OK) { // 结果ok
			switch (requestCode) {
			case CAMERA_REQUEST_CODE: // --相机返回
				// 通过本地路径去方便之后的缩放
				url = currentPhotoPath;
				startPhotoZoom(Uri.fromFile(new File(url)), 200);
				break;
			case IMAGE_REQUEST_CODE: // --相册返回

				url = null;
				if (data != null) {
					Uri originalUri = data.getData();
					// Turns the picked content URI into a file path, because the crop step is
					// given a file Uri; a null or empty path shows 图片获取失败 and nothing is cropped.
					url = ImageUtils.getPath(originalUri, this);
				}
				if (url != null && !url.equals("")) {
					startPhotoZoom(Uri.fromFile(new File(url)), 200);
				} else {
					MUtils.toast(this,"图片获取失败");
				}
				break;
			case PHOTO_REQUEST_CUT: // --裁剪返回
				if (data != null) { // 调用系统缩放后返回。 进行转码
					setPicToView(data);
				}

				break;
			}
		}
		// Called for every result, including cancelled ones and unknown request codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Asks the system crop screen for a square size×size crop (200×200 as called here).
		// Because return-data is true, the result comes back as a bitmap under the "data" extra,
		// which setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，这里设置的是正方形（长宽比为1:1）
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);	//return-data为true时，会直接返回bitmap数据
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");
			if (photo != null) {
				// A timestamp keeps each saved crop's name distinct inside the app's private files
				// directory; nothing here deletes older files.
				String newfile = getFilesDir().getAbsolutePath() + "/image_"
						+ System.currentTimeMillis() + ".jpg";
				final File tempImage = new File(newfile);

				FileOutputStream fout = null;
				try {
					fout = new FileOutputStream(tempImage);
					photo.compress(Bitmap.CompressFormat.JPEG, 80, fout);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (fout != null) {
						try {
							fout.flush();
							fout.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				// Runs after the finally block has flushed and closed the stream, so the upload
				// reads the finished file.
				UploadFile(newfile);
			}

		}
	}

	private void UploadFile(final String filePath) {

		// The upload runs off the main thread because Android throws NetworkOnMainThreadException
		// for network calls made on it.
		new Thread() {
			public void run() {
				uploadStream(filePath);
			};
		}.start();
	}

	private void uploadStream(String filePath) {
		// Decodes the saved file again and recompresses it, so the bytes sent differ from the
		// quality-80 file on disk.
		byte[] buf = getFileComPressStream(filePath);
		if (buf != null) {
			String apiName = Constants.API_NAME_UPLOAD_FILE;
			HttpURLConnection urlConn = null;
			try {
				// The upload constant is used directly as the full request URL.
				URL url = new URL(apiName);
				urlConn = (HttpURLConnection) url.openConnection();
				urlConn.setRequestMethod("POST");
				// A connect or read delay over 10 seconds throws, which the catch below reports as
				// what 2.
				urlConn.setReadTimeout(10000);
				urlConn.setConnectTimeout(10000);
				urlConn.setDoOutput(true);
				urlConn.setUseCaches(false);
				// The body is the raw JPEG bytes with no multipart wrapping or file name.
				urlConn.setRequestProperty("Content-Type",
						"application/octet-stream");
				OutputStream out = urlConn.getOutputStream(); // 得到输出流
				out.write(buf);
				int code = urlConn.getResponseCode();
				if (code == 200) {
					InputStream in = urlConn.getInputStream();
					String str = getStringFromString(in);
					JSONObject json = new JSONObject(str);
					// json.get returns the stored object, so only a string "200" matches; any
					// other Code value, including a numeric 200, sends what 1.
					if("200".equals(json.get("Code"))){
						String imageUrl = json.getString("Detail");
						Message msg = Message.obtain();
						msg.what =0;
						msg.obj = imageUrl;
						handler.sendMessage(msg);
					}else{
						handler.sendEmptyMessage(1);//Error
						System.out.println("Code:"+json.get("Code"));
					}
				} else {
					handler.sendEmptyMessage(2);//NetError
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A JSONException from parsing the reply counts as a server error (1); any other
				// exception, such as an IOException, counts as a network error (2).
				handler.sendEmptyMessage(e instanceof JSONException ? 1 : 2);
			} finally {
				// Disconnect runs on every path, including after exceptions.
				if (urlConn != null) {
					urlConn.disconnect();
				}
			}
		}
	}

	/** 将输入流读取为UTF-8字符串，失败时返回null */
	private String getStringFromString(InputStream in) {
		// Collects every byte in 1 KB chunks and decodes UTF-8 once at the end, so multibyte
		// characters split across chunk boundaries still decode correctly; returns null on an
		// IOException.
		String result = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			while ((len = in.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			byte[] data = baos.toByteArray();
			result = new String(data, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;

	}

	/** 按图片高度缩小采样后压缩为JPEG字节 */
	private byte[] getFileComPressStream(String path) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// A bounds-only decode fills outHeight without allocating pixel memory.
		BitmapFactory.decodeFile(path, options);

		// The sample size depends on height alone: over 2000 px gives 4, over 1000 gives 3, over
		// 600 gives 2, and anything else decodes at full size. A 200-px crop from startPhotoZoom
		// takes no branch.
		if (options.outHeight > 2000 && options.outHeight > 2000) {
			options.inSampleSize = 4;
		} else if (options.outHeight > 1000 && options.outHeight > 1000) {
			options.inSampleSize = 3;
		} else if (options.outHeight > 600 && options.outHeight > 600) {
			options.inSampleSize = 2;
		}

		options.inJustDecodeBounds = false;

		Bitmap pic = BitmapFactory.decodeFile(path, options);
		String str = pic.getWidth() + "," + pic.getHeight();
		Log.e("EEE", "W,H:" + str);

		// Quality 70 gives smaller bytes than the quality-80 file saved in setPicToView.
		pic.compress(Bitmap.CompressFormat.JPEG, 70, baos);

		return baos.toByteArray();
	}

	@SuppressWarnings("unused")
	private byte[] getFileStream(String filePath) {
		FileInputStream fis = null;
		ByteArrayOutputStream baos = null;
		byte[] buffer = null;
		try {
			fis = new FileInputStream(filePath);
			baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len = 0;
			while ((len = fis.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			buffer = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (baos != null) {

				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return buffer;
	}

	/** 修改性别 */
	private void Update2Server(int value) {
		// Sex goes as an int; like the string overload, it also sends the mobile number with the
		// changed field.
		HttpParams params = new HttpParams();
		params.putParams("Sex", value);
		params.putParams("Mobile", clientsideLoingInfo.getMobile());
		UpdateUserInfo(params);
	}

	/**
	 * @param tag 要修改的字段名
	 * @param value 字段值
	 */
	private void Update2Server(String tag, String value) {
		// tag is the server field name, such as "NickName" or "PicImg"; value is sent as a string.
		HttpParams params = new HttpParams();
		params.putParams(tag, value);
		params.putParams("Mobile", clientsideLoingInfo.getMobile());
		UpdateUserInfo(params);
	}

	/** 修改资料 */
	private void UpdateUserInfo(HttpParams params) {
		// The loading dialog shown here is dismissed in both callbacks.
		MUtils.showLoadDialog(this, R.string.load_text);
		String apiName = Constants.API_NAME_MEMBER_UPDATEUSER;
		request.doQuestByPostMethod(apiName, params,
				new HttpCallBackListener() {
					@Override
					public void requestSuccess(String data) {
						MUtils.dismissProgressDialog();
						try {
							JSONObject obj = new JSONObject(data);
							if(obj != null){
								// The reply must contain both NickName and Sex. If either is
								// missing, getString throws, the local info stays unchanged, and
								// the success toast below still appears.
								String nickName = obj.getString("NickName");
								String sex = obj.getString("Sex");
								clientsideLoingInfo.setNickName(nickName);
								clientsideLoingInfo.setSex(sex);
								
								UserLoginInfoShared.setLoginInfo(context, clientsideLoingInfo);
								// Only the sex text is refreshed here; the nickname view was
								// already updated by editContent in the dialog.
								if(sex.equals("1")){
									tvSex.setText("女");
								}else if(sex.equals("2")){
									tvSex.setText("男");
								}else{
									tvSex.setText("未知");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						LogUtil.e("test_i", "设置 --->   "+data);
						MUtils.toast(context, "数据修改成功");
					}

					@Override
					public void requestFailed(String errorNo, String errorMsg) {
						// A failure only closes the dialog and logs; the user sees no message, and
						// the views and local info keep their edited or previous values.
						MUtils.dismissProgressDialog();
						LogUtil.e("test_i", errorNo+"  :  "+errorMsg);
						
					}

				});
	}
}
