// Replacement for the PeasyCam library: a camera that looks at the origin from a distance. Dragging
// the mouse orbits it around the origin, and the mouse wheel moves it nearer or farther.
package peasy;

import processing.core.PApplet;
import processing.event.MouseEvent;

public class PeasyCam {

    private final PApplet p;
    private double distance;
    private float yaw, pitch;
    private int lastX, lastY;

    public PeasyCam(PApplet p, double distance){
        this.p = p;
        this.distance = distance;
        p.registerMethod("pre", this);
        p.registerMethod("mouseEvent", this);
    }

    public void pre(){
        float d = (float) distance;
        // The up vector turns with the pitch, so the camera can go over the top.
        p.camera(d * PApplet.sin(yaw) * PApplet.cos(pitch), -d * PApplet.sin(pitch), d * PApplet.cos(yaw) * PApplet.cos(pitch),
                 0, 0, 0,
                 PApplet.sin(yaw) * PApplet.sin(pitch), PApplet.cos(pitch), PApplet.cos(yaw) * PApplet.sin(pitch));
    }

    public void mouseEvent(MouseEvent e){
        if(e.getAction() == MouseEvent.DRAG){
            // A drag across the whole width turns the camera once around.
            yaw -= PApplet.TWO_PI * (e.getX() - lastX) / p.width;
            pitch += PApplet.TWO_PI * (e.getY() - lastY) / p.width;
        }else if(e.getAction() == MouseEvent.WHEEL){
            distance *= Math.pow(1.1, e.getCount());
        }
        lastX = e.getX();
        lastY = e.getY();
    }
}
