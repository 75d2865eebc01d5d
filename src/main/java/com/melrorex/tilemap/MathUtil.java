/*
 * Static helpers shared by the tile map and game code. They cover whole-degree sine, cosine and
 * tangent tables (0 to 90) filled once at class load, angle folding onto those tables, array
 * growth by copying, linear and binary search over arrays, lerp and clamp, and hit-testing a
 * skeleton actor's bounding boxes.
 */
package com.melrorex.tilemap;

import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.engine.Tile;

public class MathUtil {
	static float[] sinTable = new float[91];
	static float[] cosTable = new float[91];
	static float[] tanTable = new float[91];
	static {
		for (int i = 0; i <= 90; i++) {
			sinTable[i] = (float)Math.sin(Math.toRadians(i));
			cosTable[i] = (float)Math.cos(Math.toRadians(i));
			tanTable[i] = (float)Math.tan(Math.toRadians(i));
		}
	}
	/**
	 * Returns a longer array with the old items at the same indices and the added slots left null;
	 * the 2D overloads copy row references, not row contents.
	 */
	public static Object[] growArray(Object[] o,int addToItem) {
		 Object[] a=new Object[o.length+addToItem];
		 System.arraycopy(o, 0, a, 0, o.length);
		 return a;
	}
	public static int[][] growArray(int[][] o,int addToItem) {
		 int[][] a=new int[o.length+addToItem][];
		 System.arraycopy(o, 0, a, 0, o.length);
		 return a;
	}
	public static int[] growArray(int[] o,int addToItem) {
		 int[] a=new int[o.length+addToItem];
		 System.arraycopy(o, 0, a, 0, o.length);
		 return a;
	}
	public static boolean contains(short[] array, int what) {
		boolean contains = false;
		for(int i = 0;i<array.length;i++) {
			if(array[i] == what) {
				contains = true;
				break;
			}
		}
		return contains;
	}
	/**
	 * Binary search; the result is only reliable when the array is sorted ascending, since each
	 * step discards the half that cannot hold the value.
	 */
	public static boolean containsSorted(short[] array, int what){
		if(array.length==0) return false;
		int L = 0;
		int R = array.length - 1;
		while (L <= R) {
		    int m = ( L + R ) / 2;
		    if (what > array[m])
		        L = m + 1;
		    else if (what < array[m])
		        R = m - 1;
		    else
		        return true;
		}
		return false;
	}
	public static Tile[][] growArray(Tile[][] o,int addToItem) {
		 Tile[][] a=new Tile[o.length+addToItem][];
		 System.arraycopy(o, 0, a, 0, o.length);
		 return a;
	}
	public static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}
	/**
	 * Angles above 90 fold down by 90 through the cosine, for example 150 gives cosTable[60] =
	 * 0.5, and 200 gives -sin(20) via cosDegrees(110); the table index truncates to a whole
	 * degree.
	 */
	public static float sinDegrees(float angle) {
		angle = normalizeAngle(angle);
		return angle > 90 ? cosDegrees(angle-90) : sinTable[(int)angle];
	}
	public static float cosDegrees(float angle) {
		angle = normalizeAngle(angle);
		return angle > 90 ? -sinDegrees(angle-90) : cosTable[(int)angle];
	}
	/**
	 * Brings any angle into [0, 360): 725 becomes 5 and -30 becomes 330; -360 first reaches 360
	 * and is then set to 0.
	 */
	public static float normalizeAngle(float angle) {
		if (angle >= 360) angle -= (int)(angle/360) * 360;
		if (angle < 0) {
			angle += (int)(-angle/360 + 1) * 360;
			if (angle == 360) angle = 0;
		}
		return angle;
	}
	public static float clamp(float value, float min, float max) {
		if (value <= min) return min;
		if (value >= max) return max;
		return value;
	}
	/**
	 * Returns the index of key in an ascending array, or -1 when absent; with duplicates it
	 * returns whichever match the halving reaches first.
	 */
	public static int binarySearchIndex(int[] a,int key) {
		 if(a.length==0) return -1;
		 int L = 0;
		 int R = a.length - 1;
		 while (L <= R) {
		        int m = ( L + R ) / 2;
		        if (key > a[m]) {
		            L = m + 1;
		        }
		        else if (key < a[m]) {
		            R = m - 1;
		        }
		        else{
		            return m;
		        }
		    }
		 return -1;
	}
	public static String getHitAttachmentName(float screenX, float screenY,SkeletonActor skeletonActor){
		// The cheap box test runs first, so the per-polygon test only runs for points inside the
		// overall bounds.
		if(skeletonActor.hitbox.aabbContainsPoint(screenX, screenY))
		{
			BoundingBoxAttachment boundingBox = skeletonActor.hitbox.containsPoint(screenX, screenY);
			if (boundingBox != null)
			{
				return boundingBox.getName();
			}
		}
		return null;
	}
}
