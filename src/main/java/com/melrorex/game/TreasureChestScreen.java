/*
 * Shows a timed treasure chest at an anchor point with a countdown, and plays an open animation
 * over a dimmed screen once a 300-minute cooldown from a saved start time runs out. Static fields
 * (timerExpired, rewardReady, treasureClaimed, startTime, font) are shared by all instances, and
 * resetState clears them. onChestTapped sets revealed and starts the open and award animations.
 * Event 22 then marks the reward ready, rolls a coin amount and saves a new start time. Tapping
 * the coin's bounding box credits stars, shows floating text and returns to the locked view.
 * update must run each frame to advance animations, the message queue and the countdown.
 */
package com.melrorex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.melrorex.tilemap.Button;
import com.melrorex.tilemap.Entity;
import com.melrorex.tilemap.Font;
import com.melrorex.tilemap.GameManager;
import com.melrorex.tilemap.MathUtil;
import com.melrorex.tilemap.MessageQueue;
import com.melrorex.tilemap.Vector2;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Image;
import com.melrorex.util.Log;
import com.melrorex.util.Prefs;
import com.melrorex.graphics.SkeletonActor;
import com.melrorex.util.SoundEffect;

public class TreasureChestScreen extends Entity
{
    public static boolean treasureClaimed;
    public static Font font;
    public static boolean timerExpired;
    public static boolean rewardReady;
    public static long startTime;
    public static final int standAnimKey = Dialogs.toId("tresureBigStand");
    public static final int openAnimKey = Dialogs.toId("tresureBigOpen");
    public static final int openWobbleAnimKey = Dialogs.toId("tresureBigOpenWobble");
    public static final int watchAnimKey = Dialogs.toId("watch");
    /**
     * Static, so each constructor overwrites the anchor for every instance. These screen-based
     * values apply only until the first instance is built.
     */
    public static float anchorX = GameManager.screenWidth * 0.05f;
    public static float anchorY = GameManager.screenHeight * 0.19f;
    int rewardAmount;
    private SkeletonActor coinAnim;
    private SkeletonActor openAnim;
    private TextureAtlas atlas;
    private SkeletonData skeletonData;
    private int rewardType;
    SkeletonActor watchAnim;
    SkeletonActor chestAnim;
    Image rewardPanel, dogtagIcon, lockIcon;
    float minutesLeft;
    int hoursLeft;
    /**
     * Sentinel start time used when no time has been saved. The constructor treats it as an
     * already expired timer, so the first chest can be claimed at once.
     */
    private final int defaultStartTime = 999;
    private final int defaultRewardType = 1;
    FrameTimer wobbleText = new FrameTimer(0.15f);

    Vector2 textOffset = new Vector2(0, 0);
    public boolean revealed = false;
    FrameTimer pulseText;
    private SkeletonActor awardAnim;
    Button progressBar;
    MessageQueue messageQueue;
    private final SoundEffect claimSound;

    FrameTimer claimText;


    public TreasureChestScreen(Vector2 anchor)
    {
        timerExpired = false;
        // The anchor passed in places the chest, watch and button.
        anchorX = anchor.x;
        anchorY = anchor.y;
        // The stored value must parse as a long; if it does not, parseLong throws a
        // NumberFormatException out of the constructor.
        startTime = Long.parseLong(Prefs.get("treasure_chest_start_time", ""+defaultStartTime));
        if (startTime==defaultStartTime)
        {
            timerExpired=true;
        }

        pulseText = new FrameTimer(2);

        loadChestAnims();
        loadWatchAnim();
        // Treasure assets are loaded here, before awardAnim reads Assets.awardRevealAtlas and
        // awardRevealData on the next line.
        Assets.setTreasureLoaded(true);
        Assets.loadTreasureAssets();
        awardAnim = new SkeletonActor(this, Assets.awardRevealAtlas , Assets.awardRevealData);
        awardAnim.skeleton.setPosition(GameManager.screenWidth/2,GameManager.screenHeight/2);
        awardAnim.setAnimation(Dialogs.toId("awardReveal"), false);
        // If the font or any panel image throws, the error is printed and construction goes on.
        // progressBar below then reads rewardPanel's size.
        try{
            font = new Font("/Images/GUI/treasureFont/fonts");
            loadPanels();
        }
        catch (Exception e1){
            e1.printStackTrace();
        }
        // The tap target and panel art are 1.2 times the panel image's size, placed at the anchor.
        progressBar = Button.create(5,(int)anchorX, (int)anchorY, rewardPanel, rewardPanel.getWidth()*1.2f, rewardPanel.getHeight()*1.2f);

        messageQueue = new MessageQueue();
        messageQueue.font = font;
        // Floating reward text is drawn in RGB (167, 255, 100).
        messageQueue.colorR = 167;
        messageQueue.colorG = 255;
        messageQueue.colorB = 100;
        claimSound = new SoundEffect(100, "Audio/pickUps/1upTreasure.ogg", 1);
        claimText = new FrameTimer(2);

    }

