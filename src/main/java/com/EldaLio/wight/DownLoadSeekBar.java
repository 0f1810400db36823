/*
 * Draws a flat progress bar whose filled width follows setProgressSize, with an optional rounded
 * bubble of text above the end of the fill. setMaxProgressSize maps progress units to pixels once
 * the view width is known. It uses a whole number of pixels per unit, or a direct ratio when the
 * width is not larger than the max. onDraw records that width on its first pass and applies any
 * max set earlier. setTextForProgress moves the bar down to make room for the bubble and requests
 * a layout, since onMeasure takes the height from barBottom.
 */
package com.EldaLio.wight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.EldaLio.utils.ResourceUtils;

public class DownLoadSeekBar extends View {
    private Context context;
    /** 背景画笔 */
    private Paint bgPaint;
    /** 进度画笔 */
    private Paint progressPaint;
    /**
     * Fills the bubble and its arrow in the progress colour; the bubble text is drawn with
     * bgPaint, so it takes the track colour.
     */
    private Paint bubblePaint;
    /** 进度条高度（底部） */
    private float barBottom;
    /** 进度条高度（顶部） */
    private float barTop;
    /** 最大进度条长度 */
    private int totalWidth;
    /** 背景颜色 */
    private int bgColor;
    /** 进度颜色 */
    private int progressColor;
    /** 背景矩形角的弧度 */
    private float cornerRadius;

    /** 是否已经绘制过 */
    private boolean backgroundDrawn = false;
    /** 当前需要绘制的进度宽度 */
    private float drawWidth;
    /**
     * Set by setMaxProgressSize when the view is not wider than the max; setProgressSize then
     * computes the fill by ratio instead of by singleWidth.
     */
    private boolean proportionalMode = false;
    /** 最大进度条的值 */
    private int maxProgressSize;
    /** 进度条单位长度 */
    private int singleWidth;

    /** 气泡尖角半宽 */
    private float arrowHalfWidth = 15;
    /** 气泡尖角高 */
    private float arrowHeight = 10;
    /** 气泡半宽 */
    private float bubbleHalfWidth = 35;
    /** 气泡距离顶部的距离 */
    private float bubbleTop = 10;
    /** 文字尺寸 */
    private float textSize =25;
    /**
     * Bubble text, with its width measured in bgPaint's text size so the text can be centred on
     * the end of the fill.
     */
    private String progressText;
    private float textWidth;
    /** 是否显示气泡文字 */
    private boolean showText =false;

    public DownLoadSeekBar(Context context) {
        this(context, null);
    }

    public DownLoadSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        bgColor = resolveColor(ResourceUtils.getColorId(this.context, "okgame_high_light_grey"));
        progressColor = resolveColor(ResourceUtils.getColorId(this.context, "okgame_theme_blue"));

