/*
 * A small mutable 2D vector with static helpers that return new vectors. steerToward uses them to
 * slide one point toward a destination by a fixed step per call.
 */
package com.melrorex.tilemap;

import com.melrorex.game.MenuScreen;

public class SlideVector {
	public float x,y;
	public SlideVector(float x,float y) {
	this.x=x;
	this.y=y;
	}
	/**
	 * The default is (1,1), not zero.
	 */
	public SlideVector(){
		x=y=1;
	}
	public SlideVector(SlideVector v){
		x=v.x;
		y=v.y;
	}
	public void normalize(){
		// A zero vector would give NaN; normalized() skips it.
		float d = 1 / (float)Math.sqrt(x*x+y*y);
		x *= d;
		y *= d;
	}
	public float length() {
		return (float)Math.sqrt(x*x + y*y);
	}
	/**
	 * start moves by speed along the end-to-destination direction and snaps to dest once within
	 * one step. Returns true when it is closer than 45% (60% at rest) of the end-to-destination
	 * distance.
	 */
	public static boolean steerToward(SlideVector start,SlideVector end,SlideVector dest,
			float speed){
		SlideVector out;
		// The step points from end to dest, not from start, so start moves parallel to that line.
		out=scale(speed,normalized(subtract(dest,end)));
		boolean done=false;
		// Snapping when closer than one step keeps start from overshooting dest.
		if(subtract(dest, start).length()<speed){
			start.x=dest.x;
			start.y=dest.y;
		}
		else{
			start.x+=out.x;
			start.y+=out.y;
		}
		
		float maxSlowdownPercent=45;
		// Read on every call, so the threshold follows MenuScreen.atRest as it changes.
		if(MenuScreen.atRest) maxSlowdownPercent=60;
		if(!done){
			// done once the remaining distance is below the given share of the end-to-destination distance
			done=
			subtract(start,dest).length()<subtract(end,dest).length()*maxSlowdownPercent/100;
		}
		// Example: start and end at (0, 0), dest (10, 0), speed 4. The first call moves start to
		// (4, 0), and 6 is not under 4.5; the second reaches (8, 0), 2 is, and it returns true.
		// When end equals dest the step is zero and the threshold is 0, so only the snap moves
		// start and it never returns true.
		return done;
	}
	public static SlideVector scale(float s, SlideVector what){
		SlideVector rv=new SlideVector();
		rv.x=what.x*s;
		rv.y= what.y*s;
		return rv;
	}
	public static SlideVector subtract(SlideVector what,SlideVector subtract){
		return new SlideVector(what.x-subtract.x,what.y-subtract.y);
	}
	public static SlideVector normalized(SlideVector what){
		// Returns a copy; a zero vector comes back as zero.
		SlideVector rv=new SlideVector(what);
		if(!isZero(rv)){
		rv.normalize();
		}
		return rv;
	}
	public static boolean isZero(SlideVector what){
		return what.x==0&&what.y==0;
	}
}
