/*
 * Moves the player skater frame by frame and keeps it in screen coordinates. tick() zeroes the
 * camera deltas and runs move() while alive. move() ramps speed from pushes or lets friction slow
 * it, applies gravity, then resolves horizontal and vertical tile collisions separately. It then
 * updates grounded, grind and death state, moves the camera, and shifts the skater back by the
 * camera delta it publishes in scrollX/scrollY. Input calls accelerate() and jump(); collisions
 * call die(), which holds until reset(). Animations change only through play(), which never
 * restarts the one already playing.
 */
package com.melrorex.game;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.FloatArray;
import com.esotericsoftware.spine.Skeleton;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.tilemap.AnimState;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.Hitbox;
import com.melrorex.tilemap.TileMap;
import com.melrorex.tilemap.Vector2;
import com.melrorex.tilemap.World;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Prefs;

import java.util.Locale;

/**
 * The player, a Spine skater (state 300, index 0 of World.objects). Its position is the centre of
 * its box on screen; it rolls right at speed pixels a frame and the camera follows it, so each
 * frame's camera move is scrollX/scrollY, which the other entities subtract. isDead() is true from
 * die() until reset(); frameCounter counts the frames since either.
 */
public class Skater extends Entity {

	public enum SkinStyle { skin0, skin1, skin2, skin3, skin4, skin5 }

	public enum CapColor { NO_CAP, VOILET, BLACK, RED, GREEN, YELLOW }

	/**
	 * These are read when a Skater is built: skinStyle picks the atlas folder and capColor the cap
	 * attachment. A change shows only on the next Skater.
	 */
	public static SkinStyle skinStyle = SkinStyle.skin0;
	public static CapColor capColor = CapColor.NO_CAP;
	/**
	 * These are zeroed at the start of every tick and set in move() after the camera moves, so
	 * they stay 0 on frames where the skater is dead.
	 */
	public static float scrollX, scrollY;
	// Stunts done (GameScreen keeps them in prefs) and deaths.
	public static int stuntCount = Integer.parseInt(Prefs.get("global stunt counter", "0"));
	public static int crashCount;
	/**
	 * Static, so isDead() can be called without an instance, and every Skater shares it.
	 */
	private static boolean dead;

	public boolean grounded, hitObstacle, hasFallen, skateSoundPlaying;
	// Frames since the last reset or death, and frames left of the current push.
	public int frameCounter, stepCounter;

	/**
	 * All values are per frame. A push adds PUSH for PUSH_FRAMES frames, so one full push gains
	 * 0.2 * 15 = 3 speed. Friction of 0.02 takes a speed of 10 down to 0 in 500 grounded frames.
	 */
	private static final float GRAVITY = 0.8f, MAX_FALL = 20, MAX_SPEED = 10, PUSH = 0.2f, FRICTION = 0.02f,
			SPRING_FORCE = 20;
	private static final int PUSH_FRAMES = 15;
	private static final int[] grindAnims = { Constants.stunt1Anim, Constants.stunt2Anim, Constants.stunt3Anim,
			Constants.stunt4Anim };
	private static final int[] trickAnims = { Constants.jumpStunt1Anim, Constants.jumpStunt2Anim,
			Constants.jumpStunt3Anim, Constants.jumpStunt4Anim, Constants.jumpStunt5Anim, Constants.jumpStunt6Anim };

	private final GameScreen game;
	private final SkeletonActor actor;
	private final float rootX, rootY;
	private boolean jumping, tricked, grinding;

