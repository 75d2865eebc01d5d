/*
 * Shows the avatar-selection page of the store. A layout skeleton supplies the skin1 to skin6 bone
 * positions, and one StoreItem per character is placed on those points, each showing a player
 * skeleton with a given skin and cap. onPause must run first, because createAvatars builds the
 * shared StoreScreen panels and the avatars array that onShow, drawContent, the touch handlers and
 * refresh all read. onHide clears those panels, so a later onPause rebuilds them. A touch that
 * scrolled the row is kept apart from a tap, which reaches the back button, the category button
 * and the items.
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
import com.melrorex.game.Skater.CapColor;
import com.melrorex.game.Skater.SkinStyle;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.store.popup.BasePopup;
import com.melrorex.tilemap.Button;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Screen;

public class CharacterSelectScreen extends PopUpScreen implements com.melrorex.graphics.Screen {
	SkeletonActor actorOne, actorTwo, actorThree, actorFour;
	SkeletonActor avatarActor;

	/**
	 * These layout bones become the item slots; findSkinBones sets them from avatarActor, so the
	 * actor must exist first.
	 */
	private Bone skin1Bone, skin2Bone, skin3Bone, skin4Bone, skin5Bone,
			skin6Bone;
	StoreItem[] avatars;
	private TextureAtlas atlas2;
	private SkeletonData skeletonData2;
	/**
	 * These are the root bones of the six preview skeletons, plus selectedRoot for the extra
	 * panel; they are static, so every instance shares and overwrites them.
	 */
	public static Bone noCapRoot, voiletRoot, redRoot, greenRoot, yellowRoot,
			blackRoot, selectedRoot;
	private BasePopup selectedAvatar;

	/**
	 * The skeleton data must load before avatarActor is built from it, and centring the skeleton
	 * fixes the origin for every slot. The cast requires the parent screen to be a StoreScreen.
	 */
	public CharacterSelectScreen(int id, Screen current) {
		super(id, current);
		loadSkeleton();
		panel = (StoreScreen) current;
		avatarActor = new SkeletonActor(null, atlas2, skeletonData2);
		avatarActor.skeleton.setPosition(GameManager.screenWidth / 2,
				GameManager.screenHeight / 2);
	}

	private void findSkinBones() {
		skin1Bone = avatarActor.skeleton.findBone("skin1");
		skin2Bone = avatarActor.skeleton.findBone("skin2");
		skin3Bone = avatarActor.skeleton.findBone("skin3");
		skin4Bone = avatarActor.skeleton.findBone("skin4");
		skin5Bone = avatarActor.skeleton.findBone("skin5");
		skin6Bone = avatarActor.skeleton.findBone("skin6");
	}

	public void loadSkeleton() {
		// The null check loads the atlas and JSON at most once per instance.
		if (atlas2 == null) {
			atlas2 = Assets.loadAtlas("Images/GUI/storeScreen/characters/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(atlas2);
			json.setScale(1f);
			skeletonData2 = json.readSkeletonData(Gdx.files
					.internal("Images/GUI/storeScreen/characters/skeleton" + ".json"));
		}

	}

	/**
	 * Loads one player skeleton per SkinStyle, skin0 to skin5, into the static StoreScreen panels
	 * and gives each a different cap. The pairs are fruitPanel with skin0 and NO_CAP,
	 * utilitiesPanel with skin1 and VOILET, and so on, then each root bone is recorded.
	 */
	private void applySkinColors() {

		StoreScreen.fruitPanel = StoreScreen
				.loadPlayerSkeleton(SkinStyle.skin0);
		StoreScreen.utilitiesPanel = StoreScreen
				.loadPlayerSkeleton(SkinStyle.skin1);
		StoreScreen.charactersPanel = StoreScreen
				.loadPlayerSkeleton(SkinStyle.skin2);
		StoreScreen.starPacksPanel = StoreScreen
				.loadPlayerSkeleton(SkinStyle.skin3);
		StoreScreen.powerUpsPanel = StoreScreen
				.loadPlayerSkeleton(SkinStyle.skin4);
		StoreScreen.hatsPanel = StoreScreen
				.loadPlayerSkeleton(SkinStyle.skin5);

		// Apply hats here
		Skater.applyCapSkin(StoreScreen.fruitPanel.skeleton, CapColor.NO_CAP);
		Skater.applyCapSkin(StoreScreen.utilitiesPanel.skeleton,
				CapColor.VOILET);
		Skater.applyCapSkin(StoreScreen.charactersPanel.skeleton, CapColor.RED);
		Skater.applyCapSkin(StoreScreen.starPacksPanel.skeleton, CapColor.GREEN);
		Skater.applyCapSkin(StoreScreen.powerUpsPanel.skeleton, CapColor.YELLOW);
		Skater.applyCapSkin(StoreScreen.hatsPanel.skeleton, CapColor.BLACK);

		noCapRoot = StoreScreen.fruitPanel.skeleton.findBone("root");
		voiletRoot = StoreScreen.utilitiesPanel.skeleton.findBone("root");
		redRoot = StoreScreen.charactersPanel.skeleton.findBone("root");
		greenRoot = StoreScreen.starPacksPanel.skeleton.findBone("root");
		yellowRoot = StoreScreen.powerUpsPanel.skeleton.findBone("root");
		blackRoot = StoreScreen.hatsPanel.skeleton.findBone("root");
	}

	public void createAvatars() {
		findSkinBones();
		applySkinColors();
		// Each slot is the bone's offset plus the skeleton position, with the bone's y negated.
		// With a screen width of 800 the skeleton x is 400, so a bone at x 120 gives x 520; with a
		// skeleton y of 240, a bone y of 50 gives 190. Custom Character and ted both start at
		// skin1Bone's point.
		StoreItem[] arr = {
				// custom character
				StoreItem.createInSlot(
						13,
						skin1Bone.getX() + avatarActor.skeleton.getX(),
						-skin1Bone.getY() + avatarActor.skeleton.getY(), this,
						null, Constants.skatingAnim,
						new String[] { "Selected" }, "Custom Character"),

				// ted
				StoreItem.createInSlot(0,
						skin1Bone.getX() + avatarActor.skeleton.getX(),
						-skin1Bone.getY() + avatarActor.skeleton.getY(), this,
						StoreScreen.fruitPanel, Constants.skatingAnim,
						new String[] { "TED" }, "ted"),

				// Kenny
				StoreItem.createInSlot(3,
						skin2Bone.getX() + avatarActor.skeleton.getX(),
						-skin2Bone.getY() + avatarActor.skeleton.getY(), this,
						StoreScreen.starPacksPanel, Constants.skatingAnim,
						new String[] { Store.getDescription(3) }, "Kenny"),

				// Clown
				StoreItem.createInSlot(34,
						skin3Bone.getX() + avatarActor.skeleton.getX(),
						-skin3Bone.getY() + avatarActor.skeleton.getY(), this,
						StoreScreen.hatsPanel, Constants.skatingAnim,
						new String[] { Store.getDescription(34) },
						"Clown"),

				// Antonio
				StoreItem.createInSlot(33,
						skin4Bone.getX() + avatarActor.skeleton.getX(),
						-skin4Bone.getY() + avatarActor.skeleton.getY(), this,
						StoreScreen.powerUpsPanel, Constants.skatingAnim,
						new String[] { "Play as Antonio" }, "Antonio"),

				// Monk
				StoreItem.createInSlot(1,
						skin5Bone.getX() + avatarActor.skeleton.getX(),
						-skin5Bone.getY() + avatarActor.skeleton.getY(), this,
						StoreScreen.utilitiesPanel, Constants.skatingAnim,
						new String[] { "Play as Monk." }, "Monk"),
				// Jimmy
				StoreItem.createInSlot(2,
						skin6Bone.getX() + avatarActor.skeleton.getX(),
						-skin6Bone.getY() + avatarActor.skeleton.getY(), this,
						StoreScreen.charactersPanel, Constants.skatingAnim,
						new String[] { "Play as Jimmy." }, "Jimmy") };
		avatars = arr;
		CapColor cap = GameMain.getCurrentHat();
		SkinStyle skin = GameMain.getCurrentSkin();
		
		// The extra panel is built only during the transition and only when the current look
		// differs from skin0 with NO_CAP. Otherwise it is null and slot 0 keeps the skeleton it
		// was created with.
		if (skin != SkinStyle.skin0 || cap != CapColor.NO_CAP) {
			if (StoreScreen.inTransition) {
				StoreScreen.extraPanel = StoreScreen.loadPlayerSkeleton(skin);
				Skater.applyCapSkin(StoreScreen.extraPanel.skeleton, cap);

				avatars[0].slotSkeleton = StoreScreen.extraPanel;
				avatars[0].slotSkeleton.setAnimation(Constants.skatingAnim, true);
				selectedRoot = StoreScreen.extraPanel.skeleton
						.findBone("root");
			} else {
				StoreScreen.extraPanel = null;
			}
		} else {
			StoreScreen.extraPanel = null;
		}
		// With an extra panel, every entry after slot 0 moves right by 200, so ted no longer
		// shares skin1Bone's point with slot 0.
		if (StoreScreen.inTransition) {
			if (StoreScreen.extraPanel != null) {
				for (int i = 1; i < avatars.length; i++) {
					StoreItem item = avatars[i];
					item.setPosition(item.getX() + 200, item.getY());
				}
			}
		}
		initHook();
		layoutItems(avatars);
		// 9999 marks that no pointer is tracked for scrolling; onTouchDown replaces it with the
		// touching pointer.
		noSelection = 9999;
	}

	private void initHook() {

	}

	@Override
	protected void onShow() {
		avatarActor.update();
		for (StoreItem item : avatars) {
			item.act();
		}
		// Scroll is clamped only while no pointer holds the row, so a drag in progress is not
		// pulled back.
		if (noSelection == 9999)
			clampScroll(avatars, 0.1f);
	}

	@Override
	protected void drawContent(PolygonSpriteBatch batch) {
		SkeletonActor.draw(batch, avatarActor.skeleton);
		// Centres the title at 1.5 scale. A text width of 200 gives 150, so on a screen 800 wide
		// xPos = |150 − 400| = 250. With a font height of 40 and a screen height of 480, yPos =
		// |20 − 38.4|, truncated to 18.
		int xPos = (int) Math.abs(
				StoreScreen.storeFont.getWidth("Select Avatar")
						* 1.5f / 2 - GameManager.screenWidth
						/ 2), yPos = (int) Math.abs(StoreScreen.storeFont
				.getHeight() / 2 - GameManager.screenHeight * 0.08f);
		if (StoreScreen.inTransition)
			StoreScreen.storeFont.draw("Select Avatar", batch, xPos, yPos,
					1.5f, 255, 255, 255, 255);
		for (StoreItem item : avatars) {
			item.draw(batch);
		}
	}

	@Override
	public void onHide() {
		// Drops every shared preview panel; only createAvatars rebuilds them.
		StoreScreen.inTransition = false;
		StoreScreen.extraPanel = null;
		StoreScreen.hatsPanel = null;
		StoreScreen.powerUpsPanel = null;
		StoreScreen.starPacksPanel = null;
		StoreScreen.charactersPanel = null;
		StoreScreen.utilitiesPanel = null;
		StoreScreen.fruitPanel = null;

	}

	@Override
	public void onPause() {
		createAvatars();
	}

	@Override
	public void onTouchDown(int pointer, int x, int y) {
		if (selectedAvatar != null) {
			selectedAvatar.touchDown(pointer, x, y);
		}

		// Only the first pointer to touch while none is tracked becomes the scroll pointer.
		if (noSelection == 9999) {
			noSelection = pointer;
			lastPointerX = x;
			totalScroll = 0;
		}
	}

	@Override
	public void onTouchUp(int pointer, int x, int y) {
		// If the tracked pointer scrolled more than 10 before lifting, the release counts as a
		// drag and reaches no button or item.
		if (noSelection == pointer) {
			noSelection = 9999;
			if (totalScroll > 10)
				return;
		}
		if (StoreScreen.backButton.contains(x, y)) {
			onResume();
		}
		// The category button responds only outside the transition.
		if (StoreScreen.categoryButton.contains(x, y)
				&& !StoreScreen.inTransition) {

			GameMain.playClickSound();
			StoreScreen.setCurrentState(StoreScreen.starPacksState);
		}
		if (avatars != null) {
			for (StoreItem item : avatars) {
				item.onClick(x, y);
			}
		}
	}

	@Override
	public void onTouchDragged(int pointer, int x, int y) {
		if (noSelection == pointer) {
			dragScroll(x, y, avatars);
		}
	}

	@Override
	public void onResume() {
		GameMain.playClickSound();
		// During the transition, going back clears the panels through onHide and passes result
		// code 201 to GameMain. Otherwise every item moves to state 3; checking only avatars[0]
		// suffices because the loop sets all items together.
		if (StoreScreen.inTransition) {
			onHide();
			GameMain.handleResultCode(201);
		} else if (avatars[0].getState() != 3) {
			for (StoreItem item : avatars) {
				item.setState(3);
			}
		}
	}

	@Override
	public void onDispose() {
		actorOne = null;
		actorTwo = null;
		actorThree = null;
		actorFour = null;
		avatarActor = null;
		avatars = null;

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
	public boolean onCardChosen(Button button) {
		return false;
	}

	@Override
	public void refresh() {
		for (StoreItem item : avatars) {
			item.refreshLabels();
		}
	}
}
