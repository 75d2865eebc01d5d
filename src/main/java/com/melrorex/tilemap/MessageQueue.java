/*
 * Shows short floating texts that grow, move and shrink over their lifetime before being removed.
 * Callers add messages with show(), then each frame call update(), which moves and expires them,
 * and draw(), which computes a size from the elapsed time and renders centred text. Font and size
 * factor depend on GameScreen.gameMode and on a few specific texts, and draw() can change the
 * shared scale field that later messages read. Expiring "+10" and "+100" messages add their value
 * to LevelInfo.score.
 */
package com.melrorex.tilemap;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.melrorex.util.Dialogs;
import com.melrorex.util.Log;
import com.melrorex.game.GameMain;
import com.melrorex.game.GameScreen;
import com.melrorex.game.LevelInfo;

public class MessageQueue {

    public Font font;

    /**
     * Factor that controls how quickly messages reach full size; it is set to 1.5 in mode 601 and
     * 1 otherwise, and draw() temporarily sets it to 10 for "GO!!" and "HighScore".
     */
    private float scale;

    public Array<Message> messages;

    /**
     * Target point, in the same thousandths units as message positions, toward which non-special
     * messages move during the second half of their life in mode 602.
     */
    Vector2 drift = new Vector2(GameMain.scaleWidth(8)*1000,GameMain.scaleHeight(5)*1000);

    public MessageQueue(){
        messages = new Array<Message>();
        updateScale();
    }

    private void updateScale(){
        if (GameScreen.gameMode == 601)
            scale = 1.5f;
        else scale = 1f;
    }

    public void show(String text, int duration, Vector2 position, Vector2 velocity, boolean persistent){
        Message m = new Message(text, duration, position,velocity, persistent);
        messages.add(m);

        // "GO!!" and "HighScore" set this queue's font, while the mode-based cases assign the font
        // through World.messages.
        if (text.equals("GO!!") || text.equals("HighScore"))
            font = GameMain.checkpointFont;
        else if (GameScreen.gameMode == 601) World.messages.font = GameMain.checkpointFont;
        else if (GameScreen.gameMode == 602) World.messages.font = GameMain.gameplayFont;

        dirty = false;
    }


    /**
     * Colour drawn with every message; it starts as white, and only mode 601 changes it, so other
     * modes reuse whatever was last set.
     */
    public int colorR = 255;
    public int colorG = 255;
    public int colorB = 255;




    public void update(){

        for(int i = 0; i<messages.size;i++) {
            Message msg = messages.get(i);
            // Elapsed time is measured with Dialogs.currentTime() against the startTime recorded
            // when the message was created.
            long delta = Dialogs.currentTime() - msg.startTime;

            if (delta > msg.durationMs / 2){
                if (GameScreen.gameMode != 602 || msg.text.equals("GO!!") || msg.text.equals("HighScore")){
                    // Velocity is added directly to a position stored in thousandths, so it is
                    // also in thousandths of a pixel per update.
                    msg.position.x += msg.velocity.x ;
                    msg.position.y += msg.velocity.y ;
                }
                else msg.position = Vector2.moveTowards(msg.position,drift, 10000);
            } else {
                msg.position.x += msg.velocity.x;
                msg.position.y += msg.velocity.y;
            }

            if (delta >= msg.durationMs) {
                if (msg.text.equals("+10")) LevelInfo.score +=10;
                else if (msg.text.equals("+100")) LevelInfo.score +=100;
                // The index is decremented after removal so the element that shifts into this slot
                // is not skipped.
                messages.removeIndex(i--);

                if (messages.size > 0) {
                    msg = messages.get(0);
                }
            }
        }
    }

    private boolean dirty;



    public void draw(PolygonSpriteBatch b){
        for (int i = 0; i < messages.size; i++) {
            Message msg = messages.get(i);

            // Without a font nothing in the queue is drawn this frame; the loop stops at the first
            // message.
            if (font == null) {
                Log.log("Warning!!! MessageFont is not set in MessageQueue.cs");
                break;
            }

            long delta = Dialogs.currentTime() - msg.startTime;

            float scale;

            // grows during the first half of the lifetime and shrinks during the second
            if(delta > msg.durationMs / 2){
                // This works out to 2 * remaining * scale / duration; for example, with duration
                // 1000, scale 1 and 750 elapsed, it gives (250 / 1000) * 2 = 0.5.
                scale =((msg.durationMs - delta)/(msg.durationMs/this.scale)*2);
            } else {
                scale = (delta/(msg.durationMs/this.scale)*2);
            }


            if (msg.text.equals("GO!!")){
                // The local size was already computed with the previous factor; this field stays
                // 10 until a later ordinary message calls updateScale.
                this.scale = 10;
                if (scale > 1.8f) scale = 2;
            } else if (msg.text.equals("HighScore")){
                this.scale = 10;
                if (scale > 1.4f) scale = 1.4f;
            } else {
                updateScale();
                // Ordinary messages snap to full size once they exceed 0.9, so the mid-life peak
                // shows at size 1.
                if (scale > 0.9f) {
                    scale = 1;
                }
            }

            updateFont(msg);


            if (GameScreen.gameMode == 601){

                // These warning and penalty texts are drawn red, and every other message is drawn
                // light green.
                if (msg.text.equalsIgnoreCase("Player Should be on Ground") || msg.text.startsWith("Not Enough Stars") || msg.text.equalsIgnoreCase("-150") || msg.text.equalsIgnoreCase("-200")) {
                    colorR = 255;
                    colorG = 0;
                    colorB = 0;
                } else {
                    colorR = 167;
                    colorG = 255;
                    colorB = 100;
                }

                if (scale > 0.4f) {
                    font.draw(msg.text,b,msg.position.x/1000 - font.getWidth(msg.text)*scale/2, msg.position.y/1000,scale, colorR, colorG, colorB, 255);
                } else {
                    font.draw(msg.text,b,msg.position.x/1000  - font.getWidth(msg.text)*scale/2, msg.position.y/1000, scale, colorR, colorG, colorB, 255);
                }
            } else  {
                if (scale < 0.4f) {
                    // Outside mode 601, text never shrinks below 0.4 of its size, so it stays
                    // readable while appearing and fading.
                    scale = 0.4f;
                }
                // The x position is shifted left by half the scaled text width so the text is
                // centred on the message position.
                font.draw(msg.text,b,msg.position.x/1000 - font.getWidth(msg.text)*scale/2, msg.position.y/1000,scale, colorR, colorG, colorB, 255);
            }


        }
    }

    private void updateFont(Message msg) {
        if (msg.text.equals("HighScore") || msg.text.equals("GO!!")) {
            font = GameMain.checkpointFont;
        } else if (msg.text.equals("+10") || msg.text.equals("+100")){
            font = GameMain.gameplayFont;
        }
    }

    public void dispose(){
        // After this, update and draw must not be called, because they iterate over messages.
        messages = null;
        font = null;
    }

}
