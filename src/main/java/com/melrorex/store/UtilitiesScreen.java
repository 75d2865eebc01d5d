/*
 * Shows a pop-up store page of utility products laid out on a Spine skeleton: the constructor
 * loads the skeleton atlas, the skeleton JSON and the product images, then centers a SkeletonActor
 * on the screen. loadSkeleton, which onPause also calls, reads twelve named bones and builds one
 * StoreItem per bone, placed at that bone's offset from the skeleton, then hands them to
 * layoutItems. The items array is shared by every later step: onShow acts and clamps the scroll,
 * drawContent draws, the touch handlers scroll or click, and onResume and refresh update state and
 * labels. Only one pointer at a time drives drag scrolling, and noSelection holds its id.
 */
package com.melrorex.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.melrorex.util.Image;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.game.Assets;
import com.melrorex.game.GameMain;
import com.melrorex.tilemap.Button;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;

public  class UtilitiesScreen  extends PopUpScreen implements com.melrorex.graphics.Screen
{
	Image 				twoUpImage, fiveUpImage, checkpoint1Image, checkpoint2Image, checkpoint5Image;
	Image 				doubleStarImage, removeAdsImage, unlimitedLivesImage, megaSaleImage;
	Image 				staredTrophyImage, secondChanceImage;
	/**
	 * Filled once by loadSkeleton3; the null check there skips reloading when the atlas is already
	 * set.
	 */
	TextureAtlas	 	atlas4;
	SkeletonData 		skeletonData4;
	/**
	 * Set by findBones; createItems reads each bone's local position to place the matching item.
	 */
	Bone 				oneUpBone, twoUpBone, fiveUpBone, checkpoint1Bone, checkpoint2Bone, checkpoint5Bone;
	Bone 				doubleStarBone,removeAdsBone, unlimitedLivesBone, megaSaleBone;
	Bone 				starredTrophyBone, secondChanceBone;
	/**
	 * Stays null until loadSkeleton runs createItems, so every method that loops over it needs
	 * that call first.
	 */
	StoreItem[]			items;
	Image 				oneUpImage;
	SkeletonActor		skeleton;

/**
 * Items are not built here; loadSkeleton must be called later to create them.
 */
public UtilitiesScreen(int aPopId, Screen aParentScreen) {
	super(aPopId, aParentScreen);
		// Must come before the SkeletonActor is built, because it fills atlas4 and skeletonData4,
		// which that constructor takes.
		loadSkeleton3();
		loadTextures();	
		skeleton = new SkeletonActor(this, atlas4, skeletonData4);
		// Item positions in createItems are bone offsets added to this centered position.
		skeleton.skeleton.setPosition(GameManager.screenWidth/2 , GameManager.screenHeight/2);
}

/**
 * Each product picture gets its own field, ready for createItems to pass to StoreItem.create.
 */
private void loadTextures (){
	oneUpImage = 		new Image("Images/GUI/products/Utilities/OneUp.png");
	twoUpImage = 		new Image("Images/GUI/products/Utilities/TwoUp.png");
	fiveUpImage = 		new Image("Images/GUI/products/Utilities/FiveUp.png");
	checkpoint1Image = 	new Image("Images/GUI/products/Utilities/checkpt1.png");
	checkpoint2Image = 	new Image("Images/GUI/products/Utilities/checkpt2.png");
	checkpoint5Image = 	new Image("Images/GUI/products/Utilities/checkPt5.png");
	doubleStarImage = 	new Image("Images/GUI/products/Utilities/doubleStar.png");
	removeAdsImage = 	new Image("Images/GUI/products/Utilities/RemoveAds.png");
	unlimitedLivesImage = new Image("Images/GUI/products/Utilities/unlimitedLives.png");
	megaSaleImage = 	new Image("Images/GUI/products/Utilities/megaSale.png");
	staredTrophyImage = new Image("Images/GUI/products/Utilities/staredTrophy.png");
	secondChanceImage = new Image("Images/GUI/products/Utilities/secondChance.png");
}

@Override
public void tick() {}

@Override
public void draw(PolygonSpriteBatch batch) {}

@Override
public boolean collidesWith(Entity aEntity) {
	return false;
}

@Override
public void onAnimationEnd(int key1) {}

@Override
public void onEvent(int key1, float x, final String y) {}
			
private void loadSkeleton3(){
	if( atlas4 == null){
	atlas4 = Assets.loadAtlas("Images/GUI/storeScreen/utilities/skeleton"+".atlas");
	SkeletonJson json = new SkeletonJson(atlas4);
	// A scale of 1 keeps bone coordinates in the units the JSON gives; createItems adds them
	// directly to the skeleton's screen position.
	json.setScale(1f);
	skeletonData4 = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/utilities/skeleton"+".json"));
}}
/**
 * Spine's findBone yields null when no bone has the name, so a bone renamed in the JSON makes
 * createItems fail on that bone's getX.
 */
private void findBones(){
	oneUpBone = 		skeleton.skeleton.findBone("1Up");	
	twoUpBone = 		skeleton.skeleton.findBone("2Up");	
	fiveUpBone = 		skeleton.skeleton.findBone("5Up");	
	checkpoint1Bone = 	skeleton.skeleton.findBone("chkpt1");	
	checkpoint2Bone = 	skeleton.skeleton.findBone("chkpt2");
	checkpoint5Bone = 	skeleton.skeleton.findBone("chkpt5");
	doubleStarBone = 	skeleton.skeleton.findBone("DoubleStars");
	removeAdsBone = 	skeleton.skeleton.findBone("removeAds");
	unlimitedLivesBone = 	skeleton.skeleton.findBone("unlimitedLives");
	megaSaleBone = 		skeleton.skeleton.findBone("MegaSale");
	starredTrophyBone = 	skeleton.skeleton.findBone("StarredTrophy");
	secondChanceBone = 	skeleton.skeleton.findBone("SecondChance");
}
private void createItems(){
	// Some items use these local texts; others take their text from Store.getDescription with the
	// same id they pass to create.
	String[] oneUpDescription 		= {"Gives you 1 additional Life, for next play."};
	String[] twoUpDescription 		= {"Gives you 2 additional Lives, for next play."};
	String[] fiveUpDescription 		= {"Gives you 5 additional Lives, for next play."};
	String[] checkpoint1Description 	= {"Allows you to place 1 checkpoint wherever needed."};
	String[] checkpoint2Description 	= {"Allows you to place 2 checkpoint wherever needed."};
	String[] checkpoint5Description 	= {"Allows you to place 5 checkpoint wherever needed."};
	String[] doubleStarDescription 	= {"Gives you 10 additional iceballs."};
	String[] removeAdsDescription 	= {"Gives you 10 additional boomerangs."};
	String[] megaSaleDescription 	= {"Reduces cost of all store products by half."};
	String[] staredTrophyDescription ={"Gives you 50 stars for each trophy collected."};
	String[] secondChanceDescription = {"Unlock Boss Rush mini game."};
		
	// Bone y is negated before the skeleton y is added; a bone at (100, 50) under a skeleton at
	// (400, 240) gives an item at (500, 190).
	StoreItem oneUpItem= StoreItem.create(17,oneUpBone.getX()  +skeleton.skeleton.getX(), -oneUpBone.getY() + skeleton.skeleton.getY(), this, oneUpImage, oneUpDescription, "1up");
	StoreItem twoUpItem= StoreItem.create(18,twoUpBone.getX()  +skeleton.skeleton.getX(), -twoUpBone.getY() + skeleton.skeleton.getY(), this, twoUpImage, twoUpDescription, "2up");
	StoreItem fiveUpItem= StoreItem.create(19,fiveUpBone.getX()  +skeleton.skeleton.getX(), -fiveUpBone.getY() + skeleton.skeleton.getY(), this, fiveUpImage, fiveUpDescription, "5Up");
		        	   
	StoreItem checkptItem1= StoreItem.create(26, checkpoint1Bone.getX()  +skeleton.skeleton.getX(), -checkpoint1Bone.getY() + skeleton.skeleton.getY(), this, checkpoint1Image, checkpoint1Description, "Check Pt.1");
	StoreItem checkptItem2= StoreItem.create(20,checkpoint2Bone.getX()  +skeleton.skeleton.getX(), -checkpoint2Bone.getY() + skeleton.skeleton.getY(), this, checkpoint2Image, checkpoint2Description, "Check Pt.2");
	StoreItem checkptItem5 = StoreItem.create(22, checkpoint5Bone.getX()  +skeleton.skeleton.getX(), -checkpoint5Bone.getY() + skeleton.skeleton.getY(), this, checkpoint5Image, checkpoint5Description, "Check Pt.5");
	StoreItem doubleStarItem = StoreItem.create(21, doubleStarBone.getX()  +skeleton.skeleton.getX(), -doubleStarBone.getY() + skeleton.skeleton.getY(), this, doubleStarImage, new String[]{Store.getDescription(21)}, "DoubleStar");
	StoreItem removeAdItem = StoreItem.create(201, removeAdsBone.getX()  +skeleton.skeleton.getX(), -removeAdsBone.getY() + skeleton.skeleton.getY(), this, removeAdsImage, new String[]{Store.getDescription(201)}, "Remove Ad");
	StoreItem megaSaleItem = StoreItem.create(25, megaSaleBone.getX()  +skeleton.skeleton.getX(), -megaSaleBone.getY() + skeleton.skeleton.getY(), this, megaSaleImage, new String[]{Store.getDescription(25)}, "Mega Sale");	
	StoreItem staredTrophyItem = StoreItem.create(23, starredTrophyBone.getX()  +skeleton.skeleton.getX(), -starredTrophyBone.getY() + skeleton.skeleton.getY(), this, staredTrophyImage, staredTrophyDescription, "Stared Trophy");
	StoreItem secondChanceItem = StoreItem.create(24, secondChanceBone.getX()  +skeleton.skeleton.getX(), -secondChanceBone.getY() + skeleton.skeleton.getY(), this, secondChanceImage, new String[]{Store.getDescription(24)}, "Second Chance");
	// Created last but placed eighth in the array below, so its draw, click and layout order
	// follows the array, not creation.
	StoreItem unlimitedLivesItem = StoreItem.create(11, unlimitedLivesBone.getX()  +skeleton.skeleton.getX(), -unlimitedLivesBone.getY() + skeleton.skeleton.getY(), this, unlimitedLivesImage, new String[]{Store.getDescription(11)}, "` Lives");		
		      
	// This order fixes the order of drawing, of click tests and of the layout, and it makes
	// oneUpItem the item that onResume checks.
	this.items = new StoreItem[]	{oneUpItem , twoUpItem , fiveUpItem , checkptItem1, checkptItem2, checkptItem5, doubleStarItem,  
							 unlimitedLivesItem,removeAdItem,megaSaleItem, staredTrophyItem, secondChanceItem};
	
	// Keys are set for nine items only; the rest keep whatever StoreItem.create gave them.
	oneUpItem.key = "oneUp";
	twoUpItem.key = "twoUp";
	fiveUpItem.key = "fiveUp";
	checkptItem2.key = "stone";
	checkptItem5.key = "iceball";
	doubleStarItem.key = "boomrang";
	removeAdItem.key = "removeAd";
	megaSaleItem.key = "halfcostStoreitem";
	staredTrophyItem.key = "tensecBonusLevel";
	
	// Runs after the array is filled and keyed, so layoutItems sees all twelve items.
	layoutItems(items);
}

/**
 * findBones must run before createItems because item positions read the bone fields. This call is
 * also what first fills items, so onShow and drawContent must not run before it.
 */
public void loadSkeleton(){
	findBones();
	createItems();
	// 9999 marks that no pointer is being tracked. onShow, onTouchDown and onTouchUp all test
	// for it, so a different sentinel must change in every place.
	noSelection = 9999;
}
@Override
protected void onShow() {
	// Each item acts before the scroll is clamped.
	for (StoreItem items : items){
		items.act();
	}
	// While a pointer is tracked the list follows dragScroll unclamped; clamping with the factor
	// 0.1 resumes only after that pointer is released.
	if (noSelection == 9999) {clampScroll(items, 0.1f);}
}
@Override
protected void drawContent(PolygonSpriteBatch batch) {

	for (StoreItem items : items){
		items.draw(batch);
	}
}
@Override
public void onHide() {}

/**
 * Rebuilds bones and items from the current skeleton and clears any pointer being tracked, which
 * drops a drag in progress.
 */
@Override
public void onPause() {loadSkeleton();}

@Override
public void onTouchDown(int pointer, int x, int y) {
	// Only the first pointer down is tracked; later pointers are ignored until it is released.
	if (noSelection == 9999) {
		noSelection = pointer;
		lastPointerX = x;
		// Resetting here makes the test in onTouchUp measure only this gesture; with a total
		// scroll of 4 the release counts as a tap, with 15 it returns early.
		totalScroll = 0;
	}
}

@Override
public void onTouchUp(int pointer, int x, int y){
	// Releases of pointers that were not tracked skip the scroll test and go straight to the
	// button and item checks.
	if (noSelection == pointer) {
		noSelection = 9999;
		// a scroll, not a tap
		if (totalScroll > 10) return;
	}
	
	// A back press does not return, so the same point is still tested against the category button
	// and every item.
	if (StoreScreen.backButton.contains(x, y)) onResume();

	if (StoreScreen.categoryButton.contains(x, y)){
		GameMain.playClickSound();
		StoreScreen.setCurrentState(StoreScreen.starPacksState);
	}

	for (StoreItem items : items)
		items.onClick(x, y);
}

@Override
public void onTouchDragged(int pointer, int x, int y){
	// Moves from pointers that were not tracked never scroll the list.
	if (noSelection == pointer) dragScroll(x, y, items);
}

@Override
public void onResume() {
	GameMain.playClickSound();
	// Only the first item's state is checked; if it is already 3, the loop is skipped for all
	// items, so items must be built and not empty.
	if (items[0].getState() != 3) for (StoreItem items : items) items.setState(3);
}
	
@Override
public void onDispose(){
	// atlas4, skeletonData4 and the bones are left set; with items null, refresh, onShow,
	// drawContent and onResume must not run after this.
	skeleton= null; items= null; oneUpImage= null; twoUpImage= null; fiveUpImage= null;
	checkpoint1Image= null;checkpoint2Image= null; checkpoint5Image = null;
	doubleStarImage= null; removeAdsImage= null; unlimitedLivesImage = null;
	megaSaleImage= null; staredTrophyImage= null; secondChanceImage= null; 
}
@Override
public boolean onCardChosen(Button button) {
	return false;
}
@Override
public void refresh() {
	for (StoreItem  item : items) {
	 item.refreshLabels();
	}
}
@Override
 public boolean onCardExited(Button button) {
   // Clears the store's current state and, like onCardChosen, reports the event as not handled.
   StoreScreen.setCurrentState(null);
   return false;
}
}
