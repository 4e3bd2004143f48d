/*
 * Renders text as a QR code bitmap with ZXing and can overlay a logo at its center. createQRCode
 * encodes the content with UTF-8 and the highest error correction level. It copies the bit matrix
 * into a row-major array of black and white pixels, builds an ARGB_8888 bitmap from it, and passes
 * that to addLogo when a logo is given. Any exception leads to null.
 */
package vip.ddmao.soft.savemoney.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class SMQRCodeUtils {

    /**
     * 生成二维码
     * @param content
     * @param widthPix
     * @param heightPix
     * @param logo
     * @return
     */
    public static Bitmap createQRCode(String content,int widthPix, int heightPix, Bitmap logo) {

        try {
            // Null or empty content returns null before any encoding.
            if (content == null || "".equals(content)){
                return null;
            }

            // 配置参数
            Map<EncodeHintType, Object> hintMap = new HashMap<>();
            hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");

            // 容错级别
            hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hintMap);

            // Index y * widthPix + x stores rows one after another, the layout setPixels reads
            // with a stride of widthPix.
            int[] pixels = new int[widthPix * heightPix];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = Color.BLACK;
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;
                    }

                }
            }

            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);

            if (logo != null) {
                bitmap = addLogo(bitmap, logo);
            }

            return bitmap;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 往二维码的正中间加logo
     * @param qrBitmap 显示真正的二维码内容
     * @param logo 要加在二维码中间的logo图片资源
     * @return
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logo) {
        // A missing or zero-size QR bitmap gives null, while a missing or zero-size logo returns
        // the QR bitmap unchanged.
        if (qrBitmap == null) {
            return null;
        }
        if (logo == null) {
            return qrBitmap;
        }

        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (qrBitmapWidth == 0 || qrBitmapHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrBitmap;
        }

        // logo宽度为二维码宽度的1/5
        float scaleFactor = qrBitmapWidth * 1.0f / 5 / logoWidth;
        Bitmap bitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {

            Canvas canvas = new Canvas(bitmap);
            // 往bitmap里面画入二维码图片
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            // Scaling about the center shrinks the centered logo toward the middle: a 500-pixel QR
            // and a 200-pixel logo give factor 0.5, so the logo spans 150 to 350 before scaling
            // and 200 to 300 after, one fifth of the width; height uses the same factor.
            canvas.scale(scaleFactor, scaleFactor, qrBitmapWidth / 2, qrBitmapHeight / 2);
            // 画入logo图片
            canvas.drawBitmap(logo, (qrBitmapWidth - logoWidth) / 2, (qrBitmapHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure returns null rather than the plain QR bitmap.
            bitmap = null;
            e.getStackTrace();
        }

        return bitmap;
    }

}
