/*
 * Decodes, caches, scales, crops and blurs Android bitmaps, and renders drawables to PNG bytes.
 * File inputs are opened through FileLoader and decoded with BitmapFactory, except paths that
 * FilePaths.isPkmFileName accepts, which are decoded as ETC1 textures and rebuilt from packed
 * pixels. Decoded bitmaps go into BitmapCache under keys built from the path, from the resource
 * id, or from either plus a target size. loadBitmap, decodeFile, decodeFileWithOptions and
 * loadFile share the plain path key, so whichever decodes a path first supplies the bitmap the
 * others return. Most loaders catch any Throwable, log it and return null; scaleBitmap, blurBitmap
 * and drawableToBytes do not.
 */
package com.fenrovel.planting.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.opengl.ETC1;
import android.opengl.ETC1Util;

import com.fenrovel.common.phone.util.FileLoader;
import com.fenrovel.common.phone.util.FilePaths;
import com.fenrovel.component.provider.ProviderFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.util.Logger;
import app.util.LoggerFactory;

public class BitmapLoader {
    
    private static Logger log = LoggerFactory.getLogger( BitmapLoader.class ) ;


    
    /**
     * Decodes the FileLoader stream with the caller's options and reads and writes BitmapCache
     * under pathName. Returns null when the stream cannot be opened or anything throws, and the
     * finally block closes the stream even when decoding fails.
     */
    public static Bitmap decodeFile( String pathName , Options opts ){
        Bitmap result = null;
        try {
            InputStream is = FileLoader.openFileStream(pathName);
            if(is != null){
                try{
                    result = decodeStreamWithRect(is, null, opts,pathName , true);
                }finally{
                    is.close();
                }
            }
        } catch(Throwable e){
            result = null ;
            log.error("" , e  );
        }
        return result; 
    }
    /**
     * 加载bitmap
     */
    public static Bitmap loadBitmap( String pathName ){
        // For pkm paths it checks BitmapCache under pathName first, and on a miss it decodes the
        // ETC1 texture to 3-byte RGB and packs that into opaque ARGB_8888 pixels. Other paths go
        // through decodeStreamCached with the same key. Returns null on an unopenable stream or
        // any throwable.
        Bitmap result = null ;
        try {
            InputStream is = FileLoader.openFileStream(pathName) ;
            if( is != null ){
                try {
                    if( FilePaths.isPkmFileName(pathName) ){
                        result = BitmapCache.getBitmap(pathName);
                        if(result == null){
                            ETC1Util.ETC1Texture texture = ETC1Util.createTexture(is) ;
                            
                            int height = texture.getHeight();
                            int width = texture.getWidth();
                            // The texture is decoded to 3 bytes per pixel here, so a row is 3 *
                            // width bytes; for example, a 4x2 texture needs a 24-byte buffer.
                            int pixelSize = 3;
        
                            ByteBuffer decodedBuf = ByteBuffer
                                    .allocateDirect(width * pixelSize * height)
                                    .order(ByteOrder.nativeOrder());
                            ETC1.decodeImage(texture.getData(), decodedBuf, width, height,
                                    pixelSize, pixelSize * width);
        
                            byte[] imageData = decodedBuf.array();
                            decodedBuf.clear();
                            
                            int[] colors = new int[height * width] ;
                            int A = 0xFF000000 ;
                            for(int i =0 ; i < colors.length ; i++){
                                // The bytes of pixel i at 3i, 3i+1 and 3i+2 become red, green and
                                // blue, each masked with 0xff to drop sign extension, while A
                                // forces full opacity; bytes 0x12, 0x34, 0x56 give 0xFF123456.
                                colors[i] = (imageData[i*3] & 0xff) << 16 
                                            | (imageData[i*3 + 1] & 0xff ) << 8
                                            | (imageData[i*3 + 2] & 0xff) | A;
                            }
                            result = createBitmapFromPixels(colors , width, height, Bitmap.Config.ARGB_8888);
                            // Stored under the plain path, so later loadBitmap, decodeFile or
                            // loadFile calls for this path return this same bitmap.
                            BitmapCache.putBitmap(pathName , result );
                        }
                    }else{
                        result = decodeStreamCached( is , pathName ) ;
                    }
                }finally{
                    is.close();
                }
            }
        } catch(Throwable e){
            result = null ;
            log.error("" , e);
        }
        return result ;
    }
    /**
     * 按目标尺寸加载bitmap，使用rgb565
     */
    public static Bitmap loadScaled(String pathName , int maxWidth , int maxHeight){
        return loadScaledFlag(pathName, maxWidth, maxHeight, true);
    }
    /**
     * 加载默认的bitmap
     */
    public static Bitmap loadScaledDefault(String pathName , int maxWidth , int maxHeight){
        // Same as loadScaled, but the decoder's default config is kept.
        return loadScaledFlag(pathName, maxWidth, maxHeight, false);
    }

