// Stand-in for glide-transformations 2.x BlurTransformation (Glide 3), whose (Context, radius,
// sampling) form Maven Central does not serve: blurs by scaling the picture down by `sampling`
// and back up with filtering; radius only names the transformation.
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public class BlurTransformation implements Transformation<Bitmap> {
    private final BitmapPool pool;
    private final int radius;
    private final int sampling;

    public BlurTransformation(Context context, int radius, int sampling) {
        this.pool = Glide.get(context).getBitmapPool();
        this.radius = radius;
        this.sampling = Math.max(1, sampling);
    }

    @Override
    public Resource<Bitmap> transform(Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        // The picture shrinks by sampling×4, so a 400 px side at sampling 2 becomes 50 px. The
        // library shrinks by sampling alone, then blurs by radius.
        int w = Math.max(1, source.getWidth() / (sampling * 4));
        int h = Math.max(1, source.getHeight() / (sampling * 4));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        return BitmapResource.obtain(blurred, pool);
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }
}