    public static void resetState()
    {

        treasureClaimed = false;
        font = null;
        timerExpired = false;
        rewardReady = false;
        startTime = 0;

    }

    private void loadPanels()
    {

        rewardPanel = new Image("Images/GUI/treasureBox/treasurechest_reward_panel");

        dogtagIcon = new Image("Images/GUI/treasureBox/free_dogtags.png");
        lockIcon = new Image("Images/GUI/treasureBox/lock");

    }

    private void loadChestAnims()
    {
        // The atlas and skeleton data are loaded once per instance at 0.2 scale. All three actors
        // below share them but get their own skeletons and animations.
        if (atlas==null)
        {
            atlas = Assets.loadAtlas("Images/GameObjects/PickUps/skeleton.atlas");
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(0.2f);
            skeletonData = json.readSkeletonData(Gdx.files.internal("Images/GameObjects/PickUps/skeleton.json"));
        }
        chestAnim = new SkeletonActor(this, atlas, skeletonData);
        chestAnim.setAnimation(standAnimKey, true);
        openAnim = new SkeletonActor(this, atlas, skeletonData);
        openAnim.skeleton.setPosition(GameManager.screenWidth/2,GameManager.screenHeight*0.8f);
        openAnim.setAnimation(openAnimKey, false);
        coinAnim = new SkeletonActor(this, atlas, skeletonData);
        coinAnim.skeleton.setPosition(GameManager.screenWidth/2,GameManager.screenHeight/2);
    }

    private void loadWatchAnim()
    {

        Assets.setWatchLoaded(true);

        watchAnim = new SkeletonActor(this, Assets.watchAtlas, Assets.watchData);
        // The watch sits 40 to the left of and 17 from the anchor, with its root bone scaled to
        // 0.65.
        watchAnim.skeleton.setPosition(anchorX-40,anchorY-17);

        watchAnim.setAnimation(watchAnimKey, true);
        watchAnim.skeleton.getRootBone().setScale(0.65f);
    }

    @Override
    public void tick()
    {

    }

    @Override
    public void draw(PolygonSpriteBatch batch)
    {

    }

    @Override
    public boolean collidesWith(Entity e)
    {
        return false;
    }

    @Override
    public void onAnimationEnd(int key)
    {

    }

    public void update()
    {
        if (chestAnim!=null)
        {

            chestAnim.update();

        }
        if (revealed)
        {
            awardAnim.update();
            openAnim.update();
            // While revealed, the award skeleton's root bone is forced to scale 2 on every frame.
            awardAnim.skeleton.getRootBone().setScale(2, 2);
            coinAnim.update();
        }

        // claimText runs from the claim tap. When it finishes, it is stopped and any floating text
        // still queued is cleared, which also ends the dimmed view in render.
        if(claimText.tick())
        {
            claimText.stop();
            messageQueue.messages.clear();
        }

        messageQueue.update();
        updateTimer();

    }

    public void render(PolygonSpriteBatch batch)
    {
        // The locked view shows only when nothing is revealed and no claim message is running.
        // Otherwise the screen is dimmed with black at alpha 180. Right after a claim,
        // renderClaimed draws nothing, so only the overlay and the floating text appear.
        if(!revealed && !claimText.isRunning())
        {
            renderClaimable(batch);

        }
        else
        {
            Image.fillRect(batch, 0, 0, GameManager.screenWidth, GameManager.screenHeight, 0, 0, 0,180);
            renderClaimed(batch);
        }
        messageQueue.draw(batch);
    }

