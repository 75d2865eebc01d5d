/*
 * Builds and drives one store card: a palette skeleton, a looping stars skeleton, an image icon or
 * a preview skeleton in the product area, and title, tip and cost labels. create wires these
 * together, and createInSlot adds the preview skeleton. refreshLabels reads the item's status,
 * purchase and equip state from Store and turns them into label text and into purchaseSlot and
 * equipSlot attachments. Each act call places the icon, preview, stars, title and cost text
 * relative to the card's bones, and draw paints them in a fixed order. A tap inside the card's
 * bounding box moves it to state 2, and onSelected opens the purchase popup.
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
import com.melrorex.store.popup.PurchasePopup;
import com.melrorex.tilemap.Actor;
import com.melrorex.tilemap.SkeletonDrawer;
import com.melrorex.tilemap.TextLabel;
import com.melrorex.tilemap.Vector2;

public class StoreItem extends Actor{
	/**
	 * Replaced by stateFor on each refreshLabels; applySlots maps entries 0 and 1 to a
	 * purchaseSlot attachment and entry 2 to an equipSlot attachment.
	 */
	protected int[] state;
	protected SkeletonActor starsSkeleton;
	protected Bone headerBone;
	public static final String[] animationNames = {"entry", "idle","clicked","exit"};
	public static final String[] equipSlotNames = { null, "equippedGreen", "availableYellow" };
	/**
	 * Indexed by applySlots: 0 to 5 for the buy, upgrade and purchased looks, 6 and 7 for the
	 * unlock looks used while StoreScreen.inTransition is set.
	 */
	public static final String[] purchaseSlotNames = 
		{ "buyGreen", "upgradeGreen", 
		  "buyGray", "upgradeGray",
		  "purchasedYellow","upgradedYellow" ,"unlockGrey","unlockGreen"};
	/**
	 * Static, loaded once by loadAssets and shared by every card.
	 */
	public static TextureAtlas atlas;
	public static SkeletonData skeletonData;
	protected Vector2 origin = new Vector2();
	SkeletonActor slotSkeleton;
	protected Vector2 iconPos = new Vector2();
	protected Vector2 iconSize = new Vector2();
	public Vector2 iconOffset = new Vector2();
	TextLabel costLabel;
	TextLabel tipLabel;
	protected Bone descriptionBone;
	protected Vector2 tipPos = new Vector2();
	protected Vector2 descriptionPos = new Vector2();
	public Vector2 costPos = new Vector2();
	public Vector2 costOffset = new Vector2();
	protected boolean owned;
	protected Vector2 titlePos = new Vector2();
	TextLabel titleLabel;
	String title;
	private float titleScale;
	private int titleWidth;
	protected Bone productsBone;
	String tips[];
	private Image icon;
	PopUpScreen section;
	/**
	 * Static and set to 50 by every constructor; it lifts preview skeletons above the products
	 * bone.
	 */
	private static float slotOffsetY;

	private int slotIndex;
	
	private StoreItem(int itemId) {
		super(itemId);
		slotOffsetY=50;
		titleScale=0.57f;
		titleWidth=150;
		loadAssets();
	}
	
	public static StoreItem create( int itemId,
			float x, float y,
			PopUpScreen section, Image icon,
			String tips[],String title) {
		StoreItem item = new StoreItem(itemId);
		item.setAnimations(animationNames);
		// Each card gets its own skeleton from the shared data. The palette slot shows "panal"
		// during a store transition and "palette" otherwise, chosen once at creation.
		item.skeletonActor = new SkeletonActor(item, atlas, skeletonData);
		if(StoreScreen.inTransition){
			item.skeletonActor.skeleton.setAttachment("palette", "panal");
		}else{
			item.skeletonActor.skeleton.setAttachment("palette", "palette");
		}
		item.skeletonActor.update();
		item.skeletonDrawer = new SkeletonDrawer(item.skeletonActor.skeleton);
		item.setPosition((int)x, (int)y);
		// Without a section the card has no screen, and onSelected opens nothing beyond the base
		// behaviour.
		if (section != null) {
			item.screen = (Screen) section;
			item.section = section;
		}
		item.icon = icon;
		item.headerBone = item.skeletonActor.skeleton.findBone("header");
		item.productsBone = item.skeletonActor.skeleton.findBone("products");
		item.setState(0);
		Assets.loadStoreAssets();
		item.starsSkeleton = new SkeletonActor(item, Assets.storeAtlas, Assets.storeSkeletonData);
		item.starsSkeleton.setAnimation("stars", true);
		item.owned = Store.isHidden(itemId);
		item.descriptionBone = item.skeletonActor.skeleton.findBone("description");
		item.title = title;
		item.tips = tips;
		// titleLabel must exist before refreshLabels, which clears it.
		item.titleLabel = new TextLabel(StoreScreen.storeFont,
				item.titleWidth, 100, title, item.titleScale);
		item.titleLabel.setAlignment(1);
		// refreshLabels runs before act because act reads costLabel's width. The three act passes
		// then place icon, stars, title and cost before the first draw, though while delay is
		// positive each pass only uses up one frame of it.
		item.refreshLabels();
		item.act();
		item.act();
		item.act();
		return item;
	}
	
	public static StoreItem createInSlot( int itemId,
			float x, float y,
			PopUpScreen section, SkeletonActor slotSkeleton, int slotIndex,
			String tips[],String title) {
		// A null icon means draw shows the preview skeleton in the product area instead of an
		// image.
		StoreItem item = create(itemId, x, y, section, null,tips,title);
		item.slotSkeleton = slotSkeleton;
		item.slotIndex = slotIndex;
		if (item.slotSkeleton != null) {
			// The preview sits on the products bone, Y negated as for all bone positions, raised
			// by slotOffsetY: a products bone at (0, 20) on a card at (300, 200) puts it at (300,
			// 230).
			item.slotSkeleton.skeleton.setPosition(item.productsBone.getX() + item.skeletonActor.skeleton.getX(),
					-item.productsBone.getY() + item.skeletonActor.skeleton.getY()+slotOffsetY);
			// slotIndex is handed to setAnimation as the preview's looping animation.
			item.slotSkeleton.setAnimation(slotIndex, true);
		}
		return item;
	}
	
	private void applySlots() {
		// Entries 0 and 1 choose the purchaseSlot attachment: status 0 or 1 uses the buy looks and
		// 2 the upgrade looks. For example, {2, 1, 0} outside a transition gives "upgradeGray".
		// Values outside these cases leave the attachment as it was.
		switch (state[0]) {
			case 0:
			case 1:
				switch (state[1]) {
					case 0:
						if(StoreScreen.inTransition){
							skeletonActor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[7]);
						}else{
							skeletonActor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[0]);
						}
						break;
					case 1:
						if(StoreScreen.inTransition){
							skeletonActor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[6]);
						}else{
							skeletonActor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[2]);
						}
						break;
					case 2:
						skeletonActor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[4]);
						break;
				}
				break;
			case 2:
				switch (state[1]) {
					case 0:
						skeletonActor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[1]);
						break;
					case 1:
						skeletonActor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[3]);
						break;
					case 2:
						skeletonActor.skeleton.setAttachment("purchaseSlot", purchaseSlotNames[5]);
						break;
				}
				break;
		}
		// Equip status 0 clears equipSlot, and 1 and 2 show the green or yellow marker; during a
		// transition 1 and 2 instead clear both slots, overriding the purchase look set above.
		switch (state[2]) {
			case 0:
				skeletonActor.skeleton.setAttachment("equipSlot", equipSlotNames[0]);
				break;
			case 1:
				if(StoreScreen.inTransition){
					skeletonActor.skeleton.setAttachment("equipSlot", null);
					skeletonActor.skeleton.setAttachment("purchaseSlot", null);
				}else{
					skeletonActor.skeleton.setAttachment("equipSlot", equipSlotNames[1]);
				}
			
				break;
			case 2:
				if(StoreScreen.inTransition){
					skeletonActor.skeleton.setAttachment("equipSlot", null);
					skeletonActor.skeleton.setAttachment("purchaseSlot", null);
				}else{
					skeletonActor.skeleton.setAttachment("equipSlot", equipSlotNames[2]);
				}
				break;
		}
		// Runs last, so item 206 always shows "watch" in the purchase slot whatever was chosen
		// above.
		switch (itemId) {
			case 206: 
				skeletonActor.skeleton.setAttachment("purchaseSlot", "watch");
				break;
		}
	}

	
	public static void loadAssets() {
		// Guarded by the static atlas, so the palette is read from disk once for all cards.
		if (atlas == null) {
			atlas = Assets.loadAtlas("Images/GUI/storeScreen/palette/skeleton" + ".atlas");
			SkeletonJson json = new SkeletonJson(atlas);
			json.setScale(1.0f);
			skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GUI/storeScreen/palette/skeleton" + ".json"));
		}
	}

	@Override
	public void act() {
		// While delay is positive nothing else moves and draw skips the card: a delay of 100 takes
		// seven calls to drain, since six leave 0.0004.
		if (delay > 0) {
			// one frame at 60 fps, in milliseconds
			delay -= 16.6666f;
		} else {
			// Bits 4, 8 and 0x10 each gate a separate use of followBone. This method does not
			// clear the flags.
			if (followFlags != 0) {
				if (followBone != null) {
					if ((followFlags & 4) != 0) {
						skeletonActor.skeleton.getRootBone().setScale(followBone.getScaleX(), 
								followBone.getScaleY());
					}
					if ((followFlags & 8) != 0) {
						skeletonActor.skeleton.getRootBone().setRotation(followBone.getRotation());
					}
					if ((followFlags & 0x10) != 0) {
						skeletonActor.skeleton.setColor(followBone.getSkeleton().getColor());
					}
				}
			}
			// The icon is centred horizontally on the products bone, lowered by a quarter of its
			// height, and scaled with the bone.
			if (icon != null) {
				iconPos.x=productsBone.getX() + skeletonActor.skeleton.getX()-icon.getWidth()/2 + iconOffset.x;
				iconPos.y=-productsBone.getY() + skeletonActor.skeleton.getY()-icon.getHeight()/4 + iconOffset.y;
				iconSize.x=productsBone.getScaleX();
				iconSize.y=productsBone.getScaleY();
			}
			// The preview follows the products bone on every call, so card animations carry it
			// along.
			if (slotSkeleton != null) {
				slotSkeleton.update();
				slotSkeleton.skeleton.setPosition(productsBone.getX() + skeletonActor.skeleton.getX(),
						-productsBone.getY() + skeletonActor.skeleton.getY()+slotOffsetY);
				slotSkeleton.skeleton.getRootBone().setScale(productsBone.getScaleX(), productsBone.getScaleY());
			}
			if (starsSkeleton != null) {
				starsSkeleton.skeleton.setPosition(skeletonActor.skeleton.getX(), skeletonActor.skeleton.getY()-30);
				starsSkeleton.update();
			}
			// The card's own animation and the title position advance only while selection is not
			// 9999; when an animation finishes, onAnimationComplete gets its id.
			if (selection != 9999) {
				if (skeletonActor.update()) {
					onAnimationComplete(skeletonActor.currentAnimation);
				}
				skeletonDrawer.update();
				titlePos.x=headerBone.getX() + skeletonActor.skeleton.getX() - titleLabel.width / 2;
				titlePos.y=-headerBone.getY() + skeletonActor.skeleton.getY() + 25;
			}
			// Cost text is centred on the description bone, 20 above it plus costOffset, and
			// scales with the bone's X scale.
			if (descriptionBone != null) {
				costPos.x=descriptionBone.getX() + skeletonActor.skeleton.getX() - costLabel.width / 2 + costOffset.x;
				costPos.y=-descriptionBone.getY() + skeletonActor.skeleton.getY() + costOffset.y + 20;
				costLabel.scale=descriptionBone.getScaleX();
			}
		}
	}

	@Override
	public void draw(PolygonSpriteBatch batch) {
		if (delay > 0) return;
		// Draw order is card, stars, icon, drawer attachments, preview, cost, then title, so later
		// layers cover earlier ones.
		SkeletonActor.draw(batch, skeletonActor.skeleton);
		if (starsSkeleton != null) {
			SkeletonActor.draw(batch, starsSkeleton.skeleton);
		}
		if (icon != null) {
			Image.draw(batch,
					icon, 
					iconPos.x,
					iconPos.y,
					icon.getWidth() / 2, icon.getHeight() / 2,
					0, 
					iconSize.x,
					iconSize.y
					);
		}
		skeletonDrawer.draw(batch, Vector2.ZERO);
		if (slotSkeleton != null) {
			SkeletonActor.draw(batch, slotSkeleton.skeleton);
		}
		// Cost text is drawn only once tipLabel exists, which refreshLabels creates for ids of 0
		// and up.
		if (tipLabel != null) {
			costLabel.draw(batch, costPos.x, costPos.y);
		}
		if (titleLabel != null) {
			titleLabel.draw(batch, titlePos.x, titlePos.y);
		}
	}

	@Override
	public boolean onClick(int x, int y) {
		// Only a hit on the box named "boundingbox" counts; the result tells the caller whether
		// this card took the tap.
		String collision = skeletonDrawer.findBoundingBox(x, y);
		boolean collided = "boundingbox".equals(collision);
		if (collided) {
			setState(2);
			GameMain.playClickSound();
		}
		return collided;
	}
	
	public void refreshLabels(){
		// Negative ids are cards without store data: both slots are cleared and the cost label is
		// empty.
		if ( itemId < 0 ) {
			skeletonActor.skeleton.setAttachment("equipSlot", null);
			skeletonActor.skeleton.setAttachment("purchaseSlot", null);
			costLabel = new TextLabel(StoreScreen.storeFont, 150, 150, "", 1);
		}else{
			state = stateFor(itemId);
			String cost = Store.getPriceLabel(itemId)+"";
			// level is one above the store count. Tips are read at that index, clamped to the last
			// entry, so with two tips and a count of 0 the second tip shows.
			int level = Store.getCount(itemId) + 1;
			String tip = null;

			if(tips!=null&&
					tips.length>0){
				if(level>=tips.length){
					tip= ""+tips[tips.length-1];
				}else{
					tip= ""+tips[level];
				}
			}else{
				tip = "";
			}

			titleLabel.clear();
			tipLabel = new TextLabel(StoreScreen.storeFont, 
					300, 140,
					tip,0.7f);
			tipLabel.setAlignment(1);
			String t= "";
			// For status 2 a level line is added: with a count of 1 and a price of 500 the level
			// goes from 2 to 3, giving "Level:3" then "Cost:500". A price containing -1 keeps
			// "Level:2" and adds no cost line.
			if(state[0] == 2){
				if(cost.contains("-1")){
					t += "Level:"+level+"\n";
				}else{
					level++;
					t += "Level:"+level+"\n";
				}
			}else{
				t += "" + " \n";
			}
			if(!cost.contains("-1")){

				// A price of a single space replaces all the text with a space, and "Free"
				// replaces the level line with a blank line above "Free".
				if (cost.equalsIgnoreCase(" ")) {
					t=(" ");	
				}else if(cost.equalsIgnoreCase("Free")) {
					t ="\n" + cost;	
				}else{
					t +="Cost:" + cost;	
				}

			}
			costLabel = new TextLabel(StoreScreen.storeFont, 
					150, 150,
					t,0.9f);
			// Text that wraps past two lines at scale 0.9 is rebuilt at 0.8 in the same 150 wide
			// box.
			if( costLabel.layout.lineCount() > 2){
				costLabel = new TextLabel(StoreScreen.storeFont, 
						150, 150,
						t,0.8f);

			}
			costLabel.setAlignment(1);
			// Slot attachments are applied last, from the state read above.
			applySlots();
		}
		
	}
	
	// item status, purchase status, equip status
	public int[] stateFor(int itemId) {
		// Builds a new array on each call, so an earlier state array is not changed.
		return new int[] { Store.getItemStatus(itemId), Store.getPurchaseStatus(itemId), Store.getEquipStatus(itemId) };
	}
		
	@Override
	public void onSelected() {
		super.onSelected();
		// Item 206 goes straight to Store.purchase with a popup. Other items open an overlay popup
		// only when they belong to a section, built with the tip and cost boxes when tips are
		// given.
		switch (itemId) {
			case 206: 
				Store.purchase(itemId, PurchasePopup.createWithBoxes(itemId, section, tipLabel, costLabel.getBox()));
				break;
			default:
				if ( section != null ) {
					if(tips!=null&&
				       tips.length>0){
						StoreScreen.setOverlay(PurchasePopup.createWithBoxes(itemId, section, tipLabel, costLabel.getBox()));
					}else{
						StoreScreen.setOverlay(PurchasePopup.create(itemId, section));
					}
				}
				break;
		}
	}

}
