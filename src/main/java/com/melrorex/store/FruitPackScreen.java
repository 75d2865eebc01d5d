/*
 * Shows the store page of star and combo packs. A fruitPacks skeleton supplies named bones, and
 * each pack becomes a StoreItem at its bone's point, with a preloaded image, a title and usually a
 * description from Store. The constructor loads the skeleton and images; onPause then calls
 * loadSkeleton, which builds the packs array that onShow, drawContent, the touch handlers and
 * refresh read. One tracked pointer scrolls the row, and a release that did not scroll reaches the
 * back button and the packs.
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
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.tilemap.Button;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;

public class FruitPackScreen extends PopUpScreen implements com.melrorex.graphics.Screen {
	StoreItem[] packs;
	SkeletonActor actor;
	private Bone watchAddBone, starPack1Bone, starPack2Bone, starPack3Bone,
			starPack4Bone, starPack5Bone, starPack6Bone, starPack7Bone,
			starPack8Bone, comboPack1Bone, comboPack2Bone, comboPack3Bone;
	/**
	 * loadSkeleton2 loads these at most once per instance.
	 */
	private TextureAtlas atlas3;
	private SkeletonData skeletonData3;
	/**
	 * These are created in the constructor, before createPackButtons hands them to
	 * StoreItem.create.
	 */
	private Image watchAdImage, pack1Image, pack2Image, pack3Image, pack4Image,
			pack5Image, pack6Image, pack7Image, pack8Image, combo1Image,
			combo2Image, combo3Image;

	/**
	 * The skeleton data must exist before the actor is built from it, and centring the actor fixes
	 * the origin for every pack position.
	 */
	public FruitPackScreen(int id, Screen current) {
		super(id, current);
		loadSkeleton2();
		createImages();
		actor = new SkeletonActor(this, atlas3, skeletonData3);
		actor.skeleton.setPosition(GameManager.screenWidth / 2,
				GameManager.screenHeight / 2);
	}

	private void createImages() {
		watchAdImage = new Image("Images/GUI/products/fruitPacks/watchAd.png");
		pack1Image = new Image("Images/GUI/products/fruitPacks/fruitPack1.png");
		pack2Image = new Image("Images/GUI/products/fruitPacks/fruitpack2.png");
		pack3Image = new Image("Images/GUI/products/fruitPacks/fruitpack3.png");
		pack4Image = new Image("Images/GUI/products/fruitPacks/fruitpack4.png");
		pack5Image = new Image("Images/GUI/products/fruitPacks/fruitpack5.png");
		pack6Image = new Image("Images/GUI/products/fruitPacks/fruitpack6.png");
		pack7Image = new Image("Images/GUI/products/fruitPacks/fruitpack7.png");
		pack8Image = new Image("Images/GUI/products/fruitPacks/fruitpack8.png");

		combo1Image = new Image("Images/GUI/products/fruitPacks/comboPack1.png");
		combo2Image = new Image("Images/GUI/products/fruitPacks/comboPack2.png");
		combo3Image = new Image("Images/GUI/products/fruitPacks/comboPack3.png");
	}

	private void loadSkeleton2() {
		if (atlas3 == null) {
			atlas3 = Assets.loadAtlas("Images/GUI/storeScreen/fruitPacks/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(atlas3);
			json.setScale(1f);
			skeletonData3 = json.readSkeletonData(Gdx.files
					.internal("Images/GUI/storeScreen/fruitPacks/skeleton" + ".json"));
		}
	}

	@Override
	public boolean onCardChosen(Button button) {
		return false;
	}

	private void findBones() {
		watchAddBone = actor.skeleton.findBone("watchAdd");
		starPack1Bone = actor.skeleton.findBone("starPack1");
		starPack2Bone = actor.skeleton.findBone("starPack2");
		starPack3Bone = actor.skeleton.findBone("starPack3");
		starPack4Bone = actor.skeleton.findBone("starPack4");
		starPack5Bone = actor.skeleton.findBone("starPack5");
		starPack6Bone = actor.skeleton.findBone("starPack6");
		starPack7Bone = actor.skeleton.findBone("starPack7");
		starPack8Bone = actor.skeleton.findBone("starPack8");
		comboPack1Bone = actor.skeleton.findBone("ComboPack1");
		comboPack2Bone = actor.skeleton.findBone("ComboPack2");
		comboPack3Bone = actor.skeleton.findBone("ComboPack3");
	}

	/**
	 * Runs on each onPause. It deselects the category button, rebuilds the items from the current
	 * bone positions and forgets any tracked pointer.
	 */
	public void loadSkeleton() {
		StoreScreen.categoryButton.deselect();
		findBones();
		createPackButtons();
		noSelection = 9999;

	}

	private void createPackButtons() {
		// Create store items and assign to the array. Also assign description &
		// item title.
		StoreItem[] arr = {
				// Watch ad
				StoreItem.create(
						206,
						watchAddBone.getX() + actor.skeleton.getX(),
						-watchAddBone.getY() + actor.skeleton.getY(), this,
						watchAdImage, null, "Free Stars"),

				StoreItem.create(
						207,
						comboPack1Bone.getX() + actor.skeleton.getX(),
						-comboPack1Bone.getY() + actor.skeleton.getY(), this,
						combo1Image, new String[] { Store.getDescription(207) },
						"Amateur Pack"),

				StoreItem.create(
						208,
						comboPack2Bone.getX() + actor.skeleton.getX(),
						-comboPack2Bone.getY() + actor.skeleton.getY(), this,
						combo2Image, new String[] { Store.getDescription(208) },
						"Expert Pack"),

				StoreItem.create(
						209,
						comboPack3Bone.getX() + actor.skeleton.getX(),
						-comboPack3Bone.getY() + actor.skeleton.getY(), this,
						combo3Image, new String[] { Store.getDescription(209) },
						"Pro Pack"),

				StoreItem.create(
						202,
						starPack1Bone.getX() + actor.skeleton.getX(),
						-starPack1Bone.getY() + actor.skeleton.getY(), this,
						pack1Image, new String[] { Store.getDescription(202) },
						"Handful of Stars"),

				StoreItem.create(
						203,
						starPack2Bone.getX() + actor.skeleton.getX(),
						-starPack2Bone.getY() + actor.skeleton.getY(), this,
						pack2Image, new String[] { Store.getDescription(203) },
						"Pouch of Stars"),

				StoreItem.create(
						204,
						starPack3Bone.getX() + actor.skeleton.getX(),
						-starPack3Bone.getY() + actor.skeleton.getY(), this,
						pack3Image, new String[] { Store.getDescription(204) },
						"Pile of Stars"),

				StoreItem.create(
						205,
						starPack4Bone.getX() + actor.skeleton.getX(),
						-starPack4Bone.getY() + actor.skeleton.getY(), this,
						pack4Image, new String[] { Store.getDescription(205) },
						"Heap of Stars"),

				StoreItem.create(
						210,
						starPack5Bone.getX() + actor.skeleton.getX(),
						-starPack5Bone.getY() + actor.skeleton.getY(), this,
						pack5Image, new String[] { Store.getDescription(210) },
						"Sack of Stars"),

				StoreItem.create(
						211,
						starPack6Bone.getX() + actor.skeleton.getX(),
						-starPack6Bone.getY() + actor.skeleton.getY(), this,
						pack6Image, new String[] { Store.getDescription(211) },
						" Bag of Stars"),
				StoreItem.create(
						212,
						starPack7Bone.getX() + actor.skeleton.getX(),
						-starPack7Bone.getY() + actor.skeleton.getY(), this,
						pack7Image, new String[] { Store.getDescription(212) },
						"Crate of Stars")

		};

		packs = arr;
		// Cost labels are hidden for the watch-ad item and for indices 4 to 9; the combo packs and
		// the last pack, 212, keep theirs.
		packs[0].costLabel.hide();
		packs[4].costLabel.hide();
		packs[5].costLabel.hide();
		packs[6].costLabel.hide();
		packs[7].costLabel.hide();
		packs[8].costLabel.hide();
		packs[9].costLabel.hide();

		// Only five items get a key: packs[4], id 202, gets "fp1", up to packs[7], id 205, which
		// gets "fp4".
		packs[0].key = "watchad";
		packs[4].key = "fp1";
		packs[5].key = "fp2";
		packs[6].key = "fp3";
		packs[7].key = "fp4";

		layoutItems(packs);
	}

	@Override
	protected void onShow() {
		actor.update();
		for (StoreItem item : packs) {
			item.act();
		}
		// Scroll is clamped only while no pointer holds the row, so an active drag is not pulled
		// back.
		if (noSelection == 9999)
			clampScroll(packs, 0.1f);
	}

	@Override
	protected void drawContent(PolygonSpriteBatch batch) {
		SkeletonActor.draw(batch, actor.skeleton);
		for (StoreItem item : packs) {
			item.draw(batch);
		}
	}

	/**
	 * This page fills no shared StoreScreen panels, so nothing is cleared here.
	 */
	@Override
	public void onHide() {
	}

	@Override
	public void onPause() {
		loadSkeleton();
	}

	@Override
	public void onTouchDown(int pointer, int x, int y) {
		// A new touch is tracked only when none is, which resets the start x and the scroll
		// distance.
		if (noSelection == 9999) {
			noSelection = pointer;
			lastPointerX = x;
			totalScroll = 0;
		}
		if (noSelection == 9999) {
			noSelection = pointer;
			lastPointerX = x;
			totalScroll = 0;
		}
	}

	@Override
	public void onTouchUp(int pointer, int x, int y) {
		// A release after more than 10 of scrolling counts as a drag and reaches neither the back
		// button nor the packs.
		if (noSelection == pointer) {
			noSelection = 9999;
			if (totalScroll > 10)
				return;
		}
		if (StoreScreen.backButton.contains(x, y)) {
			onResume();
		}
		for (StoreItem item : packs) {
			item.onClick(x, y);
		}
	}

	@Override
	public void onTouchDragged(int pointer, int x, int y) {
		// Unlike the release handler, this scrolls on a drag from any pointer, not only the
		// tracked one.
		dragScroll(x, y, packs);
	}

	@Override
	public void onResume() {
		GameMain.playClickSound();
		// Going back deselects the category button and moves every item to state 3; checking
		// packs[0] alone suffices because the loop sets all items together.
		StoreScreen.categoryButton.deselect();
		if (packs[0].getState() != 3) {
			for (StoreItem item : packs) {
				item.setState(3);
			}
		}

	}

	@Override
	public void onDispose() {
		actor = null;
		packs = null;
		watchAdImage = null;
		pack1Image = null;
		pack2Image = null;
		pack3Image = null;
		pack4Image = null;

	}

	@Override
	public void tick() {

	}

	@Override
	public void draw(PolygonSpriteBatch batch) {

	}

	@Override
	public boolean collidesWith(Entity entity) {
		return false;
	}

	@Override
	public void onAnimationEnd(int key) {

	}

	@Override
	public void onEvent(int id, float value, String name) {

	}

	@Override
	public boolean onCardExited(Button button) {
		// When the cards have left, null returns to the category grid; the press is reported as
		// unhandled.
		StoreScreen.setCurrentState(null);
		return false;
	}

	@Override
	public void refresh() {
		// Needs the packs that loadSkeleton builds; each item rereads its labels.
		for (StoreItem item : packs) {
			item.refreshLabels();
		}
	}
}
