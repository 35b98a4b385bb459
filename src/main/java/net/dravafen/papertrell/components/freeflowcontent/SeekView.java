/*
 * Draws a horizontal track with a highlighted part up to the thumb and a bitmap thumb, and turns
 * touch positions into a whole index from 0 to MAX_PROGRESS-1. initSeekBar has to run first,
 * because it builds the paints, loads the thumb bitmaps and sets the track geometry that onDraw
 * and onTouchEvent read. A touch that starts on the track sets dragStarted and moves currXPos and
 * prevPageIndex. It calls the listener's onProgressChanged only when the index changes, then
 * onStopProgress on release. setSeekProgress and onConfigChanged go the other way, placing the
 * thumb from an index without notifying the listener.
 */
package net.dravafen.papertrell.components.freeflowcontent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;

public class SeekView extends View {
    private Paint paintLine, paintThumbNormal, paintThumbSelected,paintHighlightedLine;
    private Bitmap bmpThumbNormal,bmpThumbSelected;
    private int LINE_START_X,LINE_END_X,line_original_end_x;
    private SeekBarListener seekListener;
    private boolean dragStarted=false;
    private int LINE_START_Y=45,LINE_END_Y=45;
    private Context mContext;
    /**
     * currXPos is the thumb's center x in view pixels, no_of_blocks is the pixel width of one
     * index's segment, and thumbYPos is the bitmap's top edge.
     */
    private float currXPos=0f,no_of_blocks,thumbYPos;
    /**
     * prevPageIndex holds the last index seen; it is used to skip repeat notifications and is what
     * onStopProgress reports.
     */
    private int MAX_PROGRESS =5,prevPageIndex,thumbHalfWidth,seek_width;
    private Resources res;

