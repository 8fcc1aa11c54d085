/*
 * Lets the user pan the image with one finger and pinch to scale and rotate it with two, by
 * driving the ImageView's image matrix. Each gesture copies the live matrix into a snapshot. Every
 * move then rebuilds the live matrix from that snapshot plus the offset, scale or angle measured
 * since the gesture began. After drags and scales, fixScale enforces the lower scale bound and
 * fixTranslation keeps a tenth of the image on screen. initImage centres the image at scale 1 and
 * runs from both the image setters and the first size change.
 */
package wj.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

public class WJImageViewPanel extends ImageView 
{	
	/**
	 * Live transform given to setImageMatrix; savedMtx_ is the copy taken at gesture start, so
	 * each move is absolute from that start rather than accumulated per event.
	 */
	Matrix mtx_ = new Matrix();
	Matrix savedMtx_ = new Matrix();
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	static final int ROTATE = 3;
	static final int ZOOM_OR_ROTATE = 4;
	int mode_ = NONE;
	
	/**
	 * In a drag pA_ is the down point and pB_ the latest point; in a pinch they are the two
	 * fingers' starting points, and mid_ is the pivot for scaling and rotation.
	 */
	PointF pA_ = new PointF();
	PointF pB_ = new PointF();
	PointF mid_ = new PointF();
	PointF lastClickPos_ = new PointF();
	
	/**
	 * Time of the last single tap in ms, or 0 right after a double tap.
	 */
	long lastClickTime_ = 0;
	
	float imageW;
	float imageH;
	float rotatedImageW;
	float rotatedImageH;
	
	float viewW;
	float viewH;
	
	double rotation = 0;
	
	/**
	 * Written on every second-finger down, but a pinch starts only when it exceeds 10 px, which
	 * keeps the newDist / dist ratio away from a tiny divisor.
	 */
	float dist = 1f;
	
	private float minScale = 0.2f;
	private float maxScale = 5.0f;
	
	public float getMaxScale() 
	{
		return maxScale;
	}

	public void setMaxScale(float maxScale) 
	{
		this.maxScale = maxScale;
	}

	public float getMinScale() 
	{
		return minScale;
	}

	public void setMinScale(float minScale) 
	{
		this.minScale = minScale;
	}

	private boolean isResetOnSizeChanged = true;
	
	private float spacing(float x0, float y0, float x1, float y1) 
	{
	     float x = x0 - x1;
	     float y = y0 - y1;
	     return (float)Math.sqrt(x * x + y * y);
	}
	
	public WJImageViewPanel(Context context) 
	{
		super(context);
		init();
	}
	
    public WJImageViewPanel(Context context, AttributeSet attrs) 
    {
    	super(context, attrs);
    	init();
    }
    public WJImageViewPanel(Context context, AttributeSet attrs, int defStyle) 
    {
    	super(context, attrs, defStyle);
    	init();
    }
    
    private void init()
    {
    	// MATRIX scale type is what lets setImageMatrix position the drawable.
    	setScaleType(ImageView.ScaleType.MATRIX);
    	this.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
    }

    public void setResetOnSizeChanged(boolean isResetOnSizeChanged) 
    {
		this.isResetOnSizeChanged = isResetOnSizeChanged;
	}
    
    private void doubleClick(float x, float y)
    {
    	// double tap currently does nothing
    }
	
	/**
	 * Largest extra factor before the scale measure passes maxScale, e.g. measure 2.5 with
	 * maxScale 5 gives 2; callers reset mtx_ to the snapshot first, so this reads the
	 * gesture-start scale.
	 */
	private float maxPostScale()
	{
		float[] mtxValues = new float[9];
		mtx_.getValues(mtxValues);
		// For scale s rotated by θ this sum is s(|cos θ| + |sin θ|), so it equals s only when
		// unrotated.
		float r1Scale2 = Math.abs(mtxValues[Matrix.MSCALE_X]) +
				Math.abs(mtxValues[Matrix.MSKEW_X]);
		
		return maxScale / r1Scale2;
	}
    
