/*
 * Shows the hats page of the store as a pop-up: a background skeleton whose bones mark six slots,
 * with a StoreItem in each slot that previews the player wearing one cap. The constructor loads
 * and centres the background. loadSkeleton, run from onPause, looks up the slot bones, builds one
 * player skeleton per cap from the current skin and creates the items. items is null until then,
 * so show, draw and touch calls need it to have run first. Each frame onShow advances the items
 * and eases the scroll back while no finger is held. The touch handlers track one pointer for drag
 * scrolling and route taps to the back button, the category button and the items.
 */
package com.melrorex.store;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.melrorex.game.Assets;
import com.melrorex.game.Constants;
import com.melrorex.game.GameMain;
import com.melrorex.game.Skater;
import com.melrorex.graphics.Screen;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.tilemap.Button;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;

public class HatsSection extends PopUpScreen implements Screen {

	TextureAtlas hatAtlas;
	SkeletonData hatSkeletonData;
	StoreItem items[];
	SkeletonActor hatsSkeleton;
	/**
	 * Slot bones in the background skeleton; findHatBones looks up only hat1Bone to hat6Bone.
	 */
	Bone hat1Bone;
	Bone hat2Bone;
	Bone hat3Bone;
	Bone hat4Bone;
	Bone hat5Bone;
	Bone hat6Bone;
	Bone hat7Bone;
	Bone hat8Bone;
	Bone hat9Bone;
	Bone hat10Bone;

	private TextureAtlas playerAtlas;
	private SkeletonData playerSkeletonData;
	/**
	 * Rate handed to clampScroll on each onShow call while no pointer is held.
	 */
	private final float animationSpeed =.1f;
	/**
	 * Player previews, one per cap colour, all built from playerAtlas and playerSkeletonData; each
	 * one is shown inside a StoreItem slot.
	 */
	private SkeletonActor noCapSkeleton;
	private SkeletonActor violetSkeleton;
	private SkeletonActor redSkeleton;
	private SkeletonActor greenSkeleton;
	private SkeletonActor blackSkeleton;
	private SkeletonActor yellowSkeleton;

	public HatsSection(int state, com.melrorex.tilemap.Screen parent) {
		super(state, parent);
		loadAssets();
		// Centred on screen here because every item position is later taken from this skeleton's
		// position plus a slot bone's offset.
		hatsSkeleton = new SkeletonActor(this, hatAtlas, hatSkeletonData);
		hatsSkeleton.skeleton.setPosition(GameManager.screenWidth / 2, GameManager.screenHeight / 2);
	}

