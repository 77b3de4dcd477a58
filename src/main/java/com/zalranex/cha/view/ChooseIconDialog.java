/*
 * A BasePopup with camera, gallery and cancel buttons that starts the matching activity and turns
 * its result into an image path. A tap on a button first names a fresh PNG file; the camera writes
 * to that file's URI and the gallery returns a content URI. The host activity passes its results
 * to getStartPhotoZoom, which sends either source to a 140x140 square crop and writes the cropped
 * bitmap to file, or to getStartPhoto, which reports a path through OnSaveListener. The image name
 * and camera URI are static, so they survive between the launch and the result.
 */
package com.zalranex.cha.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;

import com.zalranex.cha.activity.R;
import com.zalranex.cha.activity.WoDeZiLiaoActivity;
import com.zalranex.cha.utils.Contacts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class ChooseIconDialog extends BasePopup {

	/**
	 * Set on each button tap and reused by write for the cropped file, so a result belongs to the
	 * most recent tap.
	 */
	private static String mImageName;

	private static final int REQUEST_CODE_CAMERA = 1111;
	private static final int REQUEST_CODE_GALLERY = 2222;
	private static final int CROP_X = 140;
	private static final int CROP_Y = 140;
	private static final int REQUEST_CODE_CROP = 3333;
	/**
	 * Output URI given to the camera; read back when the camera result comes in, since the result
	 * intent is not used for it.
	 */
	private static Uri mUri;

	private int flag;

	public ChooseIconDialog(Context context, int flag) {
		super(context);
		setContentView(R.layout.dialog_layout);
		this.flag = flag;
		Button btnCamera = (Button) findViewById(R.id.btn_camera);
		// All three buttons share the base listener, which may dismiss the popup and then calls
		// the onClick override below.
		btnCamera.setOnClickListener(getOnClickListener());
		Button btnPhoto = (Button) findViewById(R.id.btn_photo);
		btnPhoto.setOnClickListener(getOnClickListener());
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(getOnClickListener());
	}

	/**
	 * Camera and gallery results go on to a crop, whose result returns as REQUEST_CODE_CROP.
	 */
	public void getStartPhotoZoom(int requestCode, Intent data) {
		// Gallery results need a non-null data intent for getData; camera results rely only on
		// mUri.
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:// 相机
			startPhotoZoom(mUri);
			break;
		case REQUEST_CODE_GALLERY:// 图库
			startPhotoZoom(data.getData());
			break;
		case REQUEST_CODE_CROP:// 剪切
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
	}

	public void getStartPhoto(int requestCode, Intent data) {
		// Unlike getStartPhotoZoom, the camera and gallery cases here report a file path directly
		// without cropping.
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:// 相机
			if (mSaveListener != null) {
				mSaveListener.onSave(mUri.getPath());
			}
			break;
		case REQUEST_CODE_GALLERY:// 图库
			String img_path;
			String[] proj = { MediaStore.Images.Media.DATA };
			// Looks up the file path column for the picked URI and reads it from the first row.
			Cursor actualimagecursor = ((Activity) getContext()).managedQuery(
					data.getData(), proj, null, null, null);
			int actual_image_column_index = actualimagecursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			actualimagecursor.moveToFirst();
			img_path = actualimagecursor
					.getString(actual_image_column_index);
			if (mSaveListener != null) {
				mSaveListener.onSave(img_path);
			}
			break;
		case REQUEST_CODE_CROP:// 剪切
			if (data != null) {
				setPicToView(data);
			}
			break;
		default:
			break;
		}
	}

	private void startPhotoZoom(Uri uri) {
		// The crop request asks for a 1:1 ratio, a 140x140 output and the bitmap returned inline.
		Intent intentPic = new Intent("com.android.camera.action.CROP");
		intentPic.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intentPic中设置显示的view可以剪裁
		intentPic.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intentPic.putExtra("aspectX", 1);
		intentPic.putExtra("aspectY", 1);
		// outputX outputY 是剪裁图片的宽高
		intentPic.putExtra("outputX", CROP_X);
		intentPic.putExtra("outputY", CROP_Y);
		// return-data makes the crop result carry the bitmap in the "data" extra that setPicToView
		// reads.
		intentPic.putExtra("return-data", true);
		startActivityForResult(intentPic, REQUEST_CODE_CROP);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The cropped bitmap is written to file, and the resulting path, or null on failure,
			// is stored in WoDeZiLiaoActivity.IMAGE_PATH.
			Bitmap photo = (Bitmap) extras.getParcelable("data");
			WoDeZiLiaoActivity.IMAGE_PATH = write(photo);
		}
	}

	private OnSaveListener mSaveListener;

	public static interface OnSaveListener {

		void onSave(String path);

	}

	public void setOnSaveListener(OnSaveListener saveListener) {
		mSaveListener = saveListener;
	}

	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument does not change the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// 在SD卡上创建头像文件
	private String write(Bitmap bm) {
		String path = null;
		// The directory is created first so that opening the output stream does not fail on a
		// missing folder.
		File file = new File(Contacts.getSDPath());
		if (!file.exists()) {
			file.mkdirs();
		}
		File iconFile = new File(Contacts.getSDPath(), mImageName);
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(iconFile);
			// 把位图输出到指定的文件中
			outStream.write(Bitmap2Bytes(bm));
			outStream.flush();
			outStream.close();
			path = iconFile.getPath();
		} catch (Exception e) {
			e.printStackTrace();
			// Any write failure yields a null path instead of an exception.
			path = null;
		}
		return path;
	}

	@Override
	public void onClick(View v) {

		// A new name of the form ICON_<millis>.png is made on every tap, cancel included.
		mImageName = "ICON_" + System.currentTimeMillis() + ".png";
		String sdPath = Contacts.getSDPath();

		// Base onClick is empty; by now the base listener has already dismissed the popup if
		// outside touch is on.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_camera:
			if (Contacts.isExistSD()) {
				File sdcardTempFile = new File(sdPath, mImageName);
				// A file URI inside the SD path; the camera stores the full-size photo there.
				mUri = Uri.fromFile(sdcardTempFile);
				Intent intentImage = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentImage.addCategory(Intent.CATEGORY_DEFAULT);
				intentImage.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
				// 在指定的URI放置图片输出(写入到sdPath下)
				startActivityForResult(intentImage, REQUEST_CODE_CAMERA);
			} else {
				showToast("没有SD卡1\ufffd7");
			}
			break;
		case R.id.btn_photo:
			if (Contacts.isExistSD()) {
				Intent intentPick = new Intent(Intent.ACTION_PICK);
				intentPick.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intentPick, REQUEST_CODE_GALLERY);
			} else {
				showToast("没有SD卡1\ufffd7");
			}
			break;
		case R.id.btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}
}
