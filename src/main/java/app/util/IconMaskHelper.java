/*
 * Clips icons to the shape of a shared mask image and can wrap the result with a pressed-state
 * highlight. applyIconMask decodes the mask resource on first use and keeps it in a static field
 * for later calls. It draws the icon into a new ARGB_8888 bitmap, then draws the stretched mask
 * over it with DST_IN, so each icon pixel's alpha is multiplied by the mask's alpha there. The
 * method is synchronized on the class, so the lazy mask load and the drawing run one call at a
 * time.
 */
package app.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import com.fenrovel.component.provider.ProviderFactory;
import com.selrorix.R;

public class IconMaskHelper {

    private static Logger LOG = LoggerFactory.getLogger(IconMaskHelper.class);

    private static Bitmap cachedBitmap;
    private static Bitmap maskBitmap;

    /**
     * 应用图标遮罩
     *
     * @param icon
     *            原始图标
     * @param canPress
     *            是否带按下状态
     * @return 遮罩处理后的图标
     */
    public static synchronized Drawable applyIconMask(Drawable icon,
            boolean canPress) {

        if (icon != null) {
            // The icon must be a BitmapDrawable; any other Drawable type fails this cast with
            // ClassCastException.
            Bitmap sourceBmp = ((BitmapDrawable) icon).getBitmap();

            if (null == maskBitmap) {
                LOG.info("init");
                maskBitmap = BitmapFactory.decodeResource(ProviderFactory.getContext()
                        .getResources(), R.drawable.panel_icon_mask);
            }

            Bitmap mask = maskBitmap;
            int width = sourceBmp.getWidth();
            int height = sourceBmp.getHeight();

            // The result keeps the icon's own size, and the mask is scaled to fit it rather than
            // the other way round.
            Bitmap result = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(result);
            Paint paint = new Paint();
            mCanvas.drawBitmap(sourceBmp, 0, 0, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            // 遮罩缩放到图标尺寸
            float sx = ((float) sourceBmp.getWidth()) / mask.getWidth();
            float sy = ((float) sourceBmp.getHeight()) / mask.getHeight();
            Matrix matrix = new Matrix();
            // Example: a 96x96 icon with a 48x48 mask gives sx = sy = 2. The two factors are
            // independent, so a non-square icon stretches the mask unevenly.
            matrix.postScale(sx, sy);
            mCanvas.drawBitmap(mask, matrix, paint);

            paint.setXfermode(null);
            mCanvas.save(Canvas.ALL_SAVE_FLAG);
            mCanvas.restore();

            BitmapDrawable resultDrawable = new BitmapDrawable(result);
            // The pressed state shows the press drawable with the masked icon on top, since a
            // LayerDrawable draws its first item underneath. The empty state set matches every
            // state, so it must be added after the pressed entry because a StateListDrawable uses
            // the first match.
            if (canPress) {
                Drawable[] pressDrawable = {
                        ProviderFactory.getContext().getResources()
                                .getDrawable(R.drawable.panel_icon_press),
                        resultDrawable

                };
                LayerDrawable layerDrawable = new LayerDrawable(pressDrawable);
                StateListDrawable stateListDrawable = new StateListDrawable();
                stateListDrawable.addState(
                        new int[] { android.R.attr.state_pressed }, layerDrawable);
                stateListDrawable.addState(new int[] {}, resultDrawable);
                return stateListDrawable;
            } else {

                return resultDrawable;
            }
        }

        // A null icon is returned unchanged.
        return icon;
    }

    public static void recycleCache() {
        LOG.info("recycle");
        // Recycles only when a bitmap is present and not yet recycled, then drops the reference so
        // a repeat call does nothing.
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }
    }
}
