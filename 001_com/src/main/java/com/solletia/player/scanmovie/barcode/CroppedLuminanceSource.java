package com.solletia.player.scanmovie.barcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;
import com.solletia.player.scanmovie.common.MediaUtils;

/**
 * This object extends LuminanceSource around an array of YUV data, with the option to crop
 * to a rectangle within the full data and to mirror the cropped rows horizontally.
 */
public final class CroppedLuminanceSource extends LuminanceSource {

  private final byte[] yuvData;
  private final int dataWidth;
  private final int dataHeight;
  private final int cropLeft;
  private final int cropTop;

  public CroppedLuminanceSource(byte[] yuvData, int dataWidth, int dataHeight,
                                int cropLeft, int cropTop, int cropWidth, int cropHeight,boolean fromFrontCamera) {
    super(cropWidth, cropHeight);
    if (cropLeft + cropWidth > dataWidth || cropTop + cropHeight > dataHeight) {
      throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
    }
    this.yuvData = yuvData;
    this.dataWidth = dataWidth;
    this.dataHeight = dataHeight;
    this.cropLeft = cropLeft;
    this.cropTop = cropTop;
    if(fromFrontCamera){
    	this.mirrorRows( cropWidth, cropHeight);
    }
  }

  // 将裁剪区域内的每一行左右翻转
  private void mirrorRows(int cropWidth,
                          int cropHeight){
	  byte[] yuv = this.yuvData;
	  int rowStart = this.cropTop * this.dataWidth + this.cropLeft;
	  for (int y = 0; y < cropHeight; y++) {
			int middle = rowStart + cropWidth / 2;
			for (int leftIndex = rowStart, rightIndex = rowStart + cropWidth - 1; leftIndex < middle; leftIndex++, rightIndex--) {
				byte leftValue = yuv[leftIndex];
				yuv[leftIndex] = yuv[rightIndex];
				yuv[rightIndex] = leftValue;
			}
			rowStart += this.dataWidth;
		}
  }
  
  public Bitmap toRgbBitmap(byte[] data,int width,int height) {
	  
      int pixels[] = new int[width * height];

      MediaUtils.yuv420ToArgb(pixels, data, height, width);
      return MediaUtils.rotateBitmap90(Bitmap.createBitmap(pixels, height, width, Bitmap.Config.RGB_565), true);
   }
  
  @Override
  public byte[] getMatrix() {
    int width = getWidth();
    int height = getHeight();

    // If the caller asks for the entire underlying image, save the copy and give them the
    // original data.
    if (width == dataWidth && height == dataHeight) {
      return yuvData;
    }

    int area = width * height;
    byte[] matrix = new byte[area];
    int inputOffset = cropTop * dataWidth + cropLeft;

    // If the width matches the full width of the underlying data, perform a single copy.
    if (width == dataWidth) {
      System.arraycopy(yuvData, inputOffset, matrix, 0, area);
      return matrix;
    }

    // Otherwise copy one cropped row at a time.
    byte[] yuv = yuvData;
    for (int y = 0; y < height; y++) {
      int outputOffset = y * width;
      System.arraycopy(yuv, inputOffset, matrix, outputOffset, width);
      inputOffset += dataWidth;
    }
    return matrix;
  }

  @Override
  public byte[] getRow(int y, byte[] row) {
    if (y < 0 || y >= getHeight()) {
      throw new IllegalArgumentException("Requested row is outside the image: " + y);
    }
    int width = getWidth();
    if (row == null || row.length < width) {
      row = new byte[width];
    }
    int offset = (y + cropTop) * dataWidth + cropLeft;
    System.arraycopy(yuvData, offset, row, 0, width);
    return row;
  }

  /**
   * @return Returns an Image showing the portion of the underlying data that this source applies to.
   */
  public Bitmap toCroppedBitmap() {
    int width = getWidth();
    int height = getHeight();
    int[] pixels = new int[width * height];
    byte[] yuv = yuvData;
    int inputOffset = cropTop * dataWidth + cropLeft;
    for (int y = 0; y < height; y++) {
      int outputOffset = y * width;
      for (int x = 0; x < width; x++) {
        int grey = yuv[inputOffset + x] & 0xff;
        pixels[outputOffset + x] = 0xFF000000 | (grey * 0x00010101);
      }
      inputOffset += dataWidth;
    }

    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    return bitmap;
  }
}
