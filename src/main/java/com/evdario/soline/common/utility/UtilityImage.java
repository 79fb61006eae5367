/*
 * Moves an image file to a new path, shrinking it when its size is over a width or height limit.
 * getOptions reads only the bounds and MIME type, and throws if the file cannot be recognised as
 * an image. Images within the limits are just renamed. Larger ones are decoded at an even sample
 * size, re-encoded as JPEG or PNG at quality 100 and written to the destination, and then the
 * source is deleted.
 */
package com.evdario.soline.common.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Pattern;

public class UtilityImage {

    // 画像情報計算
    public static final Options getOptions(String path) {
        Options rtn = new Options();
        // With inJustDecodeBounds set, decodeFile fills outWidth, outHeight and outMimeType
        // without loading pixels; the flag is cleared afterwards so the returned options suit a
        // full decode.
        rtn.inJustDecodeBounds = true;
        BitmapFactory.decodeFile( path , rtn );
        rtn.inJustDecodeBounds = false;
        if( rtn.outMimeType == null )
            throw new RuntimeException();
        if( rtn.outWidth < 0 )
            throw new RuntimeException();
        if( rtn.outHeight < 0 )
            throw new RuntimeException();
        return rtn;
    }

    // 画像移動
    public static final void move(String src,String dest,int width,int height) throws Exception {
        Options options = UtilityImage.getOptions( src );
        // Width and height are checked separately; going over either limit triggers scaling.
        if( options.outWidth > width || options.outHeight > height )
            UtilityImage.move( src , dest , options.outWidth , options.outHeight , width , height );
        else
            UtilityImage.move( src , dest );
    }

    // 画像移動
    private static final void move(String src,String dest) {
        File file = new File( src );
        // A false return from renameTo becomes a RuntimeException, and the source stays where it
        // is.
        if( !file.renameTo( new File( dest ) ) )
            throw new RuntimeException();
    }

    // 画像移動
    private static final void move(String src,String dest,int sw,int sh,int dw,int dh) throws Exception {
        FileOutputStream out = null;
        try {
            // The ratio is rounded up by adding one, e.g. 4000x3000 into 1000x1000 gives rw=5 and
            // rh=4, so scale 5, made even as 6.
            int rw = sw / dw + 1;
            int rh = sh / dh + 1;
            int scale;
            if( rw > rh ) scale = rw; else scale = rh;
            // BitmapFactory rounds a sample size that is not a power of two down to the nearest
            // power of two, so 6 decodes at 1/4 size.
            if( scale % 2 > 0 ) scale ++;
            Options options = new Options();
            options.inSampleSize = scale;
            Bitmap image = BitmapFactory.decodeFile( src , options );
            out = new FileOutputStream( dest );
            Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            // outMimeType here is set by the full decode above; the JPEG variants stay JPEG and
            // any other type becomes PNG.
            if( MIME.JPEG.matcher( options.outMimeType ).matches() ) format = Bitmap.CompressFormat.JPEG;
            // The source is deleted only after compress succeeds; a failed compress or delete
            // throws and the written destination stays.
            if( image.compress( format , 100 , out ) ) {
                File file = new File( src );
                if( !file.delete() )
                    throw new RuntimeException();
            } else
                throw new RuntimeException();
        } finally {
            if( out != null ) {
                out.flush(); out.close(); out = null;
            }
        }
    }

    // 内部クラス
        // Options クラス
    public static final class Options extends BitmapFactory.Options {

    }
        // MIME Types，定数値クラス
    private static final class MIME {

        public static final Pattern JPEG = Pattern.compile("image/jpg|image/jpeg|image/pjpeg");

    }

}
