// Replacement for the geomerative library's RShape: an SVG element as Batik builds it, with its
// outline in canvas coordinates and its top-level children.
package geomerative;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import org.apache.batik.gvt.CompositeGraphicsNode;
import org.apache.batik.gvt.CompositeShapePainter;
import org.apache.batik.gvt.FillShapePainter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.gvt.ShapeNode;
import org.apache.batik.gvt.ShapePainter;
import org.apache.batik.gvt.StrokeShapePainter;

import processing.core.PApplet;
import processing.core.PGraphics;

/**
 * In this stub, a shape holds either the outline of a Batik shape node, in canvas coordinates,
 * with its plain fill and stroke colours, or the shapes built from a composite node's children.
 * Transforming, bounds, point sampling and drawing all recurse into the children. getPoints walks
 * outlines flattened to within 0.5 px and places a point every RG.step pixels, carrying the
 * leftover distance into the next segment and restarting at each move-to.
 */
public class RShape {

    public RShape[] children = new RShape[0];

    Shape outline;
    Color fill, stroke;

    RShape(GraphicsNode node){
        if(node instanceof CompositeGraphicsNode){
            List<?> kids = ((CompositeGraphicsNode) node).getChildren();
            children = new RShape[kids.size()];
            for(int i = 0; i < children.length; i++){
                children[i] = new RShape((GraphicsNode) kids.get(i));
            }
        }else if(node instanceof ShapeNode){
            ShapeNode s = (ShapeNode) node;
            outline = s.getGlobalTransform().createTransformedShape(s.getShape());
            style(s.getShapePainter());
        }
    }

    private void style(ShapePainter p){
        if(p instanceof CompositeShapePainter){
            for(int i = 0; i < ((CompositeShapePainter) p).getShapePainterCount(); i++){
                style(((CompositeShapePainter) p).getShapePainter(i));
            }
        }else if(p instanceof FillShapePainter && ((FillShapePainter) p).getPaint() instanceof Color){
            fill = (Color) ((FillShapePainter) p).getPaint();
        }else if(p instanceof StrokeShapePainter && ((StrokeShapePainter) p).getPaint() instanceof Color){
            stroke = (Color) ((StrokeShapePainter) p).getPaint();
        }
    }

    void transform(AffineTransform t){
        if(outline != null) outline = t.createTransformedShape(outline);
        for(RShape c : children) c.transform(t);
    }

    Rectangle2D bounds(){
        Rectangle2D b = null;
        if(outline != null){
            // The bounds of the curves themselves, not of their control points.
            Path2D flat = new Path2D.Float();
            flat.append(outline.getPathIterator(null, 0.1), false);
            b = flat.getBounds2D();
        }
        for(RShape c : children){
            Rectangle2D cb = c.bounds();
            if(cb != null) b = b == null ? cb : b.createUnion(cb);
        }
        return b;
    }

    public RPoint getCenter(){
        Rectangle2D b = bounds();
        return new RPoint((float) b.getCenterX(), (float) b.getCenterY());
    }

    // Points every RG.step pixels along each outline of this shape and of all below it.
    public RPoint[] getPoints(){
        List<RPoint> points = new ArrayList<RPoint>();
        sample(points);
        return points.toArray(new RPoint[0]);
    }

    private void sample(List<RPoint> points){
        if(outline != null){
            float[] c = new float[6];
            float x = 0, y = 0, startX = 0, startY = 0, next = 0;
            for(PathIterator it = outline.getPathIterator(null, 0.5); !it.isDone(); it.next()){
                int type = it.currentSegment(c);
                if(type == PathIterator.SEG_MOVETO){
                    x = startX = c[0];
                    y = startY = c[1];
                    next = 0;
                    continue;
                }
                float toX = type == PathIterator.SEG_CLOSE ? startX : c[0];
                float toY = type == PathIterator.SEG_CLOSE ? startY : c[1];
                float len = PApplet.dist(x, y, toX, toY);
                for(; next < len; next += RG.step){
                    points.add(new RPoint(PApplet.lerp(x, toX, next / len), PApplet.lerp(y, toY, next / len)));
                }
                next -= len;
                x = toX;
                y = toY;
            }
        }
        for(RShape c : children) c.sample(points);
    }

    public void draw(){
        draw(RG.parent.g, !RG.ignoreStyles);
    }

    void draw(PGraphics g, boolean styled){
        if(outline != null){
            if(styled){
                if(fill != null) g.fill(fill.getRGB()); else g.noFill();
                if(stroke != null) g.stroke(stroke.getRGB()); else g.noStroke();
            }
            float[] c = new float[6];
            boolean open = false;
            for(PathIterator it = outline.getPathIterator(null, 0.5); !it.isDone(); it.next()){
                int type = it.currentSegment(c);
                if(type == PathIterator.SEG_MOVETO){
                    if(open) g.endShape();
                    g.beginShape();
                    open = true;
                }
                if(type == PathIterator.SEG_CLOSE){
                    g.endShape(PApplet.CLOSE);
                    open = false;
                }else{
                    g.vertex(c[0], c[1]);
                }
            }
            if(open) g.endShape();
        }
        for(RShape c : children) c.draw(g, styled);
    }
}
