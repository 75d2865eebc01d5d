/*
 * Mutable 2D float point used for positions and velocities, with helpers for exact equality,
 * convex-polygon containment and per-axis stepping toward a target.
 */
package com.melrorex.tilemap;

public class Vector2 {

    public float x;
    public float y;

    public final static Vector2 ZERO = new Vector2(0, 0);

    public Vector2(){
        x = 0;
        y = 0;
    }

    public Vector2(int ix, int iy){
        x = ix;
        y = iy;
    }

    public Vector2(float ix, float iy){
        x = ix;
        y = iy;
    }

    public Vector2(Vector2 other){
        x = other.x;
        y = other.y;
    }

    public void set(Vector2 other){
        this.x = other.x;
        this.y = other.y;
    }

    public void setPosition(float a, float b){
        this.x = a;
        this.y = b;
    }

    public boolean isEqualTo(Vector2 other){
        // Coordinates are compared exactly, with no tolerance, so values that differ by rounding
        // are not treated as equal.
        return (this.x == other.x && this.y == other.y);
    }

    @Override
    public String toString(){
        return "(" + this.x + ", " + this.y + ")";
    };

    // true when the point lies on the positive side of every edge
    public static boolean isInsidePolygon(Vector2 p, Vector2[] polygon)
    {
        boolean result = false;
        int j = polygon.length - 1;
        int count = 0;
        for (int i = 0; i < polygon.length; i++)
        {
            // This is the cross product of the edge from j to i with the vector from j to p; for a
            // triangle (0,0),(10,0),(0,10) and p=(1,1), the three values are 10, 10 and 80, so the
            // count is 3 and the result is true.
            count += (polygon[i].x - polygon[j].x) *
                    (p.y - polygon[j].y) - (p.x - polygon[j].x) *
                    (polygon[i].y - polygon[j].y)> 0 ? 1 : 0;

            j = i;
        }
        // Points exactly on an edge give 0, which is not counted, so the result is false; an empty
        // array gives count 0 == 0 and returns true.
        if (count == polygon.length)
            result = true;
        return result;

    }

    /**
     * Steps each axis by the full speed toward the target, not along the straight line, and clamps
     * any axis that would pass the target; current is mutated and returned. For example, (0,0)
     * toward (25000,3000) at speed 10000 gives (10000,3000).
     */
    public static Vector2 moveTowards(Vector2 current, Vector2 target, float speed){
        int dirX;
        int dirY;

        if(!current.isEqualTo(target)) {

            dirX = target.x < current.x ? -1 : 1;
            dirY = target.y < current.y ? -1 : 1;

            current.x += dirX * speed;
            current.y += dirY * speed;

            if ((dirX == 1 && current.x >= target.x) || (dirX == -1 && current.x <= target.x)) {
                current.x = target.x;
            }
            if ((dirY == 1 && current.y >= target.y) || (dirY == -1 && current.y <= target.y)) {
                current.y = target.y;
            }

        }
        return current;
    }
}
