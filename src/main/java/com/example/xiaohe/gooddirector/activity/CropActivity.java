/*
 * Lets the user choose a rectangle of fixed aspect ratio on one image and returns the cropped
 * result to the caller. onCreate reads the image path and the ratio from the launching intent.
 * onWindowFocusChanged then looks the path up in the media store, loads and rotates the image,
 * fits it inside relativeLayout1 and places a centered crop box of the requested ratio. onTouch
 * moves the box or one of its four corners by changing the shared margin fields, keeping them
 * inside the displayed image. onClick turns those margins into image coordinates and crops, and
 * finish() reports either a cancel or the cropped file.
 */
package com.example.xiaohe.gooddirector.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xiaohe.gooddirector.R;
import com.example.xiaohe.gooddirector.util.FileUtil;
import com.example.xiaohe.gooddirector.util.LogUtil;
import com.example.xiaohe.gooddirector.util.XhBitmapUtil;
import com.example.xiaohe.gooddirector.util.XhDateUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.File;
import java.util.Date;

/**
 * 图片裁剪
 */

public class CropActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	// 整个ll宽高，图片自适应后实际宽高
	private int ll_width, ll_height, lastWidth, lastHeight;
	// 图片处理前的宽高，+ 0.0 后可用于类型转换
	private Integer preWidth, preHeight;
	// 裁剪区域的四个边距，裁剪区域最小宽度
	private int left_margin, right_margin, top_margin, bottom_margin,
			minImgWidth;
	private TextView tv_finish, textView1;
	private ImageView iv_left_top, iv_left_bottom, iv_right_top,
			iv_right_bottom, imageView1;
	private RelativeLayout relativeLayout1, relativeLayout2, relativeLayout3;
	/**
	 * Taken from relativeLayout2 and also set on relativeLayout3, so both layouts share this one
	 * params object and always get the same margins.
	 */
	private RelativeLayout.LayoutParams lp_crop;
	// 裁剪时宽高比例，图片旋转角度
	private Integer aspectX, aspectY, angle;
	/**
	 * Touch-down position in the touched view's own coordinates, shared by the five touch targets
	 * in onTouch.
	 */
	private PointF startPoint = new PointF();
	// 处理前的图片，裁剪之后的图片
	private Bitmap preBitmap, lastbitmap;
	private BitmapUtils bitmapUtils;
	// 是否做了裁剪
	private boolean isHaveCropped = false;
	private Intent fromIntent;
	private String fromPath;
	private Integer fromType;

	@Override
	public void finish() {
		// Without a confirmed crop the caller only gets RESULT_CANCELED; otherwise the crop is
		// written to a temp file named from the current time to the second, so two crops finished
		// in the same second get the same name.
		if (!isHaveCropped) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			try {
				File file = new File(
						FileUtil.getLocalFileTempPath(),
						XhDateUtil.formatTime("yyyyMMdd_HHmmss", new Date())
								+ ".jpg");
				// An exception while writing is swallowed and RESULT_OK is still set below, in
				// that case without a "data" extra.
				data.putExtra("data",
						XhBitmapUtil.compressImage(this, lastbitmap, file, 100));
			} catch (Exception e) {

			}
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == tv_finish.getId()) {
			// Set before cropping, so finish() takes the result branch even when the crop below
			// throws.
			isHaveCropped = true;
			try {
				// The margins are measured from relativeLayout1's edges, while the image sits
				// centered in it, offset by (ll_width - lastWidth) / 2; subtracting that offset
				// gives edges in image pixels. With ll_width 1080, lastWidth 750 (offset 165),
				// left_margin 200 and right_margin 300, the crop spans x 35 to 615.
				Integer cropLeft = left_margin
						- (ll_width - lastWidth)
						/ 2;
				Integer cropRight = lastWidth + (ll_width - lastWidth) / 2
						- right_margin;
				Integer cropTop = top_margin
						- (ll_height - lastHeight)
						/ 2;
				Integer cropBottom = lastHeight + (ll_height - lastHeight) / 2
						- bottom_margin;
				// The drawing cache holds the view as drawn on screen, so the crop edges are in
				// displayed pixels rather than in preBitmap's own pixel size.
				imageView1.setDrawingCacheEnabled(true);
				imageView1.buildDrawingCache();
				lastbitmap = XhBitmapUtil.toCropBitmap(imageView1.getDrawingCache(), cropLeft, cropTop,
						cropRight, cropBottom);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);
		bitmapUtils = new BitmapUtils(CropActivity.this);
		// 获取控件并为其设置监听器
		tv_finish = (TextView) findViewById(R.id.tv_finish);
		tv_finish.setOnClickListener(this);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setOnTouchListener(this);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		iv_left_top = (ImageView) findViewById(R.id.iv_left_top);
		iv_left_top.setOnTouchListener(this);
		iv_left_bottom = (ImageView) findViewById(R.id.iv_left_bottom);
		iv_left_bottom.setOnTouchListener(this);
		iv_right_top = (ImageView) findViewById(R.id.iv_right_top);
		iv_right_top.setOnTouchListener(this);
		iv_right_bottom = (ImageView) findViewById(R.id.iv_right_bottom);
		iv_right_bottom.setOnTouchListener(this);
		lp_crop = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
		// 查询得到相应的图片，并加载显示
		fromIntent = getIntent();
		fromType = fromIntent.getIntExtra("type", 0);
		fromPath = fromIntent.getStringExtra("path");
		// Both ratios default to 1, giving a square box when the caller passes none.
		aspectX = fromIntent.getIntExtra("aspectX", 1); // 宽度上的比例
		aspectY = fromIntent.getIntExtra("aspectY", 1); // 高度上的比例
		// Smallest width a corner drag may leave: twice the corner icon's width, widened by
		// aspectX / aspectY for wide ratios so the matching height stays near two icons. An icon
		// width of 40 with ratio 16:9 gives 40 * 2 * 16 / 9 = 142.
		if (aspectX > aspectY) {
			minImgWidth = iv_left_top.getLayoutParams().width * 2 * aspectX
					/ aspectY;
		} else {
			minImgWidth = iv_left_top.getLayoutParams().width * 2;
		}
		// finish() only schedules the close, so the activity ends without a crop and reports
		// RESULT_CANCELED.
		if (fromPath == null) {
			finish();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer index, so multi-touch actions compare as plain DOWN and
		// MOVE.
		int action = (event.getAction() & MotionEvent.ACTION_MASK);
		// Returning true for the five handled views keeps the rest of the gesture coming; a view
		// that returns false on ACTION_DOWN gets no MOVE events.
		boolean flag = false;
		// 拖动裁剪的图片
		if (v.getId() == textView1.getId()) {
			flag = true;
			if (action == MotionEvent.ACTION_DOWN) {
				// startPoint is set only on DOWN; event x and y are relative to the touched view,
				// so each MOVE measures from where the finger first touched that view.
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action) {
				Float moveLeft = Float.valueOf(event.getX() - startPoint.x);
				Float moveTop = Float.valueOf(event.getY() - startPoint.y);
				Integer moveWidth = moveLeft.intValue();
				Integer moveHeight = moveTop.intValue();
				// The whole box shifts by one offset on both sides, so its size stays fixed. The
				// offset is cut back so the edge stops at the image edge, (ll_width - lastWidth) /
				// 2 from the container. With that edge at 165, left_margin 200 and a drag of -60
				// give 140, so moveWidth becomes -35 and the box stops at 165.
				if (moveWidth <= 0) { // moveWidth < 0，向左拖动，同时左边距加moveWidth，moveWidth < 0
					if ((left_margin + moveWidth) <= ((ll_width - lastWidth) / 2)) {
						moveWidth = (ll_width - lastWidth) / 2 - left_margin;
					}
				} else if (moveWidth > 0) { // moveWidth > 0，向右拖动，同时右边距减moveWidth，
					if ((right_margin - moveWidth) < ((ll_width - lastWidth) / 2)) {
						moveWidth = right_margin - (ll_width - lastWidth) / 2;
					}
				}

				// Same clamp vertically, with the image's top and bottom edges at (ll_height -
				// lastHeight) / 2.
				if (moveHeight <= 0) { // moveHeight < 0，向上拖动，同时上边距加moveHeight，moveHeight < 0
					if ((top_margin + moveHeight) <= (ll_height - lastHeight) / 2) {
						moveHeight = (ll_height - lastHeight) / 2 - top_margin;
					}
				} else if (moveHeight > 0) { // moveHeight > 0，向下拖动，同时下边距减moveHeight，
					if ((bottom_margin - moveHeight) <= ((ll_height - lastHeight) / 2)) {
						moveHeight = bottom_margin - (ll_height - lastHeight)
								/ 2;
					}
				}
				left_margin += moveWidth;
				right_margin -= moveWidth;
				top_margin += moveHeight;
				bottom_margin -= moveHeight;

				lp_crop.setMargins(left_margin, top_margin, right_margin,
						bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		}
		// 左上角图标触摸事件
		else if (v.getId() == iv_left_top.getId()) {
			flag = true;
			if (action == MotionEvent.ACTION_DOWN) {
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action) {
				// Only the horizontal drag is used; the corner's height follows from the ratio
				// while the right and bottom edges stay fixed.
				Float moveLeft = Float.valueOf(event.getX() - startPoint.x);
				Integer moveWidth = moveLeft.intValue();
				if ((left_margin + moveWidth) <= ((ll_width - lastWidth) / 2)) {
					moveWidth = (ll_width - lastWidth) / 2 - left_margin;
				}
				left_margin += moveWidth;
				// Keeps the box at least minImgWidth wide by pulling the left edge back.
				if ((left_margin + right_margin) > (ll_width - minImgWidth)) {
					left_margin = ll_width - minImgWidth - right_margin;
				}
				// Height is recomputed as width * aspectY / aspectX and the top edge moves to fit.
				// With a 1080 by 1500 container, ratio 1:1, right 0 and bottom 210, moving
				// left_margin from 0 to 100 gives width 980 and top_margin 1500 - 210 - 980 = 310.
				top_margin = ll_height
						- bottom_margin
						- (ll_width - left_margin - right_margin) * aspectY
								/ aspectX;
				// If the top would pass the image's top edge, it is pinned there and the width is
				// derived back from the resulting height, so the ratio still holds.
				if (top_margin <= (ll_height - lastHeight) / 2) {
					top_margin = (ll_height - lastHeight) / 2;
					left_margin = ll_width
							- right_margin
							- (ll_height - bottom_margin - top_margin)
									* aspectX / aspectY;
				}
				lp_crop.setMargins(left_margin, top_margin, right_margin,
						bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		}
		// 右上角图标触摸事件
		else if (v.getId() == iv_right_top.getId()) {
			flag = true;
			if (action == MotionEvent.ACTION_DOWN) {
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action) {
				Float moveLeft = Float.valueOf(event.getX() - startPoint.x);
				// Mirror of the top-left corner: the right edge moves and the top follows from the
				// ratio, with left and bottom fixed.
				Integer moveWidth = moveLeft.intValue();
				// moveWidth > 0向右拖动，同时右边距减moveWidth较大时，移动到最小值
				if ((right_margin - moveWidth) <= ((ll_width - lastWidth) / 2)) {
					moveWidth = right_margin - (ll_width - lastWidth) / 2;
				}
				right_margin -= moveWidth;

				if ((left_margin + right_margin) > (ll_width - minImgWidth)) {
					right_margin = ll_width - minImgWidth - left_margin;
				}
				top_margin = ll_height
						- bottom_margin
						- (ll_width - left_margin - right_margin) * aspectY
								/ aspectX;
				if (top_margin <= (ll_height - lastHeight) / 2) {
					top_margin = (ll_height - lastHeight) / 2;
					right_margin = ll_width
							- left_margin
							- (ll_height - bottom_margin - top_margin)
									* aspectX / aspectY;
				}
				lp_crop.setMargins(left_margin, top_margin, right_margin,
						bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		}
		// 左下角图标触摸事件
		else if (v.getId() == iv_left_bottom.getId()) {
			flag = true;
			if (action == MotionEvent.ACTION_DOWN) {
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action) {
				Float moveLeft = Float.valueOf(event.getX() - startPoint.x);
				// The left edge moves and the bottom follows from the ratio, with top and right
				// fixed; the limits match the top-left corner.
				Integer moveWidth = moveLeft.intValue();
				if ((left_margin + moveWidth) <= ((ll_width - lastWidth) / 2)) {
					moveWidth = (ll_width - lastWidth) / 2 - left_margin;
				}
				left_margin += moveWidth;
				if ((left_margin + right_margin) > (ll_width - minImgWidth)) {
					left_margin = ll_width - minImgWidth - right_margin;
				}
				bottom_margin = ll_height
						- top_margin
						- (ll_width - left_margin - right_margin) * aspectY
								/ aspectX;
				if (bottom_margin <= (ll_height - lastHeight) / 2) {
					bottom_margin = (ll_height - lastHeight) / 2;
					left_margin = ll_width
							- right_margin
							- (ll_height - bottom_margin - top_margin)
									* aspectX / aspectY;
				}
				lp_crop.setMargins(left_margin, top_margin, right_margin,
						bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		} // 右下角图标触摸事件
		else if (v.getId() == iv_right_bottom.getId()) {
			flag = true;
			if (action == MotionEvent.ACTION_DOWN) {
				startPoint.set(event.getX(), event.getY());
			} else if (MotionEvent.ACTION_MOVE == action) {
				Float moveLeft = Float.valueOf(event.getX() - startPoint.x);
				// The right edge moves and the bottom follows from the ratio, with top and left
				// fixed.
				Integer moveWidth = moveLeft.intValue();
				// moveWidth > 0向右拖动，同时右边距减moveWidth较大时，移动到最小值
				if ((right_margin - moveWidth) <= ((ll_width - lastWidth) / 2)) {
					moveWidth = right_margin - (ll_width - lastWidth) / 2;
				}
				right_margin -= moveWidth;
				if ((left_margin + right_margin) > (ll_width - minImgWidth)) {
					right_margin = ll_width - minImgWidth - left_margin;
				}
				bottom_margin = ll_height
						- top_margin
						- (ll_width - left_margin - right_margin) * aspectY
								/ aspectX;
				if (bottom_margin <= (ll_height - lastHeight) / 2) {
					bottom_margin = (ll_height - lastHeight) / 2;
					right_margin = ll_width
							- left_margin
							- (ll_height - bottom_margin - top_margin)
									* aspectX / aspectY;
				}
				lp_crop.setMargins(left_margin, top_margin, right_margin,
						bottom_margin);
				relativeLayout2.setLayoutParams(lp_crop);
				relativeLayout3.setLayoutParams(lp_crop);
			}
		}
		return flag;
	}

	/**
	 * The query and image load run on a focus gain until the image has loaded, so later focus
	 * changes keep the crop box. View sizes are only known here, not in onCreate.
	 */
	@Override
	// 当前窗体获得焦点后执行，图片加载显示在此方法中进行
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (!hasFocus || preBitmap != null) {
			return;
		}
		// 获取整一个ll的初始坐标
		int[] imgLocation = new int[] { 0, 0 };
		// imgLocation是显示图片的imageview在窗体的坐标
		relativeLayout1.getLocationInWindow(imgLocation);
		int left0 = imgLocation[0];
		int top0 = imgLocation[1];
		ll_width = relativeLayout1.getWidth();
		ll_height = relativeLayout1.getHeight();
		int right0 = left0 + ll_width;
		int bottom0 = top0 + ll_height;
		LogUtil.e(fromPath);
		String[] proj = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media._ID,
				MediaStore.Images.ImageColumns.ORIENTATION,
				MediaStore.Images.ImageColumns.SIZE };
		// 按指定路径查询并按id逆序（即添加时间倒序），最终返回图片的信息
		Cursor cur = MediaStore.Images.Media.query(getContentResolver(),
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj,
				"_data=?", new String[] { fromPath }, "_id desc ");
		// With no media-store row for the path the activity closes without a crop, and the loop
		// below finds nothing to load.
		if (cur.getCount() == 0) {
			finish();
		}
		while (cur.moveToNext()) {
			// 获取图片的路径
			String imagePath = cur.getString(0);
			// Column 2 is ORIENTATION from proj; a null or empty value means no rotation.
			String angleTemp = cur.getString(2);
			if (angleTemp == null || "".equals(angleTemp)) {
				angle = 0;
			} else {
				angle = Integer.parseInt(angleTemp);
			}
			// The load is asynchronous: all sizing and crop-box setup happens in the callback, and
			// preBitmap stays null until it runs.
			bitmapUtils.display(imageView1, imagePath,
					new BitmapLoadCallBack<View>() {
						@Override
						public void onLoadCompleted(View container, String uri,
								Bitmap bitmap, BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							// 根据图片信息与所给的参数，对图片进行适当处理并显示
							preBitmap = XhBitmapUtil.rotateBitmap(bitmap, angle);
							// The rotated image keeps its own size if it fits the container;
							// otherwise it is scaled down, keeping its ratio, first to full width
							// and then to full height if still too tall. In a 1080 by 1500
							// container, 3000 by 4000 becomes 1080 by 1440, while 2000 by 4000
							// first gives height 2160 and so becomes 750 by 1500.
							preWidth = preBitmap.getWidth();
							preHeight = preBitmap.getHeight();
							if (preWidth <= ll_width && preHeight <= ll_height) {
								lastWidth = preWidth;
								lastHeight = preHeight;
							} else {
								// 横宽缩小比例
								lastWidth = ll_width;
								Double scaledHeight = preHeight * lastWidth
										/ (preWidth + 0.0);
								if (scaledHeight <= ll_height) {
									lastHeight = scaledHeight.intValue();
								} else {
									// 竖高缩小比例
									lastHeight = ll_height;
									Double scaledWidth = preWidth * lastHeight
											/ (preHeight + 0.0);
									lastWidth = scaledWidth.intValue();
								}
							}
							RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageView1
									.getLayoutParams();
							lp.width = lastWidth;
							lp.height = lastHeight;
							imageView1.setImageBitmap(preBitmap);

							// These margins assume the image is centered, the same offset that
							// onTouch and onClick use as the image's edges.
							left_margin = right_margin = (ll_width - lastWidth) / 2; // 裁剪区域以图片的整个显示框为范围
							top_margin = bottom_margin = (ll_height - lastHeight) / 2;

							// The first box is the largest one of the requested ratio inside the
							// shown image, centered. For 1080 by 1440 in a 1080 by 1500 container
							// with ratio 1:1, showHeight becomes 1080 and the top and bottom
							// margins (1500 - 1080) / 2 = 210.
							int showWidth = ll_width - left_margin
									- right_margin;
							int showHeight = ll_height - top_margin
									- bottom_margin;
							if (showWidth * aspectY / aspectX <= showHeight) {
								showHeight = showWidth * aspectY / aspectX;
								top_margin = bottom_margin = (ll_height - showHeight) / 2; // 裁剪区域以图片的整个显示框为范围
							} else {
								showWidth = showHeight * aspectX / aspectY;
								left_margin = right_margin = (ll_width - showWidth) / 2; // 裁剪区域以图片的整个显示框为范围
							}
							lp_crop.setMargins(left_margin, top_margin,
									right_margin, bottom_margin);
							relativeLayout2.setLayoutParams(lp_crop);
							relativeLayout3.setLayoutParams(lp_crop);
						}

						// A failed load leaves preBitmap null, so the query and load run again on
						// the next focus gain.
						@Override
						public void onLoadFailed(View container, String uri,
								Drawable drawable) {
						}
					});
		}
		cur.close();
	}
}
