/*
 * Draws a string of digits as bitmap images, one fixed 30 x 30 px cell per character, ending 70 px
 * in from the view's right edge. The constructor decodes the ten digit drawables once. setNum
 * replaces the string and invalidates, and onDraw maps each character to its bitmap and scales it
 * into its cell.
 */
package com.selnelor.tv.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

import com.selnelor.tv.R;

public class NumView extends View {

    /**
     * Static, so all NumView instances share one Paint, and each new instance replaces it.
     */
    private static Paint mPaint;
    private String num;
    /**
     * Decoded once per instance in the constructor and reused on every draw.
     */
    private Bitmap zero, one, two, three, four, five, six, seven, eight, nine;

    public NumView(Context context, String num) {
        super(context);
        this.num = num;
        mPaint = new Paint();
        Resources r = context.getResources();
        zero = BitmapFactory.decodeResource(r, R.drawable.n02x);
        one = BitmapFactory.decodeResource(r, R.drawable.n12x);
        two = BitmapFactory.decodeResource(r, R.drawable.n22x);
        three = BitmapFactory.decodeResource(r, R.drawable.n32x);
        four = BitmapFactory.decodeResource(r, R.drawable.n42x);
        five = BitmapFactory.decodeResource(r, R.drawable.n52x);
        six = BitmapFactory.decodeResource(r, R.drawable.n62x);
        seven = BitmapFactory.decodeResource(r, R.drawable.n72x);
        eight = BitmapFactory.decodeResource(r, R.drawable.n82x);
        nine = BitmapFactory.decodeResource(r, R.drawable.n92x);
    }

    public void setNum(String sNum) {
        // A null value makes onDraw throw.
        num = sNum;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An empty string draws nothing.
        if (num.isEmpty()) {
            return;
        }
        else{
        	mPaint.setAntiAlias(true);
            DisplayMetrics dm = new DisplayMetrics();
            dm = getResources().getDisplayMetrics();
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inDensity = dm.densityDpi;
            char[] arrNum = num.toCharArray();
            int nWidth = 30; // 宽度设定
            int nHeight = 30; // 高度设定
            // Example: a 400 px wide view showing 123 gives left 400 - 90 - 70 = 240, so the cells
            // are 240-270, 270-300 and 300-330, each from y 15 to 45.
            int left = getWidth() - arrNum.length * nWidth - 70; // 区域左边坐标
            int top = nHeight / 2; // 区域顶边的坐标
            Rect mRect = new Rect();
            for (int i = 0; i < arrNum.length; i++) {
                // 画一个区域 mRect， 分配一个数字所在的区域，每隔一个数字，区域就要移动 nWidth 步
                mRect.set(left + i * nWidth, top, left + i * nWidth + nWidth,
                        top + nHeight);
                // The cell is set before the character is checked, so a non-digit still uses up
                // its slot and leaves a gap.
                Bitmap bitmap = null;
                if (arrNum[i] == '0') {
                    bitmap = zero;
                } else if (arrNum[i] == '1') {
                    bitmap = one;
                } else if (arrNum[i] == '2') {
                    bitmap = two;
                } else if (arrNum[i] == '3') {
                    bitmap = three;
                } else if (arrNum[i] == '4') {
                    bitmap = four;
                } else if (arrNum[i] == '5') {
                    bitmap = five;
                } else if (arrNum[i] == '6') {
                    bitmap = six;
                } else if (arrNum[i] == '7') {
                    bitmap = seven;
                } else if (arrNum[i] == '8') {
                    bitmap = eight;
                } else if (arrNum[i] == '9') {
                    bitmap = nine;
                }
                // 非数字字符不画
                if (bitmap == null) {
                    continue;
                }
                // 将数字按照 mRect区域大小，画在canvas上
                canvas.drawBitmap(bitmap, null, mRect, mPaint);
            }
        }
    }
}
