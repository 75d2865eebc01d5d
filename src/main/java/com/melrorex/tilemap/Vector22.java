package com.melrorex.tilemap;

import com.melrorex.game.MenuScreen;

public class Vector22 {
	public float x,y;
	public Vector22(float x,float y) {
	this.x=x;
	this.y=y;
	}
	/**
	 * The default is (1,1), not zero.
	 */
	public Vector22(){
		x=y=1;
	}
	public Vector22(Vector22 v){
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
	public static boolean steerToward(Vector22 start,Vector22 end,Vector22 dest,
			float speed){
		Vector22 out;
		out=scale(speed,normalized(subtract(dest,end)));
		boolean done=false;
		if(subtract(dest, start).length()<speed){
			start.x=dest.x;
			start.y=dest.y;
		}
		else{
			start.x+=out.x;
			start.y+=out.y;
		}
		
		float maxSlowdownPercent=45;
		if(MenuScreen.atRest) maxSlowdownPercent=60;
		if(!done){
			// done once the remaining distance is below the given share of the end-to-destination distance
			done=
			subtract(start,dest).length()<subtract(end,dest).length()*maxSlowdownPercent/100;
		}
		return done;
	}
	public static Vector22 scale(float s, Vector22 what){
		Vector22 rv=new Vector22();
		rv.x=what.x*s;
		rv.y= what.y*s;
		return rv;
	}
	public static Vector22 subtract(Vector22 what,Vector22 subtract){
		return new Vector22(what.x-subtract.x,what.y-subtract.y);
	}
	public static Vector22 normalized(Vector22 what){
		Vector22 rv=new Vector22(what);
		if(!isZero(rv)){
		rv.normalize();
		}
		return rv;
	}
	public static boolean isZero(Vector22 what){
		return what.x==0&&what.y==0;
	}
}
