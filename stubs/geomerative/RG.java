// Replacement for the geomerative library's RG: only what the Varie sketch calls. Batik parses the
// SVG file; RShape keeps its outlines and samples them into points.
package geomerative;

import java.io.InputStream;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.CompositeGraphicsNode;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;

import processing.core.PApplet;
import processing.core.PGraphics;

public class RG {

    // The spacing, in pixels, between the points sampled along an outline.
    public static final float UNIFORMSTEP = 6;

    static PApplet parent;
    static float step = UNIFORMSTEP;
    static boolean ignoreStyles = false;

    public static void init(PApplet p){
        parent = p;
    }

    public static void setPolygonizerStep(float s){
        step = s;
    }

    public static void ignoreStyles(boolean ignore){
        ignoreStyles = ignore;
    }

    // The returned shape's children are the SVG's top-level elements, with their transforms applied.
    public static RShape loadShape(String path){
        try (InputStream in = parent.createInput(path)){
            String uri = new java.io.File(parent.dataPath(path)).toURI().toString();
            SAXSVGDocumentFactory f = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
            BridgeContext ctx = new BridgeContext(new UserAgentAdapter());
            // The root node holds the <svg> element's node, whose children are the top-level elements.
            CompositeGraphicsNode root = (CompositeGraphicsNode) new GVTBuilder().build(ctx, f.createDocument(uri, in));
            return new RShape((GraphicsNode) root.get(0));
        }catch(java.io.IOException e){
            throw new RuntimeException(e);
        }
    }

    // Fits the shape to g's width and height, centred on the origin.
    public static RShape centerIn(RShape shape, PGraphics g){
        java.awt.geom.Rectangle2D b = shape.bounds();
        float s = Math.min(g.width / (float) b.getWidth(), g.height / (float) b.getHeight());
        java.awt.geom.AffineTransform t = java.awt.geom.AffineTransform.getScaleInstance(s, s);
        t.translate(-b.getCenterX(), -b.getCenterY());
        shape.transform(t);
        return shape;
    }

    public static void shape(RShape shape){
        shape.draw(parent.g, false);
    }
}
