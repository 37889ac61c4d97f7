/*
 * Builds QR code bitmaps with ZXing. createQrCode draws a plain black-on-white code.
 * createQrCodeWithLogo paints a scaled logo square into the code's centre pixel by pixel.
 * saveQrCode encodes, optionally overlays a logo through addLogo using a Canvas, and writes the
 * result as PNG. Each public method encodes its own BitMatrix and copies it into an ARGB_8888
 * bitmap, and failures come back as null or false rather than exceptions.
 */
package net.belmelor.kfwknight.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * 创建二维码并带图标
 * 
 */
public class QrCodeUtils {
	/**
	 * 生成二维码
	 */
	public static Bitmap createQrCode(String string) {
		// Default size is 500 x 500 px.
		return createQrCode(string, 500);
	}

	public static Bitmap createQrCode(String url, int qrWidth) {
		try {
			Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
			// The UTF-8 character-set hint lets non-ASCII text be encoded.
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, qrWidth, qrWidth, hst);
			// QRCodeWriter returns a matrix at least qrWidth on each side, so reading it over
			// qrWidth x qrWidth stays inside it.
			int[] pixels = new int[qrWidth * qrWidth];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < qrWidth; y++) {
				for (int x = 0; x < qrWidth; x++) {
					if (bitMatrix.get(x, y))
						pixels[y * qrWidth + x] = 0xff000000;
					else
						pixels[y * qrWidth + x] = 0xffffffff;
				}
			}
			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrWidth,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrWidth);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Bitmap createQrCodeWithLogo(String url, Bitmap addLogo) {
		return createQrCodeWithLogo(url, 500, addLogo);
	}

	/**
	 * 生成二维码Bitmap
	 * 
	 * @param url
	 *            内容
	 */
	public static Bitmap createQrCodeWithLogo(String url, int qrWidth,
			Bitmap addLogo) {
		try {
			// logoRadius is a tenth of the side. For 500 px it is 50, and the logo fills x and y
			// strictly between 200 and 300.
			int logoRadius = qrWidth / 10;
			Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// Error correction level H lets the code recover roughly 30% of damaged modules, which
			// leaves room for the logo covering the centre.
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, qrWidth, qrWidth, hst);
			int width = bitMatrix.getWidth();// 矩阵宽度
			int height = bitMatrix.getHeight();// 矩阵高度
			int halfW = width / 2;
			int halfH = height / 2;
			Matrix m = new Matrix();
			// The logo is scaled to 2 * logoRadius on each side whatever its aspect ratio; for
			// example, a 200 x 100 logo with radius 50 gets sx 0.5 and sy 1.0.
			float sx = (float) 2 * logoRadius / addLogo.getWidth();
			float sy = (float) 2 * logoRadius / addLogo.getHeight();
			m.setScale(sx, sy);// 设置缩放信息
			// 将logo图片按martix设置的信息缩放
			addLogo = Bitmap.createBitmap(addLogo, 0, 0, addLogo.getWidth(),
					addLogo.getHeight(), m, false);
			int[] pixels = new int[qrWidth * qrWidth];
			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < qrWidth; y++) {
				for (int x = 0; x < qrWidth; x++) {
					// Inside the centre square the pixel comes from the logo, offset by halfW -
					// logoRadius. The strict bounds keep the logo column and row between 1 and 2 *
					// logoRadius - 1, so with a 500 px code pixel (250, 250) reads logo pixel (50,
					// 50).
					if (x > halfW - logoRadius && x < halfW + logoRadius
							&& y > halfH - logoRadius && y < halfH + logoRadius) {
						// 该位置用于存放图片信息
						// 记录图片每个像素信息
						pixels[y * width + x] = addLogo.getPixel(x - halfW
								+ logoRadius, y - halfH + logoRadius);
					} else {
						if (bitMatrix.get(x, y)) {
							pixels[y * qrWidth + x] = 0xff000000;
						} else {
							pixels[y * qrWidth + x] = 0xffffffff;
						}
					}
				}
			}

			// 生成二维码图片的格式，使用ARGB_8888
			Bitmap bitmap = Bitmap.createBitmap(qrWidth, qrWidth,
					Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrWidth);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 添加Logo到图片上
	 */
	private static Bitmap addLogo(Bitmap src, Bitmap logo) {
		// A null or zero-sized src yields null, while a null or zero-sized logo returns src
		// unchanged.
		if (src == null) {
			return null;
		}

		if (logo == null) {
			return src;
		}

		// 获取图片的宽高
		int srcWidth = src.getWidth();
		int srcHeight = src.getHeight();
		int logoWidth = logo.getWidth();
		int logoHeight = logo.getHeight();

		if (srcWidth == 0 || srcHeight == 0) {
			return null;
		}

		if (logoWidth == 0 || logoHeight == 0) {
			return src;
		}

		// logo大小为二维码整体大小的1/5
		float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
		Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
				Bitmap.Config.ARGB_8888);
		try {
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(src, 0, 0, null);
			// The canvas is scaled about its centre, and the logo is then drawn centred in
			// unscaled coordinates, so it lands centred at a fifth of srcWidth. For example, a 500
			// px code and a 250 px logo give factor 0.4, and the logo ends up 100 px wide from 200
			// to 300.
			canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
			// 画logo图片
			canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2,
					(srcHeight - logoHeight) / 2, null);

			canvas.save();
			canvas.restore();
		} catch (Exception e) {
			bitmap = null;
			e.getStackTrace();
		}
		return bitmap;
	}

	/**
	 * 生成二维码图片（带logo）
	 * 
	 * @param content
	 *            需要生成的内容
	 * @param widthPix
	 *            图片宽度
	 * @param heightPix
	 *            图片高度
	 * @param logoBm
	 *            二维码中心的图片
	 * @param filePath
	 *            用于存储二维码图片的文件路径
	 */
	public static boolean saveQrCode(String content, int widthPix,
			int heightPix, Bitmap logoBm, String filePath) {
		try {
			// Null or empty content returns false before any encoding.
			if (TextUtils.isEmpty(content)) {
				return false;
			}

			// 配置参数
			Map<EncodeHintType, Object> hashMap = new HashMap<EncodeHintType, Object>();
			hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
			// 容错级别 这里选择最高H级别
			hashMap.put(EncodeHintType.ERROR_CORRECTION,
					ErrorCorrectionLevel.H);

			BitMatrix matrix = new QRCodeWriter().encode(content,
					BarcodeFormat.QR_CODE, widthPix, heightPix, hashMap);

			// The pixel array is sized from the requested widthPix and heightPix; the matrix is at
			// least that large, so the loops stay inside it.
			int[] pixels = new int[widthPix * heightPix];

			for (int y = 0; y < heightPix; y++) {
				for (int x = 0; x < widthPix; x++) {
					if (matrix.get(x, y)) {
						pixels[y * widthPix + x] = 0xff000000;
					} else {
						pixels[y * widthPix + x] = 0xffffffff;
					}

				}
			}

			Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
					Bitmap.Config.ARGB_8888);

			bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

			// addLogo returns null for a zero-sized bitmap, and the next check turns that into
			// false.
			if (logoBm != null) {
				bitmap = addLogo(bitmap, logoBm);
			}

			if (bitmap == null) {
				return false;
			}

			// compress writes PNG, which is lossless and ignores the quality value, and returns
			// whether it succeeded. A path that can't be opened throws FileNotFoundException,
			// which is caught as IOException and gives false.
			return bitmap.compress(Bitmap.CompressFormat.PNG, 100,
					new FileOutputStream(filePath));

		} catch (WriterException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}
}
