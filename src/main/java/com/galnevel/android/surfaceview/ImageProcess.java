/*
 * Cuts a face region out of an NV21 frame and returns it as a JPEG of exactly dstWidth by
 * dstHeight. facePos supplies centre x, centre y, width and height at indices 1 to 4. The crop
 * rectangle is clamped to the frame and then grown to the target size, or padded to the target
 * aspect ratio if the face is larger. The crop is encoded as JPEG at quality 100, decoded, scaled
 * to the target size and re-encoded at quality 60. It returns null when the target is larger than
 * the frame, facePos is null, or padding cannot fit inside the frame.
 */
package com.galnevel.android.surfaceview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

/**
 * YUV流的裁剪
 */  
public class ImageProcess {
	/**
	 * Offsets into facePos. Index 0 is not read here.
	 */
	private static int CENTERX = 1;	
	private static int CENTERY = 2;
	private static int WIDTH = 3;	
	private static int HEIGHT = 4;

	/*
	 * 人脸识别部分YUV420转为jpeg，并按照人脸矩形框和dstWidth/dstHeight比例缩放
	 */
	public static byte[] YUV420toJPEGScaleByFaceRec(byte[] data, int width, int height, int[] facePos, int dstWidth, int dstHeight) 
	{
		if(  dstWidth > width || dstHeight > height || facePos == null)
		{	
			return null;
		}
		
		// Each edge is centre plus or minus half the size. For example, centre x 320 and width 100
		// give columns 270 to 370, which is 101 columns.
		int startX = facePos[CENTERX] - facePos[WIDTH]/2;
		int stopX  = facePos[CENTERX] + facePos[WIDTH]/2;
		int startY = facePos[CENTERY] - facePos[HEIGHT]/2;
		int stopY  = facePos[CENTERY] + facePos[HEIGHT]/2;
		if(startX < 0)
		{
			startX = 0;
		}
		if(startY < 0)
		{
			startY = 0;
		}
		if(stopX >= width)
		{
			stopX = width - 1;
		}
		if(stopY >= height)
		{
			stopY = height - 1;
		}
		
		int tempWidth = stopX - startX + 1;
		int tempHeight = stopY - startY + 1;
		
		// The face fits inside the target, so the window grows by half the shortfall on each side.
		// Integer halving can leave it one short: 101 wide toward 200 gives 49 per side, or 199
		// columns.
		if(tempWidth <=dstWidth && tempHeight <=dstHeight)//扩展
		{	
			if(tempWidth < dstWidth)
			{
				startX -= (dstWidth - tempWidth)/2;
				stopX += (dstWidth - tempWidth)/2;
				
				// If the window crosses an edge, it slides back inside while keeping its width.
				// For example, startX -10 moves both ends right by 10. The earlier dstWidth <=
				// width check means the shifted window fits in the frame.
				if(startX < 0)
				{
					stopX -= startX;
					startX = 0;
				}
				if(stopX >= width)
				{
					startX -= (stopX - (width - 1));
					stopX = width - 1;
				}			
			}
			
			if(tempHeight < dstHeight)
			{
				startY -= (dstHeight - tempHeight)/2;
				stopY += (dstHeight - tempHeight)/2;
				
				if(startY < 0)
				{
					stopY -= startY;
					startY = 0;
				}
				if(stopY >= height)
				{
					startY -= (stopY - (height - 1));
					stopY = height - 1;
				}
			}			
			
		}else//缩小
		{			
			// The face exceeds the target in some dimension, so the shorter side is padded to
			// match the target ratio, and the crop is shrunk by the later scaling. For example, a
			// 201x101 face with a 160x120 target gives dy = (int)(150.75 - 101) = 49, or 24 rows
			// per side. If the two ratios are equal, nothing is padded.
			float tempRatio = (float)tempWidth/tempHeight;
			float ratio = (float)dstWidth/dstHeight;
			if(tempRatio > ratio)
			{
				int dy = (int)(tempWidth/ratio - tempHeight);
				startY -= dy/2;
				stopY += dy/2;
				
				// After padding, a crop taller than the frame cannot be placed anywhere, so the
				// method gives up.
				if(stopY-startY+1 > height)
				{// 无法截取到合适大小的头像				
					return null;
				}else
				{
					if(startY < 0)
					{
						stopY -= startY;
						startY = 0;
					}					
					if(stopY >= height)
					{
						startY -= (stopY - (height - 1));
						stopY = height - 1;
					}
				}
				
			}else if(tempRatio < ratio)
			{
				int dx = (int)(tempHeight*ratio - tempWidth);
				startX -= dx/2;
				stopX += dx/2;
				if(stopX-startX+1 > width)
				{
					return null;
					
				}else
				{
					if(startX < 0)
					{
						stopX -= startX;
						startX = 0;
					}					
					if(stopX >= width)
					{
						startX -= (stopX - (width - 1));
						stopX = width - 1;
					}					
				}
			}			
		}
		
		// The frame is treated as NV21 at the given width and height; data itself is not checked.
		YuvImage yuvimage = new YuvImage(data, ImageFormat.NV21,
				width, height, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        yuvimage.compressToJpeg(new Rect(startX, startY, stopX + 1, stopY + 1), 100, baos);
        Bitmap bitmap = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length);					
        // Scaling is forced to exactly dstWidth by dstHeight with filtering off. Shape distortion
        // stays small because the crop ratio was already matched to the target.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, false);
		// The intermediate bitmaps are recycled as soon as each is used, which frees their pixel
		// memory at once.
		if (scaledBitmap != bitmap) {
			bitmap.recycle();
		}
		
        baos = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 60, baos);
        scaledBitmap.recycle();
        
		return baos.toByteArray();
	}

}