        // The track starts at barTop 0 and is 13 dp tall; at density 2 that gives barBottom 26 px
        // and a corner radius of 10 px.
        barBottom = dpToPx(this.context, 13);
        cornerRadius = dpToPx(this.context, 5);

        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        // This 25 px text size is the one used by measureText and by the bubble text.
        if(textSize>0){
            bgPaint.setTextSize(textSize);
        }
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.FILL);

        bubblePaint = new Paint();
        bubblePaint.setColor(progressColor);
        bubblePaint.setAntiAlias(true);
        bubblePaint.setStyle(Paint.Style.FILL);

        if(showText){
            barTop =barBottom+30;
            barBottom =barTop+barBottom;
        }

    }

    private int resolveColor(int colorId) {
        return context.getResources().getColor(colorId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The first draw, and any draw without progress, only paints the track. The first draw
        // captures `totalWidth`, which is never updated afterwards, and applies a max that was set
        // before it, since `setMaxProgressSize` needs `totalWidth` > 0.
        if(!backgroundDrawn || drawWidth <= 0){//首次绘制底色
            if(totalWidth ==0){
                totalWidth = getMeasuredWidth();
                setMaxProgressSize(maxProgressSize);
            }

            if(cornerRadius>0){
                canvas.drawRoundRect(new RectF(0,barTop,getMeasuredWidth(),barBottom),cornerRadius,cornerRadius,bgPaint);
            }else {
                canvas.drawRect(0,barTop,getMeasuredWidth(),barBottom,bgPaint);
            }

            backgroundDrawn =true;
        }else if(drawWidth>0){//进度变化重新绘制（背景+进度）
            if(cornerRadius>0){//圆角情况下
                // A fill no wider than the corner radius is not drawn, only the track, so progress
                // first appears once drawWidth passes cornerRadius (10 px at density 2).
                if(drawWidth > cornerRadius){//完全盖满圆角

                    // At or past the end the fill alone covers the full track, and no bubble is
                    // drawn.
                    if(drawWidth>= totalWidth){//超出边界处理
                        canvas.drawRoundRect(new RectF(0,barTop,totalWidth,barBottom),cornerRadius,cornerRadius,progressPaint);
                    }else {
                        canvas.drawRoundRect(new RectF(0,barTop,totalWidth,barBottom),cornerRadius,cornerRadius,bgPaint);

                        canvas.drawRoundRect(new RectF(0,barTop,drawWidth,barBottom),cornerRadius,cornerRadius,progressPaint);
                        // 绘制气泡
                        if(showText){
                            // The bubble is drawn only when drawWidth is at least bubbleHalfWidth
                            // (35 px), which keeps its left edge inside the view.
                            if(drawWidth-bubbleHalfWidth >= 0) {

                                // 气泡尖角三角形
                                Path path = new Path();
                                // The arrow is a 30 px wide triangle whose base lies arrowHeight
                                // above the bar and whose tip touches barTop at the end of the
                                // fill.
                                path.moveTo(drawWidth - arrowHalfWidth, barTop - arrowHeight);     // 此点为多边形的起点
                                path.lineTo(drawWidth + arrowHalfWidth, barTop - arrowHeight);
                                path.lineTo(drawWidth, barTop);
                                path.close(); // 使这些点构成封闭的多边形
                                canvas.drawPath(path, bubblePaint);

                                // 气泡背景矩形
                                canvas.drawRoundRect(new RectF(drawWidth - bubbleHalfWidth, bubbleTop, drawWidth + bubbleHalfWidth, barTop - arrowHeight), 22, 22, bubblePaint);

                                //画文字
                                Paint.FontMetrics fm = bgPaint.getFontMetrics();
                                // Centres the text in the bubble box from bubbleTop to barTop -
                                // arrowHeight. With barTop at 56 px the box spans 10 to 46 and its
                                // centre is 28. Subtracting (descent + ascent) / 2, where ascent
                                // is negative, moves the baseline down by about half the glyph
                                // height.
                                float startY  = (barTop - arrowHeight - bubbleTop) / 2 + bubbleTop - (fm.descent + fm.ascent) / 2;
                                float startX  = drawWidth - textWidth/2;
                                canvas.drawText(progressText,startX,startY,bgPaint);
                                Log.e("DownLoadSeekBar","mNeedToDrawWidth - (textWidth / 2) = "+drawWidth+"   "+textWidth+"     "+(drawWidth -(textWidth/2)));
                            }
                        }

                    }

                }else {//未完全盖满圆角，用背景矩形再绘制一遍盖住
                    canvas.drawRoundRect(new RectF(0,barTop,totalWidth,barBottom),cornerRadius,cornerRadius,bgPaint);
                }
            }else {//直角风格
                // Square corners draw the fill and the rest of the track side by side, with no
                // overlap.
                canvas.drawRect(0,barTop,drawWidth,barBottom,progressPaint);//绘制进度
                canvas.drawRect(drawWidth,barTop,getMeasuredWidth(),barBottom,bgPaint);//绘制未进度
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height is fixed at barBottom, so it grows when setTextForProgress adds bubble space.
        setMeasuredDimension(widthMeasureSpec,(int) barBottom);
    }

    /**
     * 外部调用，传进度
     **/
    public void setProgressSize(int size) {
        // Negative sizes are ignored. With no max set, maxProgressSize is 0, so any size counts as
        // complete.
        if(size<0 || maxProgressSize<0){
            return;
        }
        // Example with totalWidth 1000 and max 300: singleWidth is 3, so size 150 fills 450 px and
        // size 300 jumps to the full 1000 px. Before the first draw totalWidth and singleWidth are
        // 0, so a size below the max leaves drawWidth unchanged.
        if(size>=maxProgressSize){
            drawWidth =totalWidth;
        }else if(singleWidth>0){
            drawWidth =(singleWidth*size);
        }

        // Ratio mode replaces any width set above. sizeTemp is the max per 100 px, so drawWidth =
        // size * totalWidth / max; with max 2000 and width 1000, sizeTemp is 200 and size 500
        // gives 250 px.
        if(proportionalMode) {
            float sizeTemp = ((float) maxProgressSize/(float) totalWidth) * (float) 100;
            Log.e("DownLoadSeekBar"," mMaxSize = "+maxProgressSize+" ,   progressSize = "+size);
            drawWidth = ((float) size/sizeTemp) * (float) 100;
            Log.e("DownLoadSeekBar", " mMaxSize / progressSize  == " + sizeTemp + "     ,mTotalWidth   == " + totalWidth);
        }

        // postInvalidate allows the update to come from any thread; the redraw itself happens on
        // the UI thread.
        postInvalidate();
    }

    /** 进度文字 */
    public void setTextForProgress(String text){
        // Null or empty text is ignored, so once shown the bubble cannot be switched off here.
        if(!TextUtils.isEmpty(text)){
            // Runs once. barTop becomes the old height plus 30 px and barBottom adds the old
            // height again, so a 26 px bar moves to 56–82 px, leaving the space above for the
            // bubble.
            if(!showText){// 为气泡留出顶部空间
                barTop =barBottom+30;
                barBottom =barTop+barBottom;
                requestLayout();
            }
            showText =true;
            progressText =text;
            textWidth = bgPaint.measureText(text);
        }
    }

    public void setMaxProgressSize(int size){
        // Sizes of zero or below are ignored. Without a width yet only the max is stored, and
        // onDraw applies it later.
        if(size>0){
            maxProgressSize =size;
            if(totalWidth>0){
                if(totalWidth > maxProgressSize){//如果View的宽度大于最大值，那么按单位长度绘制
                    // Integer division drops the remainder: width 1000 and max 300 give 3 px per
                    // unit, so 299 units reach 897 px and the full width appears only at the max.
                    singleWidth =totalWidth/maxProgressSize;
                    proportionalMode =false;
                }else {
                    proportionalMode =true;//视图长度不大于最值，用比例算法绘制进度
                }
                Log.e("DownLoadSeekBar", "mSingleWidth  ----   " + singleWidth);
            }
        }
    }

    public int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Inverse of dpToPx, rounded to the nearest whole dp.
     */
    public int pxToDp(Context context, float px) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    private int resolveMeasureMode(int measureSpec, int specSize) {
        int specMode = MeasureSpec.getMode(specSize);
        switch (specMode) {
            default:
                return 0;
        }
    }

    /**
     * 获取屏幕宽度
     */
    private int getScreenWidth(Context context) {
        // Returns 0 for a null context instead of throwing.
        if (context == null) {
            return 0;
        }

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }
}
