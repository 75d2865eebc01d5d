/*
 * Shows the power-up page of the store as a pop-up laid out like the hats page, but each of its
 * three items shows a flat image icon instead of a player preview. The constructor loads the
 * background skeleton and the icons and centres the background. loadSkeleton, run from onPause,
 * looks up the slot bones and creates the items; items stays null until then, so show, draw and
 * touch calls need it first. onShow also animates the background each frame. Touch handling tracks
 * one pointer for drag scrolling and passes taps to the back button, the category button and each
 * item.
 */
package com.melrorex.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.melrorex.game.Assets;
import com.melrorex.game.GameMain;
import com.melrorex.util.Image;
import com.melrorex.graphics.Screen;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.tilemap.Button;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;

public class PowerUpsSection extends PopUpScreen implements Screen {

	TextureAtlas powerUpAtlas;
	SkeletonData powerUpSkeletonData;
	Bone inAirResistanceBone;
	Bone checkPointBone;
	Bone magnetBone;
	private Bone doubleJumpBone;
	StoreItem[] items;
	SkeletonActor powerUpSkeleton;
	
	/**
	 * loadIcons loads only parachuteIcon, checkpointIcon and doubleJumpIcon; the other icon fields
	 * stay null.
	 */
	Image spareIcon1 ;
	Image spareIcon2;
	Image	parachuteIcon;
	Image	spareIcon3;
	Image	spareIcon4;
	Image	checkpointIcon;
	Image	spareIcon5;
	Image	spareIcon6;
	Image	spareIcon7;
	Image doubleJumpIcon;