    public SeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
    }

    /**
     * Centers a track of width cwidth on DisplayUtils.CURRENT_DISPLAY_WIDTH and splits it into
     * max_progress equal segments. For example, display 1080 and cwidth 800 give startPos 140 and
     * a track from 140 to 940, which with 5 steps is 160 pixels per segment. The thumb starts at
     * the left end.
     */
    public void initSeekBar(int cwidth,int max_progress, SeekBarListener seekListener) {
        this.MAX_PROGRESS=max_progress;
        this.seekListener=seekListener;
        prevPageIndex =0;
        int startPos= (DisplayUtils.CURRENT_DISPLAY_WIDTH -cwidth)/2;
        LINE_START_X = startPos;
        LINE_END_X =startPos+cwidth;
        line_original_end_x=LINE_END_X +startPos;
        currXPos  = LINE_START_X;
        paintLine = new Paint();
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.FILL);
        paintLine.setAntiAlias(true);
        paintLine.setColor(Color.parseColor("#a38aaf"));
        paintLine.setStrokeWidth(3);
        paintHighlightedLine = new Paint();
        paintHighlightedLine.setAntiAlias(true);
        paintHighlightedLine.setStyle(Paint.Style.FILL);
        paintHighlightedLine.setAntiAlias(true);
        paintHighlightedLine.setColor(Color.parseColor("#ffffaf"));
        paintHighlightedLine.setStrokeWidth(5);
        paintThumbNormal = new Paint();
        paintThumbSelected = new Paint();
        res = getResources();
        bmpThumbNormal=BitmapFactory.decodeResource(res, R.drawable.slide_point);
        bmpThumbSelected=BitmapFactory.decodeResource(res, R.drawable.slide_point_ontouch);
        // Centers the thumb bitmap vertically on the line drawn at y 45.
        thumbYPos=LINE_START_Y-(bmpThumbNormal.getHeight()/2);
        thumbHalfWidth=bmpThumbNormal.getWidth()/2;
        seek_width=LINE_END_X-LINE_START_X;
        no_of_blocks=(float)seek_width/(float)MAX_PROGRESS;
        Utils.Logd("seek cwidth ", "seek cwidth :"+seek_width);
        Utils.Logd("seek cno_of_blocks ", "seek cno_of_blocks :"+no_of_blocks);
        Utils.Logd("seek cMAX_PROGRESS ", "seek cMAX_PROGRESS :"+MAX_PROGRESS);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        //draw normal seek bar line
        canvas.drawLine(LINE_START_X, LINE_START_Y, LINE_END_X, LINE_END_Y, paintLine);
        //draw first part of seekbar
        canvas.drawLine(LINE_START_X, LINE_START_Y, currXPos, LINE_END_Y, paintHighlightedLine);
        // Picks the pressed or normal bitmap by drag state and centers it horizontally on
        // currXPos; a null or recycled bitmap is simply not drawn.
        try {
            if (dragStarted) {
                if(bmpThumbSelected!=null&&!bmpThumbSelected.isRecycled()) {
                    canvas.drawBitmap(bmpThumbSelected, (currXPos - thumbHalfWidth), thumbYPos, paintThumbSelected);
                }
            } else {
                if(bmpThumbNormal!=null&&!bmpThumbNormal.isRecycled()) {
                    canvas.drawBitmap(bmpThumbNormal, (currXPos - thumbHalfWidth), thumbYPos, paintThumbNormal);
                }
            }
        }catch (Exception e){}
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action)  {
            case MotionEvent.ACTION_DOWN://check desired x and y range and set dragging true
                float xPos=event.getX(),yPos=event.getY();
                // Accepts a press with x strictly between the track start and half a thumb past
                // its end, and y from 35 up to just below 80.
                if(xPos>LINE_START_X&&xPos<LINE_END_X+thumbHalfWidth&&yPos>=LINE_START_Y-10&&yPos<LINE_START_Y+LINE_END_Y-10){
                    dragStarted=true;
                    this.currXPos  =xPos;
                    // The offset is truncated to whole pixels, divided by the segment width and
                    // rounded up. With 160-pixel segments, an offset of 200 gives ceil(1.25)=2,
                    // which ends as index 1.
                    int downIndex=(int)Math.ceil((int)(xPos-LINE_START_X)/no_of_blocks);
                    // Offset 0 gives 0, which is raised to 1 so that subtracting one leaves index
                    // 0. The min caps presses in the half-thumb slack past the end: offset 810
                    // gives 6, then 5, capped to 4 with five steps.
                    downIndex=downIndex==0?1:downIndex;
                    downIndex=Math.min(downIndex-1,MAX_PROGRESS-1);
                    if(downIndex!=prevPageIndex&&seekListener!=null){
                        seekListener.onProgressChanged(downIndex);
                    }
                    prevPageIndex=downIndex;
                    invalidate();
                }else{
                    dragStarted=false;
                }
                Utils.Logd("seek downpos ", "seek downpos :xpos:"+xPos+" :yPos:"+yPos);
                break;
            case MotionEvent.ACTION_MOVE://check for line segment, calculate position and change UI, update listener
                if(!dragStarted){
                    return false;
                }
                xPos=event.getX();
                Utils.Logd("seek movepos ", "seek movepos :xpos:"+xPos+" :yPos:"+event.getY());
                // Unlike a press, a move must stay on the track itself; outside it the thumb and
                // index keep their last values.
                if(xPos<=LINE_START_X+seek_width&&xPos>=LINE_START_X){
                    int xPosInSeek=(int)(xPos-LINE_START_X);
                    int currIndex=(int)Math.ceil(xPosInSeek/no_of_blocks);
                    currIndex=currIndex==0?1:currIndex;
                    currIndex--;
                    currIndex=currIndex>=MAX_PROGRESS?MAX_PROGRESS-1:currIndex;
                    if(currIndex!= prevPageIndex){
                        if(seekListener!=null) {
                            seekListener.onProgressChanged(currIndex);
                        }
                        Utils.Logd("seek currIndex ", "seek currIndex:"+currIndex+":xPosInSeek:"+xPosInSeek);
                    }
                    prevPageIndex =currIndex;
                    this.currXPos  =xPos;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Reports the final index only for a drag that began on the track; clearing
                // dragStarted redraws the thumb with the normal bitmap.
                if(dragStarted) {
                    if(seekListener!=null) {
                        seekListener.onStopProgress(prevPageIndex);
                    }
                    Utils.Logd("seek ACTION_UP ", "seek ACTION_UP :");
                }
                dragStarted=false;
                invalidate();
                break;
        }
        // Returns true for every action, including presses that miss the track, so later moves
        // still arrive and are turned away by the dragStarted check.
        return true;
    }
    /**
     * Maps an index to a thumb x. With start 140 and 160-pixel segments, page 2 gives 460 plus
     * half the thumb width; the last index sits exactly at the track end and index 0 at its start.
     * prevPageIndex is left unchanged.
     */
    public void setSeekProgress(int page){
        this.currXPos=LINE_START_X+page*no_of_blocks;
        if(page==MAX_PROGRESS-1){
            this.currXPos=LINE_START_X+seek_width;
        }else if(page!=0){
            this.currXPos+=thumbHalfWidth;
        }
        Utils.Logd("seek csetSeekProgress", "seek csetSeekProgress :"+page+" : currXPos:"+currXPos);
        invalidate();
    }
    public interface SeekBarListener{
        void onProgressChanged(int seekProgress);
        void onStopProgress(int seekProgress);
    }
    /**
     * Recomputes the track for a new width with the same step count and re-places the thumb at
     * prevPageIndex; it reuses the bitmaps and thumbHalfWidth set by initSeekBar.
     */
    public void onConfigChanged(int cwidth){
        int startPos= (DisplayUtils.CURRENT_DISPLAY_WIDTH -cwidth)/2;
        LINE_START_X = startPos;
        LINE_END_X =startPos+cwidth;
        seek_width=LINE_END_X-LINE_START_X;
        no_of_blocks=(float)seek_width/(float)MAX_PROGRESS;
        line_original_end_x=LINE_END_X +startPos;
        setSeekProgress(prevPageIndex);
    }
}