	public Skater(GameScreen game) {
		this.game = game;
		state = 300;
		actor = new SkeletonActor("Images/GameObjects/Player/" + skinStyle + "/skeleton.atlas",
				"Images/GameObjects/Player/skeleton.json", 1f, this);
		applyCapSkin(actor.skeleton, capColor);
		animator = new AnimState(this, actor);
		// The skater stands one and a half tiles tall, whatever the size of its skeleton.
		float scale = TileMap.tileSize * 1.5f / animator.getHeight();
		actor.skeleton.setScale(scale, -scale);
		// Where the root sits from the centre of the skeleton's bounds, so draw centres them on the box.
		com.badlogic.gdx.math.Vector2 offset = new com.badlogic.gdx.math.Vector2();
		com.badlogic.gdx.math.Vector2 size = new com.badlogic.gdx.math.Vector2();
		actor.skeleton.updateWorldTransform();
		actor.skeleton.getBounds(offset, size, new FloatArray());
		// rootX/rootY offset the skeleton origin from the centre of its bounds, so draw() can
		// place that centre on position.
		rootX = actor.skeleton.getX() - offset.x - size.x / 2;
		rootY = actor.skeleton.getY() - offset.y - size.y / 2;
		position = new Vector2();
		velocity = new Vector2();
		bounds = new Hitbox(this, width, height);
		// Called last, so every field starts from the spawn state.
		reset();
	}

	public static void applyCapSkin(Skeleton skeleton, CapColor color) {
		// The attachment name is the lowercase enum name, such as "red"; NO_CAP passes null to
		// clear the cap slot.
		skeleton.setAttachment("cap", color == CapColor.NO_CAP ? null : color.name().toLowerCase(Locale.ROOT));
	}

	public static boolean isDead() {
		return dead;
	}

	// Stands still at the spawn, alive; the caller places it.
	public void reset() {
		dead = false;
		speed = 0;
		velocity.setPosition(0, 0);
		frameCounter = 0;
		stepCounter = 0;
		grounded = hitObstacle = jumping = tricked = grinding = false;
		scrollX = scrollY = 0;
		play(Constants.spawnAnim, true);
	}

	// One push: speed grows for PUSH_FRAMES frames, up to MAX_SPEED.
	public void accelerate() {
		// This reads as dead || (!grounded && not spawning): a push works on the ground, or while
		// the spawn animation still plays, and never when dead.
		if (dead || !grounded && animator.currentAnimation != Constants.spawnAnim) return;
		// stepCounter is set, not added to, so a second push restarts the 15 frames instead of
		// stacking them.
		stepCounter = PUSH_FRAMES;
		if (!grinding) play(Constants.pushAnim, false);
		// skateSoundPlaying is cleared only in die(), so the skate sound starts once per life.
		if (!skateSoundPlaying) {
			SoundManager.play(Constants.skateSound);
			skateSoundPlaying = true;
		}
	}

	/**
	 * On the ground a jump; in the air, once a jump, a trick, which with the double jump bought
	 * (Constants.jumpsAllowed 2) also jumps again.
	 */
	public void jump(float force) {
		if (dead) return;
		if (grounded) {
			// Negative y is upward here, because screen y grows downward.
			velocity.y = -force;
			grounded = false;
			jumping = true;
			play(Constants.jumpAnim, false);
			SoundManager.play(Constants.jumpSound);
		} else if (!tricked) {
			tricked = true;
			if (Constants.jumpsAllowed == 2) velocity.y = -force;
			play(trickAnims[Dialogs.randomInt(trickAnims.length)], false);
			SoundManager.play(Constants.jumpStuntSound);
			countStunt();
		}
	}

	public boolean isJumping() {
		return jumping;
	}

	public void bounce() {
		velocity.y = -SPRING_FORCE;
		grounded = false;
		jumping = true;
		// A spring resets tricked, so the skater can do another trick on the way up.
		tricked = false;
		play(Constants.jumpAnim, false);
	}

	// Plays the die animation and stops; GameScreen reacts to isDead() and calls reset().
	public void die() {
		// The guard makes the body run once per death, so crashCount counts each crash exactly
		// once until reset().
		if (dead) return;
		dead = true;
		hasFallen = true;
		crashCount++;
		speed = 0;
		velocity.setPosition(0, 0);
		frameCounter = 0;
		stepCounter = 0;
		grinding = false;
		play(Constants.dieAnim, false);
		SoundManager.play(Constants.dieSound);
		SoundManager.stop(Constants.skateSound);
		skateSoundPlaying = false;
	}

