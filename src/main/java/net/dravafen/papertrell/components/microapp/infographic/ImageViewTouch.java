/*
 * A zoomable, pannable image view that overlays tappable round markers (PointData) on the bitmap.
 * Each touch event goes to the ScaleGestureDetector, and to the GestureDetector only while no
 * pinch is in progress; pinch, double-tap, scroll and fling move the base class's image matrix
 * through zoomTo and scrollBy. initialize must run before addPoint and onDraw, because it stores
 * the bitmap and view sizes and creates the label paint. onDraw recomputes each marker's screen
 * circle from the current matrix and stores it in rectCircle, which getHitPointData then tests, so
 * hits follow the last drawn frame. Touch-down turns the hit marker yellow until ACTION_UP; a
 * confirmed single tap selects it and notifies the listener.
 */
package net.dravafen.papertrell.components.microapp.infographic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

import java.util.ArrayList;

import net.dravafen.papertrell.components.microapp.MA05;
import net.dravafen.papertrell.utils.MathUtils;
import net.dravafen.papertrell.utils.Utils;

public class ImageViewTouch extends ImageViewTouchBase {

	/**
	 * Lowest scale that pinch and double-tap zoom are clamped to.
	 */
	static final float 			MIN_ZOOM 				= 0.3f;
	private static final int 	POINT_NORMAL_COLOR 		= Color.WHITE;	
 	private static int HIGHLIGHTED_POINT_SIZE = 40;
	private static int NORMAL_POINT_SIZE = 30;
	protected ScaleListener 	mScaleListener;
	protected ScaleGestureDetector 	mScaleDetector;
	protected GestureDetector 	mGestureDetector;
	/**
	 * Scale that each pinch step multiplies; onZoom keeps it in sync when no pinch is running.
	 */
	protected float 			mCurrentScaleFactor;
	/**
	 * Zoom step added by each double-tap; recomputed from the max zoom whenever a new bitmap is
	 * set.
	 */
	protected float 			mScaleFactor;
	/**
	 * 1 means the next double-tap zooms in; -1 means it resets to scale 1.
	 */
	protected int 				mDoubleTapDirection;
	protected GestureListener 	mGestureListener;
	protected int 				mTouchSlop;

	

	/**
	 * Bitmap and view sizes from initialize; addPoint and onDraw divide by the bitmap sizes, so
	 * they must be set first.
	 */
	int bmpwidth;
	int bmpheight;
	int ivwidth;
	int ivheight;

	
	public static Point ivViewPoint;
	private ImageViewTouchListener touchListener = null;
	
	private Paint paintLayer;
 	PointF end;
	/**
	 * Markers in insertion order; on overlap the hit test returns the earliest added.
	 */
	private ArrayList<PointData> arrPointsData = new ArrayList<PointData>();
 	/**
 	 * Marker pressed at touch-down, drawn yellow until ACTION_UP clears it.
 	 */
 	private PointData prevTouchPoint;
 	private float displayDensity;
	private Rect bounds = new Rect();
 	/**
 	 * Markers currently marked selected by single taps.
 	 */
 	private ArrayList<PointData> arrPrevClickedPoints = new ArrayList<PointData>();
	private int pointSize ;
	/**
	 * Reused by translate, so a returned matrix is overwritten by the next call.
	 */
	private Matrix mtxPoint = new Matrix();
	private Context mContext;
	
	float[] values = new float[9];

	public interface ImageViewTouchListener{
		public void onClick(PointData clickedPoint);
	}
	
	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		end 	= new PointF();
		arrPointsData.clear();
		
		displayDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setListener(ImageViewTouchListener listener){
		touchListener = listener;
	}
	@Override
	protected void init() {
		super.init();
		mTouchSlop = ViewConfiguration.getTouchSlop();
		mGestureListener = new GestureListener();
		mScaleListener = new ScaleListener();
		mScaleDetector = new ScaleGestureDetector(getContext(), mScaleListener);
		mGestureDetector = new GestureDetector(getContext(), mGestureListener, null, true);
		mCurrentScaleFactor = 1f;
		mDoubleTapDirection = 1;
	}

	@Override
	public void setImageRotateBitmapReset(RotateBitmap bitmap, boolean reset) {
		super.setImageRotateBitmapReset(bitmap, reset);
		// MIN_ZOOM * 10 is 3, so the step is a third of max zoom: a max of 6 gives a step of 2.
		mScaleFactor = getMaxZoom() / (MIN_ZOOM * 10f);
	}

