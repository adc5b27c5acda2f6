// Stand-in for the Leap Motion library and its device, which is not attached here. It calls the
// sketch's callbacks and shows the hands that tests and tries put in front of it.
package de.voidplus.leapmotion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import processing.core.PApplet;

public class LeapMotion {

    // What the one device sees now, shared by every LeapMotion object.
    public static final List<Hand> hands = new CopyOnWriteArrayList<Hand>();

    private final PApplet parent;

    public LeapMotion(PApplet parent){
        this.parent = parent;
        call("leapOnInit");
        call("leapOnConnect");
        parent.registerMethod("dispose", this);
    }

    public ArrayList<Hand> getHands(){
        for(Hand h : hands) h.parent = parent;
        return new ArrayList<Hand>(hands);
    }

    // The device is unplugged.
    public void disconnect(){
        call("leapOnDisconnect");
    }

    public void dispose(){
        call("leapOnExit");
    }

    private void call(String name){
        try{
            parent.getClass().getMethod(name).invoke(parent);
        }catch(NoSuchMethodException e){
            // the sketch has no such callback
        }catch(ReflectiveOperationException e){
            throw new RuntimeException(e);
        }
    }
}