    /**
     * Load scaled bitmap
     * @param is565  将加载的bitmap从argb8888 改为 rgb565 
     */
    public static Bitmap loadScaledFlag(String pathName , int maxWidth , int maxHeight , boolean is565 ){
        // Passes isFullState false, so decodeScaled hands the decoder null instead of its computed
        // rectangle.
        return loadScaledFull(pathName, maxWidth, maxHeight, false, is565 );
    }
    
    /**
     * Load scaled bitmap
     * 
     * @param isFullState 是否只解码计算出的裁切区域
     * @param is565 将加载的bitmap从argb8888 改为 rgb565
     */
    public static Bitmap loadScaledFull(String pathName , int maxWidth , int maxHeight , boolean isFullState, boolean is565 ){
        return decodeScaled(pathName, maxWidth, maxHeight, isFullState, is565); 
    }

    
    /**
     * 解析bitmap
     */
    private static Bitmap decodeScaled(String pathName, int maxWidth, int maxHeight, boolean isFullState, boolean is565) {
        // Results are cached under a key built from pathName and the target size, apart from the
        // plain-path key, so one file can be cached once per requested size. When both sizes are
        // positive, a bounds-only pass reads the image size to set inSampleSize. The decoded
        // bitmap is then cropped centrally and scaled to fill the target size.
        Bitmap result = null;
        try {
            String encodedName = BitmapCache.buildCacheKey(pathName, maxWidth, maxHeight );
            result = BitmapCache.getBitmap(encodedName);
            if(result != null){
                return result ;
            }
            BitmapFactory.Options options = new Options();
            Rect r = null;
            // If either size is zero or negative, no sample size is chosen and r stays null, so
            // the file decodes at full resolution.
            if (maxWidth > 0 && maxHeight > 0) {
                InputStream is = null ;
                // In the bounds-only pass, BitmapFactory fills outWidth and outHeight without
                // allocating pixels. The false flag keeps this pass out of the cache.
                options.inJustDecodeBounds = true;
                is = FileLoader.openFileStream(pathName);
                decodeStreamWithRect( is , null, options ,pathName , false);
                if (is != null) {
                    is.close();
                }
                // Writes options.inSampleSize as a side effect; computeSampleRect holds the
                // arithmetic.
                r = computeSampleRect(options, maxWidth, maxHeight);
                log.info("decodeBitMap realsize[{},{}],req[{},{}]  ,rect[{},{},{},{}]" , options.outWidth , options.outHeight , maxWidth , maxHeight, r.left ,r.right, r.bottom , r.top );
            }
            options.inJustDecodeBounds = false;
            log.info( "decodeBitMap is565:{}", is565 );
            if(is565){
                options.inPreferredConfig = Bitmap.Config.RGB_565 ;
            }
            options.inPurgeable = true ;
            options.inInputShareable = true ;
            // The stream is reopened because the bounds pass consumed the first one.
            InputStream is = FileLoader.openFileStream(pathName);
            if ( is != null ) {
                try {
                    if (isFullState) {
                        result = decodeStreamWithRect( is, r, options, pathName , false );
                    } else {
                        result = decodeStreamWithRect( is, null, options, pathName , false );
                    }
                    if(result != null ){
                        // An exact size match needs no crop or scale, so the decoded bitmap is
                        // cached as it is.
                        if (maxWidth == result.getWidth() && maxHeight == result.getHeight()) {
                        } else {
                            float scaleX = 0f;
                            float scaleY = 0f;
                            if (maxWidth > result.getWidth()) {
                                scaleY = (float) maxHeight / result.getHeight();
                                scaleX = (float) maxWidth / result.getWidth();
                            } else {
                                scaleX = (float) maxWidth / result.getWidth();
                                scaleY = (float) maxHeight / result.getHeight();

                            }
                            // The larger ratio becomes the uniform scale, and the other axis is
                            // cropped centrally so that the scaled crop fills the target. For
                            // example, a decoded 400x300 image with target 200x100 gives scaleX
                            // 0.5 and scaleY 0.33, so the crop is 400x200 starting at y = 50,
                            // scaled by 0.5 to 200x100.
                            int newWidth = 0;
                            int newHeight = 0;
                            float scale = 0;
                            int trimmedX = 0;
                            int trimmedY = 0;
                            // 根据比例求出，缩放之后，横向和纵向中有多大面积是空余的
                            // 根据该大小切掉多余的部分
                            if (scaleX > scaleY) {
                                newWidth = result.getWidth();
                                newHeight = (int) (maxHeight / scaleX);
                                scale = scaleX;
                                trimmedY = (result.getHeight() - newHeight) / 2;
                            } else {
                                newHeight = result.getHeight();
                                newWidth = (int) (maxWidth / scaleY);
                                scale = scaleY;
                                trimmedX = (result.getWidth() - newWidth) / 2;
                            }
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale ,scale);
                            Bitmap temp = cropAndTransform(result, trimmedX, trimmedY, newWidth, newHeight, matrix,false);
                            // createBitmap can return the source itself when nothing changes, so
                            // the source is recycled only when a different object came back.
                            if (result != temp) {
                                result.recycle();
                            }
                            result = temp;
                        }
                    }
                    // Cached under the sized key, which the lookup at the top of this method finds
                    // on the next call with the same path and size.
                    BitmapCache.putBitmap(encodedName, result);
                } catch ( Throwable e ) {
                    result = null ;
                    log.error("" , e);
                }finally{
                    is.close();
                }
            }
        }catch(Exception e){
            result = null ;
            log.error("" , e);
        }
        return result;
    }
    /**
     * 按目标尺寸加载资源图片，使用rgb565
     */
    public static Bitmap loadResource(Resources res, int resId, int targetWidth, int targetHeight ) {
        // Caches under a key built from the resource id and the target size, and decodes with
        // RGB_565 preferred. Unlike decodeScaled, the result is downsampled but neither cropped
        // nor rescaled to the target.
        String cacheKey = BitmapCache.buildResourceKey(resId);
        cacheKey = BitmapCache.buildCacheKey(cacheKey, targetWidth , targetHeight );
        Bitmap result = BitmapCache.getBitmap(cacheKey);
        if (result == null) {
            BitmapFactory.Options options = new Options() ;
            if (targetWidth > 0 && targetHeight > 0) {
                options.inJustDecodeBounds = true;
                // decodeResourceCached sees inJustDecodeBounds, skips the cache and only fills
                // outWidth and outHeight.
                decodeResourceCached(res, resId, options , false ) ;
                // Only the inSampleSize written into options is used here; the returned rectangle
                // is discarded.
                computeSampleRect(options, targetWidth, targetHeight);
            }
            options.inJustDecodeBounds = false ;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true ;
            options.inInputShareable = true ;
            try{
                // Decoded directly, so the downsampled result is cached only under the sized key.
                result = BitmapFactory.decodeResource(res , resId , options) ;
                BitmapCache.putBitmap(cacheKey, result);
            }catch(Throwable e){
                log.error("" , e );
            }
        }
        return result ;
    }
    
    
    /**
     * 缩放bitmap 正好 targetWidth 和 targetHeight，不做任何裁切
     */
    public static Bitmap scaleBitmapExact(Bitmap originalBitmap, int targetWidth, int targetHeight) {
        // Stretches to exactly targetWidth x targetHeight with separate X and Y factors, so the
        // aspect ratio can change; 200x100 to 100x100 scales X by 0.5 and Y by 1. A null input
        // gives null, and an already matching size returns the same bitmap. Unless the transform
        // hands back the original itself, the original is recycled, so callers must not draw it
        // afterwards.
        Bitmap result = null;
        if (originalBitmap == null) {

        } else if (targetWidth == originalBitmap.getWidth() && targetHeight == originalBitmap.getHeight()) {
            result = originalBitmap;
        } else {
            float scaleX = (float) targetWidth / originalBitmap.getWidth();
            float scaleY = (float) targetHeight / originalBitmap.getHeight();

            result = originalBitmap;
            Matrix matrix = new Matrix();
            matrix.postScale(scaleX, scaleY);
            Bitmap temp = cropAndTransform(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(),
                    matrix, false);
            // 返回的bitmap可能和originalBitmap是同一个，此时不要recycle。
            if (originalBitmap != temp) {
                originalBitmap.recycle();
            }
            result = temp;
        }
        return result;
    }
    /**
     * 计算inSampleSize，并返回与目标宽高比一致、居中的裁切区域
     */
    private static Rect computeSampleRect(BitmapFactory.Options opts , int reqWidth , int reqHeight){
        // Needs outWidth and outHeight from a bounds-only decode. Sets inSampleSize from the
        // smaller of the two source-to-target ratios, rounded and at least 1. Returns a rectangle
        // centred in the source, in source pixels, with the target's aspect ratio.
        int h1 = opts.outHeight;
        int w1 = opts.outWidth;
        
        int w3 = 0;
        int h2 = 0;
        
        float scaleX = (float) w1 / reqWidth;
        float scaleY = (float) h1 / reqHeight;
        // For a 1000x500 source and a 200x200 target, scaleX is 5 and scaleY is 2.5. That gives
        // inSampleSize round(2.5) = 3, a width of 500 at full height 500, and columns 250 to 750
        // over rows 0 to 500.
        if ( scaleX > scaleY ) {
            opts.inSampleSize = Math.round(scaleY);
            w3 = Math.round( reqWidth * scaleY );

            h2 = h1;
        } else {
            opts.inSampleSize = Math.round(scaleX);
            w3 = w1;
            
            h2 = Math.round( reqHeight * scaleX );
        }
        // Math.round yields 0 when the source is under half the target, such as a ratio of 0.4, so
        // the value is raised to 1, meaning no downsampling.
        if(opts.inSampleSize <= 0){
            opts.inSampleSize = 1;
        }
        int left = (w1 - w3) / 2  ;
        int right = (w1 + w3) / 2 ;
        int bottom = (h1 - h2) / 2 ;
        int top = (h1 + h2) / 2 ;
        // The variable named bottom holds the smaller y and top the larger; they fill Rect's top
        // and bottom slots in that order, giving a positive height.
        Rect r = new Rect(left ,bottom , right , top); 
        
        return r;
    }
    /**
     * 创建图片
     */
    private static Bitmap createBitmapFromPixels(int[] pixels, int width, int height, Bitmap.Config config) {
        // Returns null instead of throwing when Bitmap.createBitmap rejects the pixels or runs out
        // of memory.
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(pixels, width, height, config);
        } catch (Throwable t) {
            log.error("", t);
        }
        return result;
    }
    
    /**
     * Copies the roiWidth x roiHeight region at (roiX, roiY) with matrix m applied. A region
     * outside the source makes createBitmap throw, which is logged, so callers see null instead of
     * an exception.
     */
    private static Bitmap cropAndTransform(Bitmap original, int roiX, int roiY, int roiWidth, int roiHeight, Matrix m,
            boolean filter) {
        Bitmap result = null;
        try {
            result = Bitmap.createBitmap(original, roiX, roiY, roiWidth, roiHeight, m,
                    filter);
        } catch (Throwable t) {
            log.error("", t);
        }
        return result;
    }
    /**
     * 创建100x100的缩略图
     */
    public static Bitmap createThumbnail( Bitmap bitmap ) {
        // The output is 100x100 whatever the source's aspect ratio, with filtering on; a null
        // input or any failure yields null after logging.
        Bitmap thumbBitmap = null;
        try {
            thumbBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
        } catch (Throwable t) {
            log.error("", t);
        }
        return thumbBitmap;
   }

    /**
     * Bounds-only requests go straight to BitmapFactory, since no bitmap comes back to cache.
     * Otherwise the resource-key entry is read only when isCache is set, but every fresh decode is
     * written there, replacing an earlier entry.
     */
    private static Bitmap decodeResourceCached( Resources resources , int resId , Options opts , boolean isCache ){
        Bitmap result = null ;
        try{
            if(opts.inJustDecodeBounds){
                result = BitmapFactory.decodeResource(resources, resId, opts);
            }else{
                String cacheKey = BitmapCache.buildResourceKey(resId);
                if(isCache ){
                    result = BitmapCache.getBitmap(cacheKey);
                }
                if(result == null){
                    result = BitmapFactory.decodeResource(resources, resId, opts);
                    BitmapCache.putBitmap(cacheKey, result);
                }
            }
        }catch(Throwable e){
            result = null ;
            log.error("" , e );
        }
        return result ;
    }
    /**
     * decode bitmap res
     */
    public static Bitmap decodeResource( Resources resources , int id , Options opts  ){
        // Reads and writes the resource-id entry, so a later call with different opts gets the
        // first decode back.
        return decodeResourceCached( resources , id , opts , true ) ;
    }
    /**
     * decode bitmap
     * @param key 缓存的key
     */
    private static  Bitmap decodeStreamCached( InputStream is , String key  ){
        // The caller owns the stream: it is read but not closed here, and a cache hit leaves it
        // unread. Only non-null bitmaps are stored under key.
        Bitmap result = null ;
        try{
            result = BitmapCache.getBitmap(key);
            if( result == null ){
                result = BitmapFactory.decodeStream(is);
                if( result != null ){
                    BitmapCache.putBitmap(key, result);
                }
            }
        }catch(Throwable e){
            log.error( "" , e );
        }
        return result ;
    }
    public static Bitmap decodeStream( InputStream is , String key){
        return decodeStreamCached(  is , key);
    }
    /**
     * @param isCacheBitmap 是否读写缓存
     */
    private static Bitmap decodeStreamWithRect( InputStream is , Rect rect , Options opts, String path , boolean isCacheBitmap ){
        // rect is passed to BitmapFactory.decodeStream as its Rect argument. With isCacheBitmap
        // false the cache is neither read nor written, which decodeScaled relies on because it
        // caches under its own sized key. The stream is not closed here.
        Bitmap result = null ;
        try{
            if(isCacheBitmap){
                result = BitmapCache.getBitmap(path);
            }
            if( result == null ){
                result = BitmapFactory.decodeStream(is, rect, opts);
                if(result != null && isCacheBitmap ){
                    BitmapCache.putBitmap(path, result);
                }
            }
        }catch(Throwable e){
            log.error( "" , e );
        }
        return result ;
    }
   
    /**
     * decode file
     */
    private static Bitmap decodeFileCached( String pathName , Options opts){
        // The cache key is the path alone, so opts affects only the first decode of a path. Later
        // calls with other options, and loadFile, decodeFile or loadBitmap on that path, get the
        // cached bitmap.
        Bitmap result = null ;
        try {
            result = BitmapCache.getBitmap(pathName);
            if( result == null ){
                result = BitmapFactory.decodeFile(pathName,opts);
                BitmapCache.putBitmap(pathName, result);
            }
        } catch( Throwable e){
            result = null ;
            log.error( "" , e );
        }
        return result ;
    }
    public static Bitmap decodeFileWithOptions( String pathName , Options opts ){
        return decodeFileCached( pathName , opts );
    }
    
    /**
     * load bitmap file from path
     */
    private static Bitmap loadFileCached(String pathName ){
        // Uses the same path key as decodeFileWithOptions, decodeFile and loadBitmap, but reads
        // the path with BitmapFactory directly instead of through FileLoader.
        Bitmap result = null ;
        try {
            result = BitmapCache.getBitmap(pathName);
            if(result == null){
                result = BitmapFactory.decodeFile(pathName);
                BitmapCache.putBitmap(pathName, result);
            }
        } catch(Throwable e){
            result = null ;
            log.error( "" , e );
        }
        return result ;
    }
    public static Bitmap loadFile( String pathName ){
        return loadFileCached( pathName) ;
    }
    public static Bitmap scaleBitmap(Bitmap bitmap , int width, int height ) {
        // Stretches to exactly width x height with filtering and leaves the source unrecycled.
        // bitmap must not be null, and a failed transform returns null.
        int bitWidth = bitmap.getWidth();
        int bitHeight = bitmap.getHeight();
        float scaleWidth = ((float) width) / bitWidth;
        float scaleHeight = ((float) height) / bitHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        return cropAndTransform(bitmap, 0, 0, bitWidth, bitHeight,
                matrix, true);
    }
    /**
     * 模糊bitmap：先缩小为四分之一，以半径25做模糊，再放大四倍
     * 注意对于彩色（RGB）的图像，要分别处理三个通道
     */
    public static Bitmap blurBitmap(Bitmap bitmap) {
        // Both sides must be at least 4 pixels, or the quarter-size copy has a zero dimension. The
        // output is 4 * (side / 4) on each axis, so a side not divisible by 4 shrinks; 103 wide
        // becomes 100. Radius 25 on the quarter-size image spans about 100 pixels at the original
        // scale.
        int radius = 25 ;
    	int h, w;
    	// 先缩小为原图的四分之一
    	int ow = bitmap.getWidth() / 4;
    	int oh = bitmap.getHeight() / 4;
    	Bitmap b2 = scaleBitmap(bitmap, ow , oh  );
    	int imageSrc[];
    	ProviderFactory.getContext();
        // A mutable copy is needed because setPixels writes the blurred pixels back into it at the
        // end.
        Bitmap newBitmap  = b2.copy(b2.getConfig(), true);
        w = newBitmap.getWidth();
        h = newBitmap.getHeight();
        int wm = w - 1;
        int hm = h - 1;
        imageSrc = new int[w * h];
        newBitmap.getPixels(imageSrc, 0, w, 0, 0, w, h);
        int r[] = new int[w * h];
        int g[] = new int[w * h];
        int b[] = new int[w * h];
        // The weights r1 - |i| across the window sum to r1 * r1, which is 676 for radius 25, so
        // divideSum maps a weighted channel sum straight to its average. The table covers sums up
        // to 255 * 676.
        int divideSum[] = new int[256 * (radius + 1) * (radius + 1)];

        int x, y, i, p, yp, yi, yw;
        int r1 = 1 + radius;
        int r2 = 1 + 2 * radius;
        int div = r2;

        int vmin[] = new int[Math.max(w, h)];
        int divideSumLen = 256 * r1 * r1;
        for (i = 0; i < divideSumLen; i++) {
            divideSum[i] = i / (r1 * r1);
        }

        int sumRed, sumGreen, sumBlue, rinsum, ginsum, binsum, routsum, goutsum, boutsum;

        // A circular buffer of the r2 = 51 pixels in the current window, one red, green, blue
        // triple each; stackPointer marks the centre.
        int stack[][] = new int[r2][3];
        int stackPointer;
        int stackStart;
        int rbs;
        yw = yi = 0;
        for (y = 0; y < h; y++) {
            // Horizontal pass: each row's weighted window sum is primed and then slid one pixel at
            // a time, and the per-channel results are written into r, g and b.
            sumBlue = sumGreen = sumRed = boutsum = goutsum = routsum = rinsum = ginsum = binsum = 0;

            for (i = -radius; i <= radius; i++) {
                // 超出边界的点取边缘像素
                p = imageSrc[yi + Math.min(w - 1, Math.max(i, 0))];
                int[] sir = stack[i + radius];
                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);
                // 按离中心点的距离Math.abs(i)加权
                rbs = r1 - Math.abs(i);
                sumRed += sir[0] * rbs;
                sumGreen += sir[1] * rbs;
                sumBlue += sir[2] * rbs;
                // Pixels right of centre go into the incoming sums, and the centre and left side
                // into the outgoing sums. This lets the triangular weighted sum move one step by
                // subtracting the outgoing total and adding the incoming one.
                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }
            }
            stackPointer = radius;

            for (x = 0; x < w; x++) {
                r[yi] = divideSum[sumRed];
                g[yi] = divideSum[sumGreen];
                b[yi] = divideSum[sumBlue];

                sumRed -= routsum;
                sumGreen -= goutsum;
                sumBlue -= boutsum;

                // stackStart % div is the oldest, leftmost slot; it leaves the outgoing sum and is
                // reused for the pixel entering on the right.
                stackStart = stackPointer - radius + div;
                int[] sir = stack[stackStart % div];

                // 循环队列的办法
                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                if (y == 0) {
                    // The column of the entering pixel is the same for every row, so it is
                    // computed on the first row only and clamped to the last column.
                    vmin[x] = Math.min(x + radius + 1, wm);
                }
                p = imageSrc[yw + vmin[x]];

                sir[0] = (p & 0xff0000) >> 16;
                sir[1] = (p & 0x00ff00) >> 8;
                sir[2] = (p & 0x0000ff);

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                sumRed += rinsum;
                sumGreen += ginsum;
                sumBlue += binsum;

                // After the centre moves one step, the new centre pixel shifts from the incoming
                // side to the outgoing side.
                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer % div];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi++;
            }
            yw += w;
        }
        for (x = 0; x < w; x++) {
            // Vertical pass over the horizontally blurred r, g and b, one column at a time; yp
            // starts radius rows above the top, and Math.max clamps those rows to row 0.
            sumBlue = sumGreen = sumRed = boutsum = goutsum = routsum = rinsum = ginsum = binsum = 0;
            yp = -radius * w;
            for (i = -radius; i <= radius; i++) {
                yi = Math.max(0, yp) + x;

                int sir[] = stack[i + radius];

                sir[0] = r[yi];
                sir[1] = g[yi];
                sir[2] = b[yi];

                rbs = r1 - Math.abs(i);

                sumRed += r[yi] * rbs;
                sumGreen += g[yi] * rbs;
                sumBlue += b[yi] * rbs;

                if (i > 0) {
                    rinsum += sir[0];
                    ginsum += sir[1];
                    binsum += sir[2];
                } else {
                    routsum += sir[0];
                    goutsum += sir[1];
                    boutsum += sir[2];
                }

                // Stops yp at the last row when the window is taller than the image; for a height
                // of 10, yp advances through i = 8 and ends on row 9.
                if (i < hm) {
                    yp += w;
                }
            }
            yi = x;
            stackPointer = radius;
            for (y = 0; y < h; y++) {
                // Preserve alpha channel: ( 0xff000000 & pix[yi] )
                imageSrc[yi] = (0xff000000 & imageSrc[yi]) | (divideSum[sumRed] << 16) | (divideSum[sumGreen] << 8)
                        | divideSum[sumBlue];

                sumRed -= routsum;
                sumGreen -= goutsum;
                sumBlue -= boutsum;

                stackStart = stackPointer - radius + div;
                int sir[] = stack[stackStart % div];

                routsum -= sir[0];
                goutsum -= sir[1];
                boutsum -= sir[2];

                if (x == 0) {
                    // Stores the row offset, already multiplied by w, of the pixel entering below,
                    // clamped to the last row; it is computed on the first column and reused for
                    // the rest.
                    vmin[y] = Math.min(y + r1, hm) * w;
                }
                p = x + vmin[y];

                sir[0] = r[p];
                sir[1] = g[p];
                sir[2] = b[p];

                rinsum += sir[0];
                ginsum += sir[1];
                binsum += sir[2];

                sumRed += rinsum;
                sumGreen += ginsum;
                sumBlue += binsum;

                stackPointer = (stackPointer + 1) % div;
                sir = stack[stackPointer];

                routsum += sir[0];
                goutsum += sir[1];
                boutsum += sir[2];

                rinsum -= sir[0];
                ginsum -= sir[1];
                binsum -= sir[2];

                yi += w;
            }
        }
        newBitmap.setPixels(imageSrc, 0, w, 0, 0, w, h);
        return scaleBitmap(newBitmap, newBitmap.getWidth() * 4 , newBitmap.getHeight() * 4 ) ;
    }
    
    /**
     * 将drawable绘制为PNG格式的字节数组
     */
    public static byte[] drawableToBytes( Drawable drawable ){
        // Renders at the drawable's intrinsic size, so that width and height must be positive.
        // Opaque drawables use RGB_565 and all others ARGB_8888 to keep transparency. PNG is
        // lossless, so the quality argument 100 does not change the output. The bounds set here
        // stay on the drawable after the call.
        byte[] datas = null ;
        Bitmap targetBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565) ;
        Canvas canvas = new Canvas(targetBitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        
        ByteArrayOutputStream bout = new ByteArrayOutputStream() ;
        targetBitmap.compress(CompressFormat.PNG, 100, bout);
        datas = bout.toByteArray() ;
        return datas ;
    }
}