	public PowerUpsSection(int state, com.melrorex.tilemap.Screen parent) {
		super(state, parent);
		loadAssets();
		loadIcons();
		// Centred before loadSkeleton runs, because slot positions are derived from this
		// skeleton's position.
		powerUpSkeleton = new SkeletonActor(this, powerUpAtlas, powerUpSkeletonData);
		powerUpSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
	}
	
	
	private void loadIcons() {
		parachuteIcon = new Image("Images/GUI/products/powerUp/parachute.png");
		checkpointIcon = new Image("Images/GUI/products/powerUp/checkpointHealth.png");
		doubleJumpIcon = new Image("Images/GUI/products/powerUp/doubleJump.png");
	}
	private void loadAssets() {
		// Loads only while powerUpAtlas is null on this instance.
		if (powerUpAtlas == null) {
			powerUpAtlas = Assets.loadAtlas("Images/GUI/storeScreen/powerUps/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(powerUpAtlas);
			json.setScale(1f);
			powerUpSkeletonData = json.readSkeletonData(Gdx.files.internal(
					"Images/GUI/storeScreen/powerUps/skeleton" + ".json"));
		}
	}

	public void loadSkeleton() {
		findBones();
		createItems();
		noSelection = 9999;
	}

	private void createItems() {
		String animationNames[] = { "coming", "default", "going", null};
		// Tips are read at the item's level, one above its store count, clamped to the last entry.
		// With a count of 0 the checkpoint item shows its second line and from a count of 3 its
		// fourth; the one-line double jump item always shows its only line.
		StoreItem item1 = StoreItem.create(4, inAirResistanceBone.getX()+ powerUpSkeleton.skeleton.getX(),
				-inAirResistanceBone.getY() + powerUpSkeleton.skeleton.getY(), this,
				parachuteIcon, new String []{"time to stay in air.","time to stay in air."},"STUNT TIME");
		StoreItem item2 = StoreItem.create(9, checkPointBone.getX()+ powerUpSkeleton.skeleton.getX(),
				-checkPointBone.getY() + powerUpSkeleton.skeleton.getY(), 
				this, checkpointIcon, new String [] {
				"Receive 10 stars everytime you reach checkpoint.",
				"Receive 20 stars everytime you reach checkpoint.",
				"Receive 50 stars everytime you reach checkpoint.",
				"Receive 100 stars everytime you reach checkpoint."
		},"CHKPT HEALTH ");
		StoreItem item3 = StoreItem.create(16, doubleJumpBone.getX() + powerUpSkeleton.skeleton.getX(),
				-doubleJumpBone.getY() + powerUpSkeleton.skeleton.getY(), 
				this, doubleJumpIcon, new String  [] {"Allows you to jump twice."},"Double Jump");
		// Array order gives layout order, and items[0] stands for the row in onResume.
		items = new StoreItem[] {item1,item2,item3};
		item1.key ="inAirResistance";
		item2.key = "checkpointStars";
		item3.key = "doubleJump";
		layoutItems(items);
	}


	private void findBones() {
		// Bone names must match the background skeleton exactly for createItems to place each
		// item.
		inAirResistanceBone = powerUpSkeleton.skeleton.findBone("inAirResistance");
		magnetBone = powerUpSkeleton.skeleton.findBone("MagnetDuration");
		checkPointBone = powerUpSkeleton.skeleton.findBone("CheckPointStars");
		doubleJumpBone = powerUpSkeleton.skeleton.findBone("doubleJump");
	}

	@Override
	public void tick() {

	}

	@Override
	protected void onShow() {
		// The background skeleton is advanced first, then each item; clamping at a rate of 0.1
		// runs only while no pointer is held.
		powerUpSkeleton.update();
		for (StoreItem item : items) {
			item.act();
		}
		if (noSelection == 9999) {
			clampScroll(items, 0.1f);
		}
	}

	@Override
	protected void drawContent(PolygonSpriteBatch batch) {
		SkeletonActor.draw(batch, powerUpSkeleton.skeleton);
		for (StoreItem item : items) {
			item.draw(batch);
		}
	}

	@Override
	public boolean collidesWith(Entity other) {
		return false;
	}

	@Override
	public void onHide() {

	}

	@Override
	public void draw(PolygonSpriteBatch batch) {
	}

	@Override
	public void onPause() {
		// Each call rebuilds bones and items from scratch, picking up current store data.
		loadSkeleton();
	}

	@Override
	public void onAnimationEnd(int key) {

	}

	@Override
	public void onEvent(int message, float delay, String argument) {

	}

	@Override
	public void onTouchDown(int pointer, int x, int y) {
		// 9999 marks that no pointer is held; only the first finger down is tracked and the drag
		// total restarts at 0.
		if (noSelection == 9999) {
			noSelection = pointer;
			lastPointerX = x;
			totalScroll = 0;
		}
	}

	@Override
	public void onTouchUp(int pointer, int x, int y) {
		// A release of the tracked pointer after more than 10 of scroll counts as the end of a
		// drag, so no button or item gets it as a tap.
		if (noSelection == pointer) {
			noSelection = 9999;
			if (totalScroll > 10) {
				return;
			}
		}
		if (StoreScreen.backButton.contains(x, y)) {
			onResume();
		}
		if (StoreScreen.categoryButton.contains(x, y)) {
			GameMain.playClickSound();
			StoreScreen.setCurrentState(StoreScreen.starPacksState);
		}
		for (StoreItem item : items) {
			item.onClick(x, y);
		}

	}

	@Override
	public void onTouchDragged(int pointer, int x, int y) {
		if (noSelection == pointer) {
			dragScroll(x, y, items);
		}
	}

	@Override
	public void onDispose() {
		// Drops the references to the background skeleton, the items and the icon fields listed
		// below.
		powerUpSkeleton = null;
		items = null;
		
		spareIcon1 = null ;
		spareIcon2 = null;
		parachuteIcon = null;
		spareIcon3 = null;
		spareIcon4 = null;
		checkpointIcon = null;
		spareIcon5 = null;
		spareIcon6 = null;
		spareIcon7 = null;
		
		
	}

	@Override
	public boolean onCardChosen(Button button) {
		return false;
	}
	@Override
	public void onResume() {
		GameMain.playClickSound();
		// State 3 is applied to every item unless the first is already in it, so a repeated back
		// press only plays the click.
		if (items[0].getState() != 3) {
			for (StoreItem item : items) {
				item.setState(3);
			}
		}
	}

	@Override
	public void refresh() {
		// Rebuilds each item's tip, cost text and slot attachments from current store data.
		for( StoreItem item : items){
	      item.refreshLabels();
		}
	}

	@Override
	public boolean onCardExited(Button button) {
		StoreScreen.setCurrentState(null);
		return false;
	}

}
