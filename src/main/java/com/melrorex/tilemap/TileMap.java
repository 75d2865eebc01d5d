/*
 * Holds layer 0 of a tile map, a pixel camera clamped to the map, and a visited grid per cell.
 * draw walks the cells under the camera and draws each id as an image. Certain ids are instead
 * turned into game objects added to World.objects, and their cells are marked visited so they are
 * neither spawned nor drawn again until reset clears the grid. The query methods convert screen
 * points to cells through the camera offset and return one shared TileInfo. tileSize, visited,
 * mapRows and mapCols are static, so each new TileMap overwrites them for every user.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import com.melrorex.engine.MapLoader;
import com.melrorex.game.Assets;
import com.melrorex.game.Barrier;
import com.melrorex.game.Checkpoint;
import com.melrorex.game.Coin;
import com.melrorex.game.GameScreen;
import com.melrorex.game.TileObstacle;
import com.melrorex.game.Pickup;
import com.melrorex.game.Rock;
import com.melrorex.game.Skater;
import com.melrorex.game.Spring;
import com.melrorex.game.TileInfo;
import com.melrorex.game.TrophySprite;

public class TileMap {
   public short tileLayers[][][];
   public int cameraX, cameraY;
   public int mapWidth, mapHeight;
   public static int tileSize;
   public static boolean[][] visited;
   TileInfo tileInfo;
   public static int mapRows,mapCols;
   GameScreen host;

   /**
    * Must run before loadMap, which reads mapCols and mapRows; the tile size follows the screen
    * height, 36 at 360, 12 at 160, else 64.
    */
   public TileMap(GameScreen host,int numberOfCols,int numberOfRows){
	   this.host=host;
	   mapCols=numberOfCols;
	   mapRows=numberOfRows;
	   visited=new boolean[mapRows][mapCols];
	   if(GameManager.screenHeight==360){
		   tileSize=36;
	   }
	   else if(GameManager.screenHeight==160)
		   tileSize=12;
		else
		   tileSize=64;
       tileInfo=new TileInfo();
     
   }
   /**
    * Always returns true; the camera and map pixel sizes are reset even when loading fails, for
    * example 100 columns at size 64 give mapWidth 6400.
    */
   public boolean loadMap(String fn){
	   Log.log("Loading Map: " + fn);
       try{
            tileLayers=MapLoader.loadLayers(fn,mapCols,mapRows);
       }catch(Exception ex){
           // A failed load leaves the previous layers in place.
       }
       
       cameraX=0;
       cameraY=0;
        mapWidth = mapCols*tileSize;
        mapHeight = mapRows*tileSize;
   return true;
   }
   
   /**
    * Fractional movement is dropped. For X the lower bound is tested first, and for Y the upper
    * bound is tested first, so on a map shorter than the screen cameraY ends at 0.
    */
   public void moveCamera(float byX,float byY){
	   byY=(int)byY;
	   cameraX+=(int)byX;
	   if(cameraX<0){
	       cameraX=0;
	   }else if(cameraX>mapWidth-GameManager.screenWidth){
	       cameraX=mapWidth-GameManager.screenWidth;
	   }
	   cameraY+=byY;
	   if(cameraY>(mapHeight-GameManager.screenHeight)){
	       cameraY=mapHeight-GameManager.screenHeight;
	   } else if(cameraY<0)
		   cameraY=0;
	   // In mode 602 the camera is reset once it passes this column
	   if(GameScreen.gameMode==602 &&  cameraX>= tileSize*2981){
		   respawn();
	   }
   }
   public void draw(PolygonSpriteBatch batch,int screenleft,int screentop) {
	    int startX, startY, endX, endY;
	   
	   // A negative start offset puts the partly scrolled first column left of the screen, for
	   // example cameraX 100 and size 64 give startX -36; one extra column is then added so the
	   // right edge is covered.
	   startX =cameraX%tileSize;
	   startX*=-1;
	   endY =screentop;
	   endX = startX+screenleft+(startX==0?0:tileSize);
	    // startY is a row index, while y1 is the pixel top of that row on screen.
	    startY = cameraY/tileSize;
	    int y1 = cameraY%tileSize;
	    y1*=-1;
	    endY =endY+GameManager.screenHeight/4+y1+ (y1==0?0:tileSize);
	    for(;y1<endY;y1+=tileSize) {
	    	int x1= cameraX/tileSize;
	    	 for(int x =startX;x <endX;x+=tileSize) {
		    	if(startY>=mapRows) return;
		    	// A visited cell is owned by its spawned object, so it is skipped and not drawn.
		    	if(visited[startY][x1]){
		    			++x1;
		    	}
		    	
		    	else	{
		    		 // tile ids run from 1 to 588
		    		 for(short i = 1;i<=588;i++) {
		    	    	   if(tileLayers[0][startY][x1] == i) {
		    	    		   if(i==433) {
		    	    			Rock r=new Rock(x,y1,host);
		    	    			World.objects.add(r);
		    	    			visited[startY][x1]=true;
		    	    		   }
		    	    		   else if(i==434){
		    	    			   Checkpoint chp=new Checkpoint(x,y1,host,false);
		    	    			   World.objects.add(chp);
		    	    			   visited[startY][x1]=true;
		    	    		   }
		    	    		  else if(i==420){
		    	    			  Pickup p=new Pickup(x,y1,host);
		    	    			  World.objects.add(p);
		    	    			  visited[startY][x1]=true;
		    	    		  }
		    	    		   else{
		        	    		if(TileInfo.isAnimated(i))
			    	    		{
		    	    				// The frame is chosen from this id and the id one row below, if any.
		    	    				// Image indices are id-1 because ids start at 1.
		    	    				Image.draw(batch, Assets.tileImages[TileInfo.getFrameIndex(i,startY+1<mapRows?tileLayers[0][startY+1][x1]:0)-1], x, y1);		
		    	    				Image.draw(batch, Assets.tileImages[i-1], x, y1);
			    	    		}
			    	    		else{
				    	    			if(i==448){
			    	    					Coin c=new Coin(x,y1,host);
					    	    			 World.objects.add(c);
				    	    				 visited[startY][x1]=true;
		    				    		}
				    	    			else if(i==461){
				    	    				Spring s=new Spring(x,y1,host);
					    	    			 World.objects.add(s);
				    	    				 visited[startY][x1]=true;
				    	    			}
				    	    			else if(i==462){
				    	    				TrophySprite t=new TrophySprite(x,y1,host);
					    	    			 World.objects.add(t);
				    	    				 visited[startY][x1]=true;
				    	    			}
				    	    			else if(i==447){
				    	    				Barrier n=new Barrier(x,y1,host);
					    	    			 World.objects.add(n);
				    	    				 visited[startY][x1]=true;
				    	    			}
				    	    			else if(MathUtil.contains(TileInfo.configuredTypes, i)){
				    	    				TileObstacle obstacle=new TileObstacle(x,y1,i,host);
				    	    				 World.objects.add(obstacle);
				    	    				 visited[startY][x1]=true;
				    	    			}
				    	    			else{
					    	    			Image.draw(batch, Assets.tileImages[i-1], x, y1);
					    	    		
				    	    			}
			    		    		}
		    	    		  
		    		    		}	
		    	    		    break;
		    	    	   }
		    	    }
		    	 	// Each column steps the map column once in both branches, keeping x1 in step
		    	 	// with x.
		    	 	++x1;
		    	}
		    	
	    	}
	    	++startY;
	    	
	    }
   }
   /**
    * Scans the visible area plus a tile of margin row by row, returning the screen position of the
    * first cell with this id, or null. Indices past the map edge are clamped, so the last row or
    * column is read again instead of going out of range.
    */
   public Vector2 findTileNear(int tile) {
	   
	   int startX, startY, endX, endY;
		   
	   int y = cameraX%tileSize;
	    startX = y*-1;
	    endX = tileSize+GameManager.screenWidth+startX+(startX==0?0:tileSize);
	    startY = cameraY/tileSize;
	    y = cameraY%tileSize;
	    y*=-1;
	    
	    endY = tileSize+GameManager.screenHeight+y+(y==0?0:tileSize);
	    
	    for(;y<endY;y+=tileSize) {
	    	 int x= cameraX/tileSize;
	    	 for(int c =startX;c <endX;c+=tileSize) {
	    		if(tileLayers[0][startY][x] == tile) {
	    			return  new Vector2(c,y);
	    		}
	    		++x;
	    		if(x>=mapCols)
	    			x=mapCols-1;
	    	}
	    	++startY;
	    	if(startY>=mapRows)
    			startY=mapRows-1;
	    	
	    }
	    return null;
	   
   }
   /**
    * Returns map pixel coordinates, not camera-adjusted, of the first match in row-major order;
    * for example column 3, row 2 at size 64 gives (192, 128).
    */
   public Vector2 findTile(int tile) {
	   for(int y = 0;y<mapRows;y++) {
		   for(int x = 0;x<mapCols;x++) {
				 if(tileLayers[0][y][x] == tile) {
					 int x1 = tileSize*x;
					 int y1 = tileSize*y;
					 return new Vector2(x1,y1);
				 }
			 }
		   
	   }
	   
	   return null;
   }
   /**
    * Lists each distinct id not in flaggedTypes once, in order of first appearance, growing the
    * result by one slot per new id.
    */
   public int[] collectTileTypes() {
	   int[] unCommonTiles = new int[0];
	   int c=0;
   	   for(int y = 0;y<mapRows;y++) {
		   for(int x = 0;x<mapCols;x++) {
			   if(!MathUtil.contains(TileInfo.flaggedTypes, tileLayers[0][y][x])) {
				   boolean uncommon = false;
				   for(int i = 0;i<unCommonTiles.length;i++) {
					   if(unCommonTiles[i] == tileLayers[0][y][x]) {
						   uncommon = true;
						   break;
					   }
				   }
				   if(uncommon == false) {
					   unCommonTiles = MathUtil.growArray(unCommonTiles, 1);
					   unCommonTiles[c++] = tileLayers[0][y][x];
				   }
			   }
		   }
   	   }
   	   	return unCommonTiles;
   }
   public int countTiles(int which_tile) {
	   int c =0;
	   for(int y = 0;y<mapRows;y++) {
		   for(int x = 0;x<mapCols;x++) {
			   c=tileLayers[0][y][x] == which_tile?++c:c;
		   }
	   }
	   return c;
   }
   /**
    * The opposite of collectTileTypes: the distinct ids that are in flaggedTypes.
    */
   public int[] collectFlaggedTileTypes() {
	   int[] flaggedTiles = new int[0];
	   int c=0;
   	   for(int y = 0;y<mapRows;y++) {
		   for(int x = 0;x<mapCols;x++) {
			   if(MathUtil.contains(TileInfo.flaggedTypes, (short)tileLayers[0][y][x])) {
				   boolean uncommon = false;
				   for(int i = 0;i<flaggedTiles.length;i++) {
					   if(flaggedTiles[i] == tileLayers[0][y][x]) {
						   uncommon = true;
						   break;
					   }
				   }
				   if(uncommon == false) {
					   flaggedTiles = MathUtil.growArray(flaggedTiles, 1);
					   flaggedTiles[c++] = tileLayers[0][y][x];
				   }
			   }
		   }
   	   }
   	   	return flaggedTiles;
   }
   /**
    * Takes a screen point and returns the single shared tileInfo, which the next call overwrites,
    * or null for empty cells and points outside the map. Example: cameraX 100, x 50 maps to pixel
    * 150, which is cell 2 at size 64, so position.x is 128 - 100 = 28.
    */
   public TileInfo getTileInfo(int x, int y){
	   TileInfo rv = null;
	   if(y>=0&&x>=0&&y<mapHeight-cameraY&&x<mapWidth-cameraX){
		   
		   x+=cameraX;
		   y+=cameraY;
		   if(tileLayers[0][y/tileSize][x/tileSize]!=0){
			   tileInfo.type=tileLayers[0][y/tileSize][x/tileSize];
			   tileInfo.position.x=((x/tileSize)*tileSize-cameraX);
			   tileInfo.position.y=((y/tileSize)*tileSize-cameraY);
			   rv=tileInfo;
		   }
	   }
	   return rv;
   }
   /**
    * Clearing visited lets draw spawn every object again when its cells next come into view.
    */
   public void reset(){
	   for(int py = 0;py<mapRows;py++) {
	    	 for(int px = 0;px<mapCols;px++) {
	    		 visited[py][px]=false;
	    	 }
	    }
	    
	    
   }
   /**
    * visited is static, so after this a new TileMap must be built before draw or reset run again.
    */
   public void dispose()
   {
   		Log.log("Deallocating tile map");
   		visited=null;
   		tileLayers=null;
   		tileInfo=null;
   		host=null; 
   }


   /**
    * Clears spawned state and flags World for a reset, then jumps the camera to one of two
    * columns; any other randomInt result leaves cameraX unchanged.
    */
   private void respawn(){
	   reset();
	   World.pendingReset=true;
	   int i1 = Dialogs.randomInt(2);
	   switch(i1){
	   	case 0:
	   		cameraX=tileSize*757;
	   		break;
	   	case 1:
	   		cameraX=tileSize*1493;
	   		break;
	   }
   }
   /**
    * Coordinates are truncated to whole pixels.
    */
   public TileInfo getTileAt(float x, float y){
	   return getTileInfo((int)x, (int)y);
   }
   /**
    * The tile at a screen point when its id is one of the given kinds, else null.
    */
   public TileInfo getTileOf(float x, float y, short[] kinds){
	   TileInfo t = getTileAt(x, y);
	   return t != null && MathUtil.contains(kinds, t.type) ? t : null;
   }
   /**
    * Sets the player's grounded flag (a solid tile just under either bottom corner of its box,
    * whose top and bottom edges are given) and hitObstacle (a blocking obstacle tile in the box).
    */
   public boolean probeGround(float top, float bottom){
	   Skater p = GameScreen.player;
	   // The 1-pixel inset keeps tiles that only touch the box's side edges out of the test.
	   float left = p.bounds.left + 1, right = p.bounds.right - 1;
	   p.grounded = getTileOf(left, bottom + 1, TileInfo.solidTypes) != null
			   || getTileOf(right, bottom + 1, TileInfo.solidTypes) != null;
	   p.hitObstacle = false;
	   // Rows are sampled one tile apart, and the last sample is clamped to bottom - 1 so the
	   // box's lowest row is tested without going below it. Example: top 10, bottom 100, size 64
	   // samples rows 10, 74 and 99.
	   for (float y = top; y < bottom + tileSize; y += tileSize) {
		   float row = Math.min(y, bottom - 1);
		   p.hitObstacle |= getTileOf(left, row, TileInfo.blockingTypes) != null
				   || getTileOf(right, row, TileInfo.blockingTypes) != null;
	   }
	   return p.grounded;
   }
}
