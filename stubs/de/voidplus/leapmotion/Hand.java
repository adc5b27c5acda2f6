// Stand-in for the Leap Motion library's Hand: the values are what a test or a try sets.
package de.voidplus.leapmotion;

import java.util.ArrayList;
import java.util.List;

import processing.core.PApplet;
import processing.core.PVector;

public class Hand {

    public boolean right;
    public PVector position = new PVector();
    public float roll, pitch, yaw, grab, pinch;
    public final List<Finger> fingers = new ArrayList<Finger>();

    // The sketch that sees the hand, set by LeapMotion.getHands().
    PApplet parent;

    // extended: one value per finger, thumb first.
    public Hand(boolean right, boolean... extended){
        this.right = right;
        for(boolean e : extended) fingers.add(new Finger(e));
    }

    // The palm and the fingertips as points; an extended finger reaches farther.
    public void draw(){
        parent.pushStyle();
        parent.strokeWeight(16);
        parent.point(position.x, position.y, position.z);
        for(int i = 0; i < fingers.size(); i++){
            parent.point(position.x + (i - 2) * 20, position.y - (fingers.get(i).isExtended() ? 60 : 25), position.z);
        }
        parent.popStyle();
    }

    public boolean isRight(){
        return right;
    }

    public float getRoll(){
        return roll;
    }

    public float getPitch(){
        return pitch;
    }

    public float getYaw(){
        return yaw;
    }

    public float getGrabStrength(){
        return grab;
    }

    public float getPinchStrength(){
        return pinch;
    }

    public PVector getPosition(){
        return position.copy();
    }

    public ArrayList<Finger> getFingers(){
        return new ArrayList<Finger>(fingers);
    }
}