    private void renderClaimable(PolygonSpriteBatch batch)
    {
        progressBar.draw(batch);

        float scale=0.6f;
        // Built from updateTimer's split values: 2 hours and 35 minutes gives "2H:35M". It is
        // centred by half its width at the 0.6 draw scale.
        String timeString = hoursLeft+"H:"+((int)(minutesLeft))+"M";
        float lineX = progressBar.getX() + progressBar.width *0.08f- (font.getWidth(timeString))/2*0.6f;
        float lineY = progressBar.getY() - (progressBar.height * 0.31f)-(font.getHeight()/2)*0.6f;

        // Once the timer expires, the countdown is replaced by "Claim Now!", drawn smaller at 0.5
        // and with its own offsets.
        if (timerExpired)
        {
            timeString = "Claim Now!";
            scale = 0.5f;
            lineX = progressBar.getX() + progressBar.width *0.004f- (font.getWidth(timeString))/2*0.5f;
            lineY = progressBar.getY() - (progressBar.height * 0.3f)- (font.getHeight()/2)*0.5f;
        }


        font.draw(timeString, batch, lineX, lineY, scale, 255, 114, 80, 255);

        // The watch and the lock icon appear only while the countdown runs.
        if (!timerExpired && watchAnim!=null)
        {
            SkeletonActor.draw(batch, watchAnim.skeleton);
        }
        // Placed again every frame because the static anchor can change when another instance is
        // built.
        chestAnim.skeleton.setPosition(anchorX, anchorY+10);

        SkeletonActor.draw(batch, chestAnim.skeleton);
        if (!timerExpired)
            Image.draw(batch, lockIcon, (int) (chestAnim.skeleton.getX() - 15.0f), (int) (chestAnim.skeleton.getY() - 18.0f));

        Image.draw(batch,dogtagIcon,progressBar.getX()-dogtagIcon.getWidth()/2,progressBar.getY() + (progressBar.height *0.26f));


    }

    private void renderClaimed(PolygonSpriteBatch batch)
    {
        if (revealed)
        {
            // Before event 22 the open animation shows; after it, the coin and the "CLAIM" label
            // take its place. The award animation draws in both cases.
            if (rewardReady)
            {
                SkeletonActor.draw(batch, coinAnim.skeleton);
                font.draw("CLAIM", batch, (GameManager.screenWidth/2-((font.getWidth("CLAIM"))/2)),(int) (GameManager.screenHeight*0.8f- font.getHeight()/2), 255,255,255,255);
            }


            if (!rewardReady)
                SkeletonActor.draw(batch, openAnim.skeleton);
            SkeletonActor.draw(batch, awardAnim.skeleton);



        }


    }


    @Override
    public void onEvent(int event, final float value, String text)
    {
        // Event 22 readies the reward: the open skeleton moves to screen centre and the coin
        // amount is rolled.
        if (event==22)
        {
            rewardReady = true;
            openAnim.skeleton.setPosition(GameManager.screenWidth/2,GameManager.screenHeight/2);
            coinAnim.skeleton.setToSetupPose();
            rewardAmount = rollCoinReward(Dialogs.randomInt(12));
            // The coin actor was just reset to its setup pose and given a new animation. These
            // updates pose its skeleton before the next render.
            coinAnim.update();
            coinAnim.update();
            // This restarts the 300-minute cooldown from the moment the reward becomes ready, not
            // from the later claim.
            setRewardType(rewardAmount);

        }

    }

    private void setRewardType(int r)
    {
        rewardType = r;
        timerExpired = false;
        saveStartTime();

    }

    private void saveStartTime()
    {
        // Stored as a string under the same key the constructor reads. updateTimer divides the
        // elapsed difference by 1000 and then 60, so it treats the value as milliseconds.
        startTime = Dialogs.currentTime();
        Prefs.put("treasure_chest_start_time", ""+startTime);

        String alarmTime = Prefs.get("treasure_chest_notification_time", "NA");

        // A saved notification time is parsed only when it is not the "NA" default; a non-numeric
        // value would throw here.
        if (!alarmTime.equalsIgnoreCase("NA"))
        {
            Long.parseLong(alarmTime);
        }

    }