	private void loadAssets() {
		// Loads only while hatAtlas is null, so a second call on the same instance reuses the
		// atlas and skeleton data.
		if (hatAtlas == null) {
			hatAtlas = Assets.loadAtlas("Images/GUI/storeScreen/hats/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(hatAtlas);
			json.setScale(1f);
			hatSkeletonData = json.readSkeletonData(Gdx.files.internal(
					"Images/GUI/storeScreen/hats/skeleton" + ".json"));
		}
	}


	/**
	 * The names hat1 to hat6 must exist in the background skeleton for createItems to place every
	 * slot.
	 */
	private void findHatBones() {
		hat1Bone = hatsSkeleton.skeleton.findBone("hat1");
		hat2Bone = hatsSkeleton.skeleton.findBone("hat2");
		hat3Bone = hatsSkeleton.skeleton.findBone("hat3");
		hat4Bone = hatsSkeleton.skeleton.findBone("hat4");
		hat5Bone = hatsSkeleton.skeleton.findBone("hat5");
		hat6Bone = hatsSkeleton.skeleton.findBone("hat6");
	}


	private void createItems() {
		String animationNames[] = { "coming", "default", "going", null };

		// Each slot sits at the bone's offset added to the background position, with the bone Y
		// negated: a bone at (100, 50) on a skeleton at (400, 240) gives (500, 190). Every item
		// loops Constants.skatingAnim on its preview and gets no image icon.
		StoreItem item1 = StoreItem.createInSlot(10, hat1Bone.getX() + hatsSkeleton.skeleton.getX(),
				-hat1Bone.getY() + hatsSkeleton.skeleton.getY(), this, noCapSkeleton, Constants.skatingAnim, new String [] {"cap"},"cap");
		StoreItem item2 = StoreItem.createInSlot(30, hat2Bone.getX()+ hatsSkeleton.skeleton.getX(),
				-hat2Bone.getY() + hatsSkeleton.skeleton.getY(),
				this,greenSkeleton, Constants.skatingAnim,new String []{Store.getDescription(30)},"Hat");

		StoreItem item3 = StoreItem.createInSlot(32, hat3Bone.getX()+ hatsSkeleton.skeleton.getX(),
				-hat3Bone.getY() + hatsSkeleton.skeleton.getY(),
				this, blackSkeleton, Constants.skatingAnim,new String []{Store.getDescription(32)},"wig");
		StoreItem item4 = StoreItem.createInSlot(31, hat4Bone.getX()+ hatsSkeleton.skeleton.getX(),
				-hat4Bone.getY() + hatsSkeleton.skeleton.getY(),
				this, yellowSkeleton,Constants.skatingAnim, new String []{"Buy Sembrero"},"Sembrero");

		StoreItem item5 = StoreItem.createInSlot(27, hat5Bone.getX()+ hatsSkeleton.skeleton.getX(),
				-hat5Bone.getY() + hatsSkeleton.skeleton.getY(),
				this,violetSkeleton, Constants.skatingAnim,new String []{"Buy Kasa."},"Kasa");

		StoreItem item6 = StoreItem.createInSlot(29, hat6Bone.getX()+ hatsSkeleton.skeleton.getX(),
				-hat6Bone.getY() + hatsSkeleton.skeleton.getY(),
				this,redSkeleton, Constants.skatingAnim,new String []{"Buy Helmet."},"Helmet");
		// Array order is the layout and scroll order; onResume reads items[0] as the marker for
		// the whole row.
		items = new StoreItem[] {item1,
				item2,item3,item4,item5,item6};
		// Keys are set after creation, on items 1 to 5.
		item1.key = "glide1";
		item2.key = "glide2";
		item3.key = "glide3";
		item4.key = "glide4";
		item5.key = "glide5";
		layoutItems(items);
	}

	public void loadSkeleton() {
		// Order matters: createItems reads the bones from findHatBones and the previews from
		// createSkeletons. Resetting noSelection to 9999 drops any pointer held before the
		// rebuild.
		findHatBones();
		createSkeletons();
		createItems();
		noSelection = 9999;
	}

	public void loadPlayerSkeleton(Skater.SkinStyle style) {
		// The atlas path embeds the skin style while the json is shared by every skin, so each
		// skin's atlas must hold the regions that json names. The 0.15 scale shrinks the player to
		// fit a store slot.
		playerAtlas = Assets.loadAtlas("Images/GameObjects/Player/"+style+"/skeleton.atlas");
		SkeletonJson json = new SkeletonJson(playerAtlas);
		json.setScale(0.15f);
		playerSkeletonData = json.readSkeletonData(Gdx.files.internal("Images/GameObjects/Player/" + "skeleton.json"));
	}

	private void createSkeletons() {
		loadPlayerSkeleton(GameMain.getCurrentSkin());
		
		// Each preview gets a null screen and its own cap skin, while all six read from the same
		// atlas and data.
		noCapSkeleton = new SkeletonActor(null, playerAtlas, playerSkeletonData);
		Skater.applyCapSkin(noCapSkeleton.skeleton,Skater.CapColor.NO_CAP);
		
		violetSkeleton = new SkeletonActor(null, playerAtlas, playerSkeletonData);
		Skater.applyCapSkin(violetSkeleton.skeleton,Skater.CapColor.VOILET);
		
		redSkeleton = new SkeletonActor(null, playerAtlas, playerSkeletonData);
		Skater.applyCapSkin(redSkeleton.skeleton,Skater.CapColor.RED);
		
		greenSkeleton = new SkeletonActor(null, playerAtlas, playerSkeletonData);
		Skater.applyCapSkin(greenSkeleton.skeleton,Skater.CapColor.GREEN);
		
		yellowSkeleton = new SkeletonActor(null, playerAtlas, playerSkeletonData);
		Skater.applyCapSkin(yellowSkeleton.skeleton,Skater.CapColor.YELLOW);
		
		blackSkeleton = new SkeletonActor(null, playerAtlas, playerSkeletonData);
		Skater.applyCapSkin(blackSkeleton.skeleton,Skater.CapColor.BLACK);
	}

	@Override
	public void tick() {

	}

	@Override
	protected void onShow() {
		// Items advance on every call, even mid-drag; clamping runs only with no pointer held, so
		// a finger keeps the row where it was dragged.
		for (StoreItem item : items) {
			item.act();
		}
		if (noSelection == 9999) {
			clampScroll(items, animationSpeed);
		}
	}

	@Override
	protected void drawContent(PolygonSpriteBatch batch) {
		// Background first, then items in array order, so later items cover earlier ones where
		// they overlap.
		SkeletonActor.draw(batch, hatsSkeleton.skeleton);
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
		// Each call rebuilds bones, previews and items from scratch, picking up the current skin
		// and store state.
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
		// 9999 marks that no pointer is held. Only the first finger down is tracked, later ones
		// are ignored until it lifts, and the drag total restarts at 0.
		if (noSelection == 9999) {
			noSelection = pointer;
			lastPointerX = x;
			totalScroll = 0;
		}
	}

	@Override
	public void onTouchUp(int pointer, int x, int y) {
		// A release of the tracked pointer after more than 10 of scroll ends a drag, so buttons
		// and items do not get it as a tap. Other pointers and short moves fall through.
		if (noSelection == pointer) {
			noSelection = 9999;
			if (totalScroll > 10) {
				return;
			}
		}
		// Back and category are tested independently, and every item still receives the tap after
		// them.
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
		// Only the tracked pointer scrolls the row.
		if (noSelection == pointer) {
			dragScroll(x, y, items);
		}
	}

	@Override
	public void onDispose() {
		// items stays null if loadSkeleton never ran, hence the check before disposing.
		if (items != null) {
			for (StoreItem item : items) {
				item.dispose();
			}
		}
		items = null;
		hat1Bone = null;
		hat2Bone = null;
		hat3Bone = null;
		hat4Bone = null;
		hat5Bone = null;
		hat6Bone = null;
		hat7Bone = null;
		hat8Bone = null;
		hat9Bone = null;
		hat10Bone = null;
	}

		@Override
	public boolean onCardChosen(Button button) {
		return true;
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
		for( StoreItem item : items){
			// Rebuilds each item's tip, cost text and slot attachments from current store data.
			item.refreshLabels();
		}
	}

	@Override
	public boolean onCardExited(Button button) {
		StoreScreen.setCurrentState(null);
		return false;
	}
}