	public boolean isStuntState(int animation) {
		return animation == Constants.stunt1Anim || animation == Constants.stunt2Anim
				|| animation == Constants.stunt3Anim || animation == Constants.stunt4Anim
				|| animation == Constants.slopeUpStunt30Anim || animation == Constants.slopeUpStunt45Anim
				|| animation == Constants.slopeDownStunt30Anim || animation == Constants.slopeDownStunt45Anim;
	}

	public boolean isTiltState(int animation) {
		return animation == Constants.slopeUp30Anim || animation == Constants.slopeUp45Anim
				|| animation == Constants.slopeDown30Anim || animation == Constants.slopeDown45Anim;
	}

	@Override
	public void tick() {
		frameCounter++;
		scrollX = scrollY = 0;
		if (!dead) move();
		// Bounds are refreshed even when dead, because collisions read them.
		bounds.update(this, width, height);
		animator.update();
	}

	private void move() {
		TileMap map = game.tileMap;
		float startX = position.x;
		if (stepCounter > 0) {
			stepCounter--;
			// Pushing overrides friction. Friction applies only when grounded, not pushing and not
			// grinding, so a grind keeps its speed.
			speed = Math.min(speed + PUSH, MAX_SPEED);
		} else if (grounded && !grinding) {
			speed = Math.max(speed - FRICTION, 0);
		}
		// A gravityFactor of 0 counts as 1. With factor 1, fall speed grows 0.8 per frame and is
		// capped at 20.
		velocity.y = Math.min(velocity.y + GRAVITY * (Constants.gravityFactor == 0 ? 1 : Constants.gravityFactor), MAX_FALL);

		// Across: ground in front of the box stops it.
		position.x += speed;
		bounds.update(this, width, height);
		// A wall is probed at the box's right edge at three heights, just inside the top, at the
		// centre and just inside the bottom. Ground lower than the whole box still blocks.
		for (float y : new float[] { bounds.top + 1, position.y, bounds.bottom - 1 }) {
			TileInfo wall = map.getTileOf(bounds.right, y, TileInfo.solidTypes);
			if (wall != null) {
				// The box is moved back so its right edge sits 0.01 left of the wall tile's left
				// side. For example, right edge 105 against a wall at 100 moves it 5.01 to the
				// left.
				position.x -= bounds.right - wall.position.x + 0.01f;
				// In the air it may still rise over the ground; on the ground it stops.
				if (grounded) speed = 0;
				bounds.update(this, width, height);
				break;
			}
		}

		// Down onto ground it was above, or up against ground it was below.
		float lastTop = bounds.top, lastBottom = bounds.bottom;
		position.y += velocity.y;
		bounds.update(this, width, height);
		for (float x : new float[] { bounds.left + 1, bounds.right - 1 }) {
			TileInfo tile = map.getTileOf(x, velocity.y > 0 ? bounds.bottom : bounds.top, TileInfo.solidTypes);
			// A landing counts only when the tile's top is at or below the old bottom (with 0.5 of
			// slack), that is, when the skater was above the tile. Otherwise the overlap is left
			// alone.
			if (tile != null && velocity.y > 0 && tile.position.y >= lastBottom - 0.5f) {
				position.y -= bounds.bottom - tile.position.y;
				velocity.y = 0;
			} else if (tile != null && velocity.y < 0 && tile.position.y + TileMap.tileSize <= lastTop + 0.5f) {
				// The ceiling case mirrors the landing: the box is pushed down so its top meets
				// the tile's underside.
				position.y += tile.position.y + TileMap.tileSize - bounds.top;
				velocity.y = 0;
			}
			bounds.update(this, width, height);
		}

		map.probeGround(bounds.top, bounds.bottom);
		if (grounded) {
			// The landing animation plays only when arriving from a jump, not when simply rolling
			// on.
			if (jumping) play(Constants.landingAnim, false);
			jumping = tricked = false;
		}
		// A rail is probed one pixel under the box bottom at the centre x.
		boolean onRail = grounded && map.getTileOf(position.x, bounds.bottom + 1, TileInfo.railTypes) != null;
		// The grind starts only on the frame the skater moves onto a rail, so the overlay, sound
		// and stunt count happen once per rail.
		if (onRail && !grinding) {
			int grind = grindAnims[Dialogs.randomInt(grindAnims.length)];
			play(grind, true);
			game.gameWorld.openOverlay(position.x, bounds.bottom, game, grind, 0);
			SoundManager.play(Constants.railSound);
			countStunt();
		} else if (!onRail && isStuntState(animator.currentAnimation)) {
			play(Constants.skatingAnim, true);
		}
		grinding = onRail;

		// The skater dies on an obstacle hit or once its top passes below the map's bottom edge in
		// screen terms (mapHeight - cameraY).
		if (hitObstacle || bounds.top > map.mapHeight - map.cameraY) {
			die();
			return;
		}

		// The camera keeps the skater a quarter of the screen from the left and between 30% and
		// 70% of its height; a survival wrap jumps to a stretch of map that looks the same.
		int cameraX = map.cameraX, cameraY = map.cameraY;
		float band = GameManager.screenHeight * 0.3f;
		// The arguments are how far the skater sits from its wanted spot. Take screenHeight 480,
		// so band is 144. A y of 100 gives 100 - 144 = -44. A y of 500 gives 500 - 336 = 164. A y
		// of 300 gives max(-36, 0) = 0.
		map.moveCamera(position.x - GameManager.screenWidth / 4f,
				position.y < band ? position.y - band : Math.max(position.y - GameManager.screenHeight + band, 0));
		// During a pending world reset the deltas stay 0, so other entities are not shifted by the
		// jump.
		if (!World.pendingReset) {
			scrollX = map.cameraX - cameraX;
			scrollY = map.cameraY - cameraY;
		}
		// The skater subtracts its own camera delta, keeping position in screen coordinates, where
		// it stays near its wanted spot.
		position.x -= scrollX;
		position.y -= scrollY;
		// velocity.x is the frame's net change in screen x after the scroll. For example, speed 10
		// with the camera moving 10 gives 0.
		velocity.x = position.x - startX;
	}