	class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Returning false for changes of 2 px or less leaves the detector's previous span
			// unchanged, so small movements accumulate until they pass the threshold.
			float span = detector.getCurrentSpan() - detector.getPreviousSpan();
			float targetScale = mCurrentScaleFactor * detector.getScaleFactor();

			if (Math.abs(span) > 2.0f) {
				// Clamped to [MIN_ZOOM, max zoom]: a scale of 1 times factor 0.2 gives 0.2, raised
				// to 0.3.
				targetScale = Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));
				zoomTo(targetScale, detector.getFocusX(), detector.getFocusY());
				mCurrentScaleFactor = Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));
				mDoubleTapDirection = 1;
				invalidate();
				return true;
			}

			return false;
		}
	}

	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		private PointF downPoint = new PointF();

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// The next scale comes from onDoubleTapPost, is clamped, and is animated over 200 ms
			// around the tap point.
			float scale = getScale();
			float 	targetScale 				= scale;
			targetScale 						= onDoubleTapPost(scale, getMaxZoom());
			targetScale 						= Math.min(getMaxZoom(), Math.max(targetScale, MIN_ZOOM));
			mCurrentScaleFactor 				= targetScale;
			zoomTo(targetScale, e.getX(), e.getY(), 200);
			invalidate();

			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			
			// Fires only once a double-tap is ruled out; highlightpoint ignores null, so tapping
			// empty space keeps the current selection.
			end.set(e.getX(), e.getY());
			PointData clickedPoint 	= getHitPointData(end);
 			
			highlightpoint(clickedPoint, true);
			if(touchListener!=null && clickedPoint!=null){
				touchListener.onClick(clickedPoint);
			}
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			
			downPoint.set(e.getX(), e.getY());
			setTouchPointcolour(getHitPointData(downPoint));
			return super.onDown(e);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Panning ignores multi-finger gestures and pinches, and is disabled at a scale of
			// exactly 1.
			if (e1 == null || e2 == null) return false;
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
			if (mScaleDetector.isInProgress()) return false;
			if (getScale() == 1f) return false;

			scrollBy(-distanceX, -distanceY);
			invalidate();
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			if (e1 == null || e2 == null) return false;
			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;
			if (mScaleDetector.isInProgress()) return false;

			// Above 800 px/s on either axis, the image moves half the drag distance over 300 ms: a
			// 200 px drag scrolls 100 px.
			float 	diffX 			= e2.getX() - e1.getX();
			float diffY 			= e2.getY() - e1.getY();
			if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
				scrollBy(diffX / 2, diffY / 2, 300);
				invalidate();
			}
			
			return super.onFling(e1, e2, velocityX, velocityY);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// The scale detector sees every event so it can track pointers; the gesture detector is
		// skipped mid-pinch.
		mScaleDetector.onTouchEvent(event);

		if (!mScaleDetector.isInProgress()) mGestureDetector.onTouchEvent(event);

		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:			
			end.set(event.getX(), event.getY());
			getHitPointData(end);
			
			// Clears the pressed (yellow) marker when the finger lifts; the method returns true so
			// the view receives the whole gesture.
			resetPointcolour();
			break;
		}

		return true;
	}

	/**
	 * Scales bmp to a pointSize square centred on (fromX, fromY): a 60×30 bitmap with size 30 gets
	 * scales 0.5 and 1.0, both 30 px, then shifts by (fromX − 15, fromY − 15).
	 */
	public Matrix translate(Bitmap bmp, float fromX, float fromY, float pointSize) {
		
		mtxPoint.reset();
		int 	bmpWidth 	= bmp.getWidth();
		int 	bmpheight 	= bmp.getHeight();    
		
		float 	fromValue 	= pointSize;
 		float 	widthScale 	= (float) fromValue / (float) bmpWidth;
		float	heightScale = (float) fromValue / (float) bmpheight;
		
		mtxPoint.postScale(widthScale, heightScale);
		
		float values[] = new float[9];
		mtxPoint.getValues(values);
		
		float widthShift = values[Matrix.MSCALE_X] * (float) bmpWidth;
		float heightShift = values[Matrix.MSCALE_Y] * (float) bmpheight;			


 		mtxPoint.postTranslate(fromX - widthShift / 2,
				fromY - heightShift / 2);
		
 		return mtxPoint;
	}

	/**
	 * onDraw resets circle colours each frame, so the visible effect is dropping the yellow
	 * override.
	 */
	public void resetPointcolour() {
		
		if(prevTouchPoint==null) return;
		
		prevTouchPoint.paintCircle.setColor(Color.BLACK);
 		prevTouchPoint = null;
 		invalidate();
	}
	@Override
	protected void onZoom(float scale) {
		super.onZoom(scale);

		// During a pinch onScale sets the factor itself, so it is not overwritten here.
		if (!mScaleDetector.isInProgress()) mCurrentScaleFactor = scale;
	}

	/**
	 * With step 2 and max 6: scale 1 gives 1 + 4 ≤ 6, so 3; scale 3 gives 7 > 6, so 6 and
	 * direction flips; the next tap returns 1.
	 */
	protected float onDoubleTapPost(float scale, float maxZoom) {
		if (mDoubleTapDirection == 1) {
			if ((scale + (mScaleFactor * 2)) <= maxZoom) {
				return scale + mScaleFactor;
			} else {
				mDoubleTapDirection = -1;
				return maxZoom;
			}
		} else {
			mDoubleTapDirection = 1;
			return 1f;
		}
	}

	@Override
	public void initialize(int bmpwidth, int bmpheight, int ivwidth, int ivheight) {
		super.initialize(bmpwidth, bmpheight, ivwidth, ivheight);
		
		this.bmpwidth = bmpwidth;
		this.bmpheight = bmpheight;
		this.ivwidth = ivwidth;
		this.ivheight = ivheight;			
 
 		// Paint for marker labels, centred horizontally on the marker.
 		paintLayer = initPaint(true, Paint.Style.FILL, Color.BLACK);
		paintLayer.setAntiAlias(true);		
		paintLayer.setFilterBitmap(true);
		paintLayer.setDither(true);
		paintLayer.setTextAlign(Align.CENTER);
		
	}
  
	private Paint initPaint(boolean isAntiAlias, Style paintStroke, int strokeColor){
		Paint  paint = new Paint();
		paint.setAntiAlias(isAntiAlias);		
		paint.setStyle(paintStroke);
		paint.setColor(strokeColor);
			
		return paint;
	}
	
	/**
	 * xPos and yPos are in bitmap pixels and are scaled to the view size: bitmap width 1000, view
	 * 500, xPos 400 gives 200. This rect is used for hits only until the first onDraw replaces it.
	 */
	public void addPoint(PointData point){
		
		  
		float 	newPointPosX 	= ivwidth * point.xPos/ bmpwidth;
		float 	newPointPosY 	= ivheight * point.yPos/ bmpheight;
		
		point.paintStroke 				= initPaint(true, Paint.Style.STROKE, POINT_NORMAL_COLOR);
		point.paintStroke.setStrokeWidth(2);
		Paint 	paintCircle 	= initPaint(true, Paint.Style.FILL, point.normalCirclecolour);
 		RectF 	rectCircle 		= new RectF(newPointPosX, newPointPosY, newPointPosX + point.pointRadius, newPointPosY+point.pointRadius);

 		point.paintCircle 		= paintCircle;
		point.rectCircle 		= rectCircle;
 		
 		arrPointsData.add(point);
 		
		invalidate();
	}
	
	/**
	 * A miss only logs, leaving any earlier pressed marker unchanged.
	 */
	public void setTouchPointcolour(PointData hitPoint){

 		if(hitPoint==null){
 			
 			Utils.Logd("click on touch","click on touch null");
 			
  		}else{
 			
 			Utils.Logd("click on touch","click on touch :"+hitPoint.link);
 			hitPoint.paintCircle.setColor(Color.YELLOW);  
 			prevTouchPoint = hitPoint;
 			invalidate();
  		}
	}
	
	public void highlightpoint(PointData clickedPoint, boolean isResetPrev){
 		
 		if(clickedPoint==null)return;
  		
  		// With isResetPrev, earlier selections are restored to white and deselected before the new
  		// one is added, so only one stays selected.
  		if (isResetPrev) {
 		
  			for (int i = 0; i < arrPrevClickedPoints.size(); i++) {
  				
 				arrPrevClickedPoints.get(i).paintCircle.setColor(POINT_NORMAL_COLOR);
				arrPrevClickedPoints.get(i).isSelected= false;
			}
 			arrPrevClickedPoints.clear();
 		}
  		
 		clickedPoint.isSelected = true;
 		
 		arrPrevClickedPoints.add(clickedPoint);
 		invalidate();
		return;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
  		
 
 		super.onDraw(canvas);
		
		int 	numPoints 	= arrPointsData.size();
		PointData 	currPoint;
		float 	pointCx;
		float 	pointCy;
		
		for(int i = 0; i<numPoints;i++){
			
			currPoint 		= arrPointsData.get(i);

			int pointX 		= (int)currPoint.xPos;
			int pointY 		= (int)currPoint.yPos;
			
			if(MA05.ivViewPoint==null)continue;
			
			// Only scale and translation are read, so the placement assumes the matrix has no
			// rotation or skew.
			getImageViewMatrix().getValues(values);

			// Map the point from bitmap coordinates to the current view matrix
			
			float transX 	= values[Matrix.MTRANS_X];
			float transY 	= values[Matrix.MTRANS_Y];

			int bmWidth 	= (int) (values[Matrix.MSCALE_X] * (float) bmpwidth);
 			int bmheight 	= (int) (values[Matrix.MSCALE_Y] * (float) bmpheight);
			
 			// Displayed size times xPos over bitmap width is about scale × xPos; adding the
 			// translation gives the on-screen centre.
 			float fromX 	= (float)bmWidth* (float)currPoint.xPos / ((float)bmpwidth);
 			float fromY 	= (float)bmheight * (float)currPoint.yPos / ((float)bmpheight);
			
			 pointCx = fromX+(float)transX;
			 pointCy = fromY+(float)transY;
			 
			 boolean isHighlightpoint = currPoint.isSelected;
			 int maxdim = Math.max(bmWidth, bmheight);
			 
			 int increment = 0;
			 
			 increment += currPoint.isSelected?5:0;
			 
			 // Size follows the larger displayed dimension, so markers grow with zoom; selected
			 // markers use 25 instead of 20.
			 pointSize	= (MathUtils.getRatioOf(maxdim, 20+increment, 1000));
			 currPoint.paintStroke.setStrokeWidth(MathUtils.getRatioOf(pointSize, 5, 84));
			 
			 // Floor of 10 px so markers stay visible and tappable when zoomed out.
			 if(pointSize<10)pointSize =10;
				
			// Stored as the hit area that getHitPointData tests against.
			currPoint.rectCircle.set(pointCx-pointSize/2, pointCy-pointSize/2, pointCx+pointSize/2, pointCy+pointSize/2);  		 
			 
			paintLayer.setTextSize(pointSize/2);					
			
			 	

			// Colours are rebuilt from PointData each frame, so colours set elsewhere last only
			// until the next draw, apart from the pressed-yellow override below.
			currPoint.paintCircle.setColor( currPoint.normalCirclecolour);			
			paintLayer.setColor(currPoint.normalTextcolor);
			if(currPoint.isSelected){
				currPoint.paintCircle.setColor(currPoint.highlightedCirclecolour);
				paintLayer.setColor( currPoint.highlightedTextcolor);		
			}else{
				paintLayer.setColor(currPoint.normalTextcolor);		
			}
			 
			if(currPoint == prevTouchPoint){
				currPoint.paintCircle.setColor(Color.YELLOW);
			}
			 canvas.drawCircle(pointCx, pointCy, pointSize/2, currPoint.paintCircle);
			 canvas.drawCircle(pointCx, pointCy, pointSize/2, currPoint.paintStroke);
			 paintLayer.getTextBounds(currPoint.key,0,currPoint.key.length(),bounds);			      	  
			 // Moving the baseline down by half the text height roughly centres the label
			 // vertically.
			 canvas.drawText(currPoint.key , pointCx, pointCy+bounds.height()/2, paintLayer);
		}	
	}
	
	/**
	 * Uses strict bounds, so a touch exactly on an edge misses; returns the first match or null
	 * when none contains the point.
	 */
	public PointData getHitPointData(PointF touchPoint){
		int 		numPoints 	= arrPointsData.size();
		PointData currPoint;
		
		for(int i = 0; i<numPoints;i++){
			
			currPoint 		= arrPointsData.get(i);
			
			if(touchPoint.x>currPoint.rectCircle.left && touchPoint.x <currPoint.rectCircle.right &&
					touchPoint.y>currPoint.rectCircle.top && touchPoint.y<currPoint.rectCircle.bottom){
				return currPoint;
			}
		}
		return null;
	}
	

	

}