    private int rollCoinReward(int chance)
    {
        int coins = 100;

        // The coin loops its "coin" animation while waiting to be tapped.
        coinAnim.setAnimation(Dialogs.toId("coin"), true);

        // A three-way pick gives 100, 150 or 200 coins; any other value keeps the default of 100.
        switch (Dialogs.randomInt(3))
        {
            case 0: coins = 100; break;
            case 1: coins = 150; break;
            case 2: coins = 200; break;
        }
        return coins;
    }

    /**
     * Returns true if the touch point hits one of the active touch areas
     */
    public boolean onTouch(int x, int y)
    {

        String hitName = MathUtil.getHitAttachmentName(x, y, coinAnim);
        // A hit counts only when the attachment under the point on the coin skeleton is named
        // "boundingbox".
        boolean isTreasureClicked = hitName !=null?(hitName.equals("boundingbox")?true:false):false;

        // A claim needs all three flags. It clears them, starts claimText so render keeps the
        // dimmed view until the message ends, and credits the amount through StarCounter.
        if (revealed && isTreasureClicked && rewardReady)
        {


            Log.log("IS_TREASURE_CLICKED");


            GameMain.playClickSound();
            revealed = false;
            timerExpired = false;
            rewardReady = false;
            wobbleText.start();
            claimText.start();
            claimSound.play();
            treasureClaimed = true;
            // The "+amount" text is centred on screen and rises at 700 per unit time for up to
            // 10000 ms, unless claimText ends first and clears it.
            showFloatingText(500, "+"+rewardAmount, GameManager.screenWidth/2, GameManager.screenHeight/2, false,10000);
            StarCounter.earnStars(rewardAmount);

            return true;

        }
        else if (progressBar.contains(x, y) && !revealed)
        {
            onChestTapped();
            GameMain.playClickSound();
            return true;
        }

        return false;

    }


    public void showFloatingText(int delay, String text, float x, float y, boolean allowMultiLineText, int lifeSpanInMillis)
    {
        try
        {
            messageQueue.font = font;
            // Offsets the start by half the text's width and height, so the text is centred on (x,
            // y).
            Vector2 start = new Vector2(x-(font.getWidth(text))/2, y - (font.getHeight()/2));
            Vector2 velocity = new Vector2(0, -700);
            messageQueue.show(text, lifeSpanInMillis, start, velocity, allowMultiLineText);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    public void onChestTapped()
    {
        if (timerExpired==false)
        {
            GameMain.playInsufficientSound();
            // The dialog reuses the hours and leftover minutes computed by updateTimer.
            Dialogs.showDialog(1, "Wait For Treasure Opening", "Treasure will open in  "+hoursLeft+"H :"+ ((int)(minutesLeft))+"M", new String[] {"Ok"});
        }
        else
        {
            revealed = true;
            startReveal();
            claimSound.play();
        }
    }

    public void startReveal()
    {
        openAnim.setAnimation(openAnimKey, false);
        awardAnim.setAnimation(Dialogs.toId("awardReveal"), false);
    }

    private void updateTimer()
    {

        // minutes remaining of the 300 minute cooldown
        minutesLeft = ((300f - (((Dialogs.currentTime()) - startTime)/1000f)/60f));
        // A start time 90 minutes ago leaves 300 - 90 = 210. That gives hoursLeft 3 and
        // minutesLeft 30, pos 210 / 300 = 0.7, and a watch time scale of 0.3.
        if (minutesLeft<=0)
        {
            timerExpired = true;
        }
        hoursLeft = (int) ((minutesLeft/60));
        minutesLeft = (int) (minutesLeft%60);
        // pos is the fraction of the cooldown still left, so the watch animation speeds up as the
        // deadline nears. Once minutesLeft goes negative, pos drops below 0 and the time scale
        // exceeds 1.
        float pos = (hoursLeft*60+minutesLeft)/300f;
        if (watchAnim!=null)
        {

            watchAnim.setTimeScale(Math.abs(1-pos));
            watchAnim.update();
        }

    }


}
