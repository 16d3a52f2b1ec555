/*
 * Draws one captured image into its cell of a multi-photo canvas and builds up the final image
 * size. drawFromCamera is called once per shot with n as the cell index. It decodes the bytes at
 * reduced resolution, rotates them, fits them to the cell, draws them beside the centre gaps and
 * updates sumSize. setSumSize is then called once to add the gaps. Layouts 0 to 4 are two stacked,
 * two side by side, four in a row, a 2×2 grid and one full photo.
 */
package cn.brirovia.fourphoto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

public class ComposePhoto {
	private static BitmapFactory.Options options = new BitmapFactory.Options();
	static {
		// inSampleSize 2 decodes at half width and half height, a quarter of the pixels, to limit
		// memory.
		options.inSampleSize = 2;
	}
	private static final int SPACE = 5; // 所有图片之间的间距
	
	/**
	 * 完成合成工作
	 */
	public static boolean drawFromCamera(Context context, Canvas c, byte[] data,
			int layout, int orientation, int n, int[] sumSize) {
		// The drawing area is the screen less 40 px in width and 50 px in height; e.g. 480×800
		// gives w=440 and h=750.
		int[] screenSize = ImageUtil.getScreenSize(context);
		int w = screenSize[0] - 40;
		int h = screenSize[1] - 50;

		Matrix matrix = new Matrix();
		// orientation is in degrees and is applied when createBitmap copies the image through this
		// matrix.
		matrix.setRotate(orientation);

		try {
			if (layout == 0) {
				Bitmap oldphoto = BitmapFactory.decodeByteArray(data, 0,
						data.length, options);
				oldphoto = Bitmap.createBitmap(oldphoto, 0, 0,
						oldphoto.getWidth(), oldphoto.getHeight(), matrix, true);
				// Each photo gets half the height minus the gap, e.g. (750-5)>>1 = 372, and is
				// cropped about its centre to the size getSpeSize returns.
				int[] newSize = ImageUtil.getSpeSize(oldphoto, w, (h-SPACE)>>1);
				oldphoto = Bitmap.createBitmap(oldphoto, (oldphoto.getWidth() - newSize[0])>>1,
						(oldphoto.getHeight() - newSize[1])>>1, newSize[0], newSize[1]);

				if (n == 0) {
					// Shot 0 ends at y=372 just above the gap and shot 1 starts 5 px below it,
					// both centred horizontally.
					c.drawBitmap(oldphoto, (w>>1)-(newSize[0]>>1), ((h-SPACE)>>1)-newSize[1], null);
				} else if (n == 1) {
					c.drawBitmap(oldphoto, (w>>1)-(newSize[0]>>1), ((h-SPACE)>>1)+SPACE, null);
				}
				// sumSize is caller-owned and accumulates across calls, so it must start at zero
				// for each composition; here the width keeps the widest shot and the height sums
				// both.
				if (sumSize[0] < newSize[0]) {
					sumSize[0] = newSize[0];
				}
				sumSize[1] += newSize[1];
				
				// Frees the decoded bitmap right after drawing, before the next shot is decoded.
				oldphoto.recycle();
				System.gc();
				
			} else if (layout == 1) {
				Bitmap oldphoto = BitmapFactory.decodeByteArray(data, 0,
						data.length, options);
				oldphoto = Bitmap.createBitmap(oldphoto, 0, 0,
						oldphoto.getWidth(), oldphoto.getHeight(), matrix, true);
				// Side by side, each cell is (w-5)>>1 wide, e.g. 217 for w=440, and the photo is
				// scaled rather than cropped to the size getNewSize returns.
				int[] newSize = ImageUtil.getNewSize(oldphoto, (w-SPACE)>>1, h);
				oldphoto = Bitmap.createScaledBitmap(oldphoto, newSize[0],
						newSize[1], false);

				if (n == 0) {
					// Shot 0 ends at the gap's left edge and shot 1 starts 5 px to its right, both
					// centred vertically.
					c.drawBitmap(oldphoto, ((w-SPACE)>>1)-newSize[0], (h>>1)-(newSize[1]>>1), null);
				} else if (n == 1) {
					c.drawBitmap(oldphoto, ((w-SPACE)>>1)+SPACE, (h>>1)-(newSize[1]>>1), null);
				}
				if (sumSize[1] < newSize[1]) {
					sumSize[1] = newSize[1];
				}
				sumSize[0] += newSize[0];
				
				oldphoto.recycle();
				System.gc();
				
			} else if (layout == 2) {
				Bitmap oldphoto = BitmapFactory.decodeByteArray(data, 0,
						data.length, options);
				oldphoto = Bitmap.createBitmap(oldphoto, 0, 0,
						oldphoto.getWidth(), oldphoto.getHeight(), matrix, true);
				// Four columns share w minus three 5 px gaps, e.g. (440-15)>>2 = 106 px each.
				int[] newSize = ImageUtil.getSpeSize(oldphoto, (w-15)>>2, h);
				oldphoto = Bitmap.createBitmap(oldphoto, (oldphoto.getWidth() - newSize[0])>>1,
						(oldphoto.getHeight() - newSize[1])>>1, newSize[0], newSize[1]);

				if (n == 0) {
					// Shots 0 and 1 meet at the first gap at x=106, shot 2 starts after the centre
					// gap at ((w-5)>>1)+5, and shot 3 starts one cell and one gap after shot 2.
					c.drawBitmap(oldphoto, ((w-15)>>2)-newSize[0], (h>>1)-(newSize[1]>>1), null);
				} else if (n == 1) {
					c.drawBitmap(oldphoto, ((w-15)>>2)+SPACE, (h>>1)-(newSize[1]>>1), null);
				} else if (n == 2) {
					c.drawBitmap(oldphoto, ((w-SPACE)>>1)+SPACE, (h>>1)-(newSize[1]>>1), null);
				} else if (n == 3) {
					c.drawBitmap(oldphoto, ((w-SPACE)>>1)+2*SPACE+newSize[0], (h>>1)-(newSize[1]>>1), null);
				}
				if (sumSize[1] < newSize[1]) {
					sumSize[1] = newSize[1];
				}
				sumSize[0] += newSize[0];
				
				oldphoto.recycle();
				System.gc();
			
			} else if (layout == 3) {
				Bitmap oldphoto = BitmapFactory.decodeByteArray(data, 0,
						data.length, options);
				oldphoto = Bitmap.createBitmap(oldphoto, 0, 0,
						oldphoto.getWidth(), oldphoto.getHeight(), matrix, true);
				// In the 2×2 grid each cell is half of each dimension minus the gap, and the four
				// photos meet at the central cross.
				int[] newSize = ImageUtil.getNewSize(oldphoto, (w-SPACE)>>1, (h-SPACE)>>1);
				oldphoto = Bitmap.createScaledBitmap(oldphoto, newSize[0],
						newSize[1], false);

				if (n == 0) {
					c.drawBitmap(oldphoto, ((w-SPACE)>>1)-newSize[0], ((h-SPACE)>>1)-newSize[1], null);
				} else if (n == 1) {
					c.drawBitmap(oldphoto, ((w-SPACE)>>1)+SPACE, ((h-SPACE)>>1)-newSize[1], null);
				} else if (n == 2) {
					c.drawBitmap(oldphoto, ((w-SPACE)>>1)-newSize[0], ((h-SPACE)>>1)+SPACE, null);
				} else if (n == 3) {
					c.drawBitmap(oldphoto, ((w-SPACE)>>1)+SPACE, ((h-SPACE)>>1)+SPACE, null);
				}
				// Only the largest cell size is kept here; setSumSize doubles it.
				if (sumSize[0] < newSize[0]) {
					sumSize[0] = newSize[0];
				}
				if (sumSize[1] < newSize[1]) {
					sumSize[1] = newSize[1];
				}
				
				oldphoto.recycle();
				System.gc();
			
			} else if (layout == 4){
				Bitmap oldphoto = BitmapFactory.decodeByteArray(data, 0,
						data.length, options);
				oldphoto = Bitmap.createBitmap(oldphoto, 0, 0,
						oldphoto.getWidth(), oldphoto.getHeight(), matrix, true);
				// A single photo is scaled to the whole area and centred, and its size replaces
				// sumSize outright.
				int[] newSize = ImageUtil.getNewSize(oldphoto, w, h);
				oldphoto = Bitmap.createScaledBitmap(oldphoto, newSize[0],
						newSize[1], false);
				c.drawBitmap(oldphoto, (w-newSize[0])>>1, (h-newSize[1])>>1, null);
				sumSize[0] = newSize[0];
				sumSize[1] = newSize[1];
				
				oldphoto.recycle();
				System.gc();
			}
		} catch (OutOfMemoryError e) { // 通常情况下是内存不足引起的
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * 计算完成拍照后完成图像的总长宽，和屏幕预览时不同的是，不包括屏幕之外的空间
	 */
	public static void setSumSize(int layout, int[] sumSize) {
		// Adds the gaps once every shot is drawn: one 5 px gap for layouts 0 and 1 and three for
		// layout 2. Layout 3 turns the largest cell into the full grid, e.g. 200×150 cells give
		// 405×305. Layout 4 is left unchanged.
		if (layout == 0) {
			sumSize[1] += SPACE;
		} else if (layout == 1) {
			sumSize[0] += SPACE;
		} else if (layout == 2) {
			sumSize[0] += SPACE * 3;
		} else if (layout == 3) {
			sumSize[0] = sumSize[0]*2+SPACE;
			sumSize[1] = sumSize[1]*2+SPACE;
		}
	}
	
}
