package net.dravafen.papertrell.components.microapp.infographic;

import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Poin Plotting current Data
 * 
 */
public class PointData
{

	/** The paint circle. */
	public Paint paintCircle;
	
	/** The rect circle. */
	public RectF rectCircle;
	
	/** The paint stroke. */
	public Paint paintStroke;
	
	/** The x pos. */
	public float xPos;
	
	/** The y pos. */
	public float yPos;
	
	/** The point radius. */
	public float pointRadius;
	
	/** The normal textcolor. */
	public int normalTextcolor;
	
	/** The normal circlecolour. */
	public int normalCirclecolour;
	
	/** The link. */
	public String link;
	
	/** The is selected. */
	public boolean isSelected = false;
	
	/** The animation. */
	public String animation = "zoomhighlight";
	
	/** The zoomfactor. */
	public float zoomfactor = 2f;
	
	/** The key. */
	public String key;
	
	/** The highlighted circlecolour. */
	public int highlightedCirclecolour;
	
	/** The highlighted textcolor. */
	public int highlightedTextcolor;

	/**
	 * Sets position, size, colours and animation only; paintCircle, paintStroke and rectCircle
	 * stay null and isSelected stays false.
	 */
	public PointData(String value,int normalCalr, int highlightedClr,int normalTxtClr, int highlightedTxtClr,
			float radius, String anim, float zoomFact, int x, int y,
			String key)
	{
		// Overwrites the field defaults unconditionally, so a null anim or a zero zoomFact is kept
		// as passed.
		this.animation = anim;
		this.link = value;
		this.pointRadius = radius;
		this.zoomfactor = zoomFact;
		// int to float is exact for magnitudes up to 2^24.
		this.xPos = x;
		this.yPos = y;
		this.normalCirclecolour = normalCalr;
		this.highlightedCirclecolour = highlightedClr;
		this.normalTextcolor = normalTxtClr;
		this.highlightedTextcolor = highlightedTxtClr;
		this.key = key;
	}

}