	private void fixScale() 
	{
		float[] mtxValues = new float[9];
		mtx_.getValues(mtxValues);
		
		float r1Scale2 = Math.abs(mtxValues[Matrix.MSCALE_X]) +
				Math.abs(mtxValues[Matrix.MSKEW_X]);
		
		// scale the image so as to keep the original ratio
		if (r1Scale2 < minScale) 
		{
			if (r1Scale2 > 0) 
			{
				// Worked: measure 0.1 with minScale 0.2 gives ratio 2, doubling the four linear
				// entries; translation is untouched, so the image's origin keeps its screen
				// position.
				double ratio = minScale / r1Scale2;
				mtxValues[Matrix.MSCALE_X] *= ratio;
				mtxValues[Matrix.MSKEW_X] *= ratio;
				mtxValues[Matrix.MSKEW_Y] *= ratio;
				mtxValues[Matrix.MSCALE_Y] *= ratio;
				mtx_.setValues(mtxValues);
			} 
			else 
			{
				// A zero measure gives no ratio, so the matrix becomes a plain minScale scale,
				// dropping translation and rotation.
				mtx_.setScale(minScale, minScale);
			}
		}
	}
	
	private void fixTranslation() 
	{		
		RectF rect = new RectF(0, 0, imageW, imageH);
		mtx_.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		float deltaX = 0, deltaY = 0;

		// The view grown by 0.9 of the mapped size on each side. Worked: width 1000 and viewW 800
		// give left -900 and right 1700, so a right edge at 1750 is shifted by -50.
		RectF viewRect = new RectF(-width * .9f, -height * .9f, viewW
				+ width * .9f, viewH + height * .9f);
		
		// for X: keep at least a tenth of the image's width inside the view
		if (rect.right > viewRect.right) 
		{
			deltaX = viewRect.right - rect.right;
		} 
		else if (rect.left < viewRect.left) 
		{
			deltaX = viewRect.left - rect.left;
		} 

		// for Y: keep at least a tenth of the image's height inside the view
		if (rect.top < viewRect.top) 
		{
			deltaY = viewRect.top - rect.top;
		} 
		else if (rect.bottom > viewRect.bottom) 
		{
			deltaY = viewRect.bottom - rect.bottom;
		} 

		mtx_.postTranslate(deltaX, deltaY);
	}
    
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewW = w;
		viewH = h;
		if (isResetOnSizeChanged) {
			// oldw 0 marks the first layout, which centres the image; later resizes keep the
			// user's transform and only re-clamp it.
			if (oldw == 0) {
				initImage();
			} else {
				fixScale();
				fixTranslation();
				this.setImageMatrix(mtx_);
			}
		}
	}
    private void initImage() 
	{
	
		// getIntrinsicWidth is -1 for drawables without a size, so those are skipped here too.
		if (viewW <= 0 || viewH <= 0 || imageW <= 0 || imageH <= 0) 
		{
			return;
		}
		mode_ = NONE;
		// Worked: a 500x500 image in a 1080x1920 view is translated by (290, 710).
		mtx_.setScale(1, 1);
		mtx_.postTranslate((viewW - imageW) / 2,
				(viewH - imageH) / 2);
		fixScale();
		fixTranslation();
		setImageMatrix(mtx_);
	}
    
    /**
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		if (!isEnabled()) 
		{
			return false;
		}
		
		boolean result = true;
		switch (event.getAction() & MotionEvent.ACTION_MASK) 
		{
		case MotionEvent.ACTION_DOWN:
			RectF imageRect = new RectF(0, 0, imageW, imageH);
			mtx_.mapRect(imageRect);
			// ignore touches that start outside the image
			if ((imageRect.contains(event.getX(), event.getY()) == false))
				return false;
			savedMtx_.set(mtx_);
			pA_.set(event.getX(), event.getY());
			
			pB_.set(event.getX(), event.getY());
			
			mode_ = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the first two pointers can start a pinch.
			if(event.getActionIndex() <= 1)
			{
				dist = spacing(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
		
				if (dist > 10f) 
				{
					savedMtx_.set(mtx_);
					pA_.set(event.getX(0), event.getY(0));
					pB_.set(event.getX(1), event.getY(1));
					mid_.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
					mode_ = ZOOM_OR_ROTATE;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		{
			// A tap needs under 50 px of drag. Worked: taps at 1000 ms and 1300 ms within 50 px
			// fire doubleClick and store 0, so a third tap at 1500 ms does not fire again.
			if(mode_ == DRAG && spacing(pA_.x, pA_.y, pB_.x, pB_.y) < 50)
			{
				long curTime = System.currentTimeMillis();
				if(curTime - lastClickTime_ < 500)
				{
					if(spacing(pA_.x, pA_.y, lastClickPos_.x, lastClickPos_.y) < 50)
					{
						doubleClick(pA_.x, pA_.y);
						curTime = 0;
					}
				}
				
				lastClickPos_.set(pA_);
				lastClickTime_ = curTime;
			}
			// Any lift ends the gesture, so the finger left after a pinch does not drag.
			mode_ = NONE;
		}
			break;
		case MotionEvent.ACTION_MOVE:			
			if(mode_ == ZOOM_OR_ROTATE)
			{
				rotation = 0;
			}
			
			if (mode_ == DRAG) // movement of 1 finger
			{
				mtx_.set(savedMtx_);
				pB_.set(event.getX(), event.getY());
				mtx_.postTranslate(event.getX() - pA_.x, event.getY() - pA_.y);
				fixTranslation();
				setImageMatrix(mtx_);
			} 
			else if (mode_ == ZOOM_OR_ROTATE || mode_ == ZOOM)
			{
				float newDist = spacing(event.getX(0), event.getY(0), event
						.getX(1), event.getY(1));
			
				if (newDist > 10f) 
				{
					mtx_.set(savedMtx_);
					// Capped so the result stays within maxScale; fixScale then raises it to
					// minScale if needed.
					float tScale = Math.min(newDist / dist, maxPostScale());
					mtx_.postScale(tScale, tScale, mid_.x, mid_.y);
					fixScale();
					fixTranslation();
					setImageMatrix(mtx_);
				}
				
				if(mode_ == ZOOM_OR_ROTATE)
				{
					// pC is pA_ moved by the current finger-0-to-finger-1 vector, so the angle at
					// pA_ between pB_ and pC is how far that vector has turned; b is its current
					// length, c its starting length.
					PointF pC = new PointF(event.getX(1) - event.getX(0) + pA_.x, event.getY(1) - event.getY(0) + pA_.y);
					double a = spacing(pB_.x, pB_.y, pC.x, pC.y);
					double b = spacing(pA_.x, pA_.y, pC.x, pC.y);
					double c = spacing(pA_.x, pA_.y, pB_.x, pB_.y);
					
					if(b > 10)
					{
						// Law of cosines gives 0 to π, and the cross-product sign s picks the
						// direction. Worked: pA_ (0,0), pB_ (100,0), fingers now (0,0) and (0,100)
						// give pC (0,100), a ≈ 141.4, b = c = 100, cosine 0, s = 10000, so 90
						// degrees.
						rotation = Math.acos((b * b + c * c - a * a) / (2 * b * c));
						double s = (pB_.x - pA_.x) * (pC.y - pA_.y) - (pB_.y - pA_.y) * (pC.x - pA_.x);
						if(s < 0)
							rotation = 2 * Math.PI - rotation;
						// Applied after fixScale and fixTranslation, so this rotation is not
						// clamped in the same event.
						mtx_.postRotate((float)(rotation * 180 / Math.PI), mid_.x, mid_.y);
						setImageMatrix(mtx_);
					}	
				}
				
				mode_ = ZOOM_OR_ROTATE;
			}
			break;
		}
		return result;
	}
	
	@Override
	public void setImageResource(int resId) 
	{
		super.setImageResource(resId);
		setImageWidthHeight();	
	}

	@Override
	public void setImageURI(Uri uri) {
		super.setImageURI(uri);
		setImageWidthHeight();	
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		setImageWidthHeight();	
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		setImageWidthHeight();	
	}
	
	/**
	 * Every image setter ends here to record intrinsic size and re-centre; a null drawable leaves
	 * size and matrix as they were.
	 */
	private void setImageWidthHeight() {
		Drawable d = getDrawable();
		if (d != null) {
			imageW = rotatedImageW = d.getIntrinsicWidth();
			imageH = rotatedImageH = d.getIntrinsicHeight();
			initImage();
		}
	}

}
