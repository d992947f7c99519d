package cc.velleto.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;

import cc.velleto.R;
import cc.velleto.activities.base.VelletoActivity;
import cc.velleto.contracts.Constants;
import cc.velleto.ui.CropableImageView;
import cc.velleto.ui.VelletoGeneralHeader;
import cc.velleto.utils.GlobalUtils;
import cc.velleto.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * This activity crops image to desired profile size.
 */
public class ActivityCameraCrop extends VelletoActivity implements View.OnClickListener {
	private CropableImageView view;
	private VelletoGeneralHeader header;
	private Bitmap bitmap;
	private WeakReference<Bitmap> bitmapReference;
	private int crop_type;
	private int orientation;

	public static Intent getIntent(Context context) {
		return new Intent(context, ActivityCameraCrop.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		// Defaults to 1. Type 1 returns the bitmap itself; types 2 and 3 save a JPEG and return
		// its path.
		crop_type = getIntent().getIntExtra("cc.velleto.crop_type", 1);
		view = (CropableImageView) findViewById(R.id.zoom_image_full);
		if (Constants.SUPPORTS_HONEYCOMB) {
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		header = (VelletoGeneralHeader) findViewById(R.id.general_header);
		header.setOnClickListener(this, 1);
		header.setOnClickListener(this, 2);
		// Posted so the view is laid out and its width and height are known.
		view.post(new Runnable() {

			@Override
			public void run() {
				int h = view.getHeight();
				int w = view.getWidth();
				String bitmapUrl = getIntent().getStringExtra("velleto.avatar.bitmap");
				orientation = GlobalUtils.getImageOrientation(ActivityCameraCrop.this, bitmapUrl);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// First pass reads only the image size; no pixels are allocated.
				opts.inJustDecodeBounds = true;
				opts.inPurgeable = true;
				opts.inInputShareable = true;
				try {
					InputStream boundsStream = new FileInputStream(bitmapUrl);
					BitmapFactory.decodeStream(boundsStream, null, opts);
					IOUtils.close(boundsStream);
				} catch (FileNotFoundException e) {
					return;
				}
				int b_width = opts.outWidth;
				int b_height = opts.outHeight;
				float c_x = 1;
				float c_y = 1;
				if (b_width > w)
					c_x = w * 1.0f / (b_width * 1.0f);
				if (b_height > h)
					c_y = h * 1.0f / (b_height * 1.0f);
				// The larger ratio wins, so the side needing less shrinking sets the sample size.
				// View 480x800 and image 1920x2560 give 0.25 and 0.3125, so 1 / 0.3125 = 3.2
				// floors to 3.
				float c_r = Math.max(c_x, c_y);
				opts.inJustDecodeBounds = false;
				opts.inSampleSize = (int) Math.floor(1 / c_r);
				opts.inInputShareable = true;
				opts.inPurgeable = true;
				try {
					// The whole file is read into memory, then decoded from the byte array.
					InputStream is = new FileInputStream(bitmapUrl);
					byte[] buffer = new byte[8*1024];
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					int read = is.read(buffer);
					while(read!=-1) {
						bos.write(buffer, 0, read);
						read = is.read(buffer);
					}
					byte[] arr = bos.toByteArray();
					IOUtils.close(is);
					IOUtils.close(bos);
					bitmap = BitmapFactory.decodeByteArray(arr, 0, arr.length, opts);
				} catch (FileNotFoundException e) {
					return;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// Only orientation 6 is handled, with a 90 degree turn. Other values keep the
				// decoded layout.
				if (orientation == 6) {
					Matrix matrix = new Matrix();
					matrix.postRotate(90);
					Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
							true);
					bitmap.recycle();
					bitmap = null;
					bitmap = rotated;
				}
				int bitmap_width = bitmap.getWidth();
				int bitmap_height = bitmap.getHeight();
				// Each branch scales so the shorter side equals the view width w, leaving a w by w
				// square to crop. With w = 480, 300x200 becomes 720x480 and 1000x800 becomes
				// 600x480. A side exactly equal to w with the other larger matches no branch and
				// stays as is.
				if (bitmap_width < w && bitmap_height < w) {
					float coeff_x = (w * 1.0f) / (bitmap_width * 1.0f);
					float coeff_y = (w * 1.0f) / (bitmap_height * 1.0f);
					float res_coeff = Math.max(coeff_x, coeff_y);
					Matrix matrix = new Matrix();
					matrix.postScale(res_coeff, res_coeff);
					Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
					bitmap.recycle();
					bitmap = null;
					bitmap = scaled;
				} else if (bitmap_width < w && bitmap_height >= w) {
					float coeff_x = (w * 1.0f) / (bitmap_width * 1.0f);
					Matrix matrix = new Matrix();
					matrix.postScale(coeff_x, coeff_x);
					Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
					bitmap.recycle();
					bitmap = null;
					bitmap = scaled;
				} else if (bitmap_width >= w && bitmap_height < w) {
					float coeff_x = (w * 1.0f) / (bitmap_height * 1.0f);
					Matrix matrix = new Matrix();
					matrix.postScale(coeff_x, coeff_x);
					Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
					bitmap.recycle();
					bitmap = null;
					bitmap = scaled;
				} else if (bitmap_width > w && bitmap_height > w) {
					int min_side = Math.min(bitmap_width, bitmap_height);
					float coeff_x = (w * 1.0f) / (min_side * 1.0f);
					Matrix matrix = new Matrix();
					matrix.postScale(coeff_x, coeff_x);
					Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap_width, bitmap_height, matrix, true);
					bitmap.recycle();
					bitmap = null;
					bitmap = scaled;
				}
				view.setBitmap(bitmap);
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_btn_2) {
			// Output width is 150 px for type 1 and 640 px for types 2 and 3. Height scales by the
			// same factor, and other types keep the cropped size.
			Bitmap bmp = view.getScaledRect();
			Matrix m = new Matrix();
			float coeff = 1;
			if (crop_type == 1) {
				coeff = 150.0f / bmp.getWidth();
			} else if (crop_type == 2) {
				coeff = 640.0f / bmp.getWidth();
			} else if (crop_type == 3) {
				coeff = 640.0f / bmp.getWidth();
			}
			m.postScale(coeff, coeff);
			Bitmap res = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
			bmp.recycle();
			Intent data = new Intent();
			if (crop_type == 2 || crop_type == 3) {
				String dir = GlobalUtils.getSDCardPath(this);
				File imageDirectory = new File(dir);
				// mkdir creates only the last directory level.
				if (!imageDirectory.isDirectory()) {
					imageDirectory.mkdir();
				}
				// The timestamp gives each crop its own file name.
				String filename = "/avatar" + String.valueOf(System.currentTimeMillis()) + ".jpg";
				String avatarPath = dir + filename;
				File file = new File(dir + filename);
				try {
					FileOutputStream stream = new FileOutputStream(file);
					res.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					IOUtils.close(stream);
					res.recycle();
					data.putExtra("velleto.avatar.bitmap", avatarPath);
					setResult(RESULT_OK, data);
					finish();
				} catch (FileNotFoundException e) {
					// If the file cannot be opened, the caller gets RESULT_CANCELED with no path.
					setResult(RESULT_CANCELED);
					finish();
				}
			} else {
				// The bitmap travels inside the result intent, so type 1 keeps it at 150 px wide.
				data.putExtra("velleto.avatar.bitmap", res);
				setResult(RESULT_OK, data);
				finish();
			}
		} else if (v.getId() == R.id.title_btn_1) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The bitmap may be missing if loading failed or it was already released
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
	}
}