	private void countStunt() {
		stuntCount++;
		// The "+10" text shows only when gameMode is 602; the count grows in every mode.
		if (GameScreen.gameMode == 602) GameScreen.showFloatingText("+10", position.x, bounds.top, true);
	}

	private void play(int animation, boolean loop) {
		// A looping animation is passed -1 and a play-once animation 1. Asking for the current
		// animation again does nothing.
		if (animator.currentAnimation != animation) animator.setAnimation(animation, loop, loop ? -1 : 1);
	}

	@Override
	public void draw(PolygonSpriteBatch b) {
		actor.skeleton.setPosition(position.x + rootX, position.y + rootY);
		actor.skeleton.updateWorldTransform();
		SkeletonActor.draw(b, actor.skeleton);
	}

	@Override
	public boolean collidesWith(Entity other) {
		// TileObstacle (the kinds with a box) and the obstacle on a barrier.
		if (other.state == 303 || other.state == 308) {
			// hitObstacle is set before die(), so move() also sees the death cause on later frames
			// until reset clears it.
			hitObstacle = true;
			die();
		}
		return false;
	}

	// A play-once animation ended: on the ground the skater rolls on.
	@Override
	public void onAnimationEnd(int animation) {
		// When dead, airborne or grinding, the animation is left as it is.
		if (!dead && grounded && !grinding) play(Constants.skatingAnim, true);
	}

	@Override
	public void onEvent(int value, float f, String s) {
	}
}
