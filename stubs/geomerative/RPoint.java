// Replacement for the geomerative library's RPoint: a point of a shape, as the Varie sketch reads it.
package geomerative;

public class RPoint {

    public float x, y;

    RPoint(float x, float y){
        this.x = x;
        this.y = y;
    }
}
