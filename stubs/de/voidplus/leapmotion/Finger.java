// Stand-in for the Leap Motion library's Finger.
package de.voidplus.leapmotion;

public class Finger {

    private final boolean extended;

    Finger(boolean extended){
        this.extended = extended;
    }

    public boolean isExtended(){
        return extended;
    }
}
