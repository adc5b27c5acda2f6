/*
 * Runs the started Varie sketch through one test per behaviour: the window, the scene loading, the
 * music, the timeline, the hands, the mouse and the Leap callbacks. The tests run in @Order
 * sequence on one shared sketch, so state one test leaves behind can reach the next, such as MODE,
 * the swapped scenes or the camera. Checks that read or draw sketch state run inside Sketch.frame,
 * so they run on the animation thread between two draw() calls. Hands reach the sketch only
 * through the static LeapMotion.hands list.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.w3c.dom.Node;

import de.voidplus.leapmotion.Hand;
import de.voidplus.leapmotion.LeapMotion;
import geomerative.RG;
import processing.core.PApplet;
import processing.core.PMatrix3D;
import processing.core.PVector;
import processing.event.MouseEvent;
import processing.opengl.PGraphicsOpenGL;

/** What the sketch does, on one sketch started as Varie.main starts it; the last test disposes it. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class VarieTest {

    static Varie s;

    @BeforeAll
    static void start() throws Exception {
        s = Sketch.start();
    }

    @AfterEach
    void noHands(){
        // The hand list is static and read in every frame, so a hand left behind would keep
        // driving MODE, TZ and the hand angles in the next test.
        LeapMotion.hands.clear();
    }

    /**
     * Counts only the element children of the SVG's root element, skipping text and comment nodes,
     * so the result matches the number of top-level groups a scene should build.
     */
    static int topLevelElements(String svg) throws Exception {
        int n = 0;
        for(Node c = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("data", svg))
                .getDocumentElement().getFirstChild(); c != null; c = c.getNextSibling()){
            if(c.getNodeType() == Node.ELEMENT_NODE) n++;
        }
        return n;
    }

    /**
     * One character per finger, thumb first, where '1' means extended and any other character
     * means folded; for example "00111" folds the thumb and index finger and extends the other
     * three.
     */
    static Hand hand(boolean right, String fingers){
        boolean[] extended = new boolean[fingers.length()];
        for(int i = 0; i < extended.length; i++) extended[i] = fingers.charAt(i) == '1';
        return new Hand(right, extended);
    }

    @Test
    @Order(1)
    void startsFullscreenWhiteWithFrameCountInTitle() throws Exception {
        Sketch.frame(() -> {
            assertEquals(s.displayWidth, s.width);
            assertEquals(s.displayHeight, s.height);
            assertTrue(s.g.is3D());
            // 0xFFFFFFFF is opaque white in Processing's ARGB colour ints.
            assertEquals(0xFFFFFFFF, s.get(1, 1));
            String title = ((com.jogamp.newt.Window) s.getSurface().getNative()).getTitle();
            assertEquals(String.format(" [frame %d]   [fps %6.2f]", s.frameCount, s.frameRate), title);
        });
    }

    @Test
    @Order(2)
    void setupLoadsSixScenesOfGroupsFittedToCanvasAndEasing() throws Exception {
        // These sizes come from setup alone, so they are read outside a frame.
        assertEquals(6, s.hshapes.size());
        for(int i = 0; i < 6; i++){
            // Builds the names Song-01.svg to Song-06.svg from i + 1, which works only while the
            // index stays below ten.
            assertEquals(topLevelElements("Song-0" + (i + 1) + ".svg"), s.hshapes.get(i).groups.size());
        }
        Sketch.frame(() -> {
            float maxX = 0, maxY = 0;
            for(Varie.HShape g : s.hshapes.get(1).groups){
                assertFalse(g.points.isEmpty());
                for(PVector p : g.points){
                    maxX = Math.max(maxX, Math.abs(p.x));
                    maxY = Math.max(maxY, Math.abs(p.y));
                }
            }
            // Song-02 is wider than the canvas's shape: it fills the width, to within a sampling step,
            // centred on the origin.
            assertEquals(s.width / 2f, maxX, RG.UNIFORMSTEP);
            // A strict bound: the height is not the side that limits the fit.
            assertTrue(maxY < s.height / 2f);

            Varie.HShape h = s.new HShape1("Song-03.svg");
            Varie.HShape g = h.groups.get(0);
            float scl = g.scl;
            // The expected values are taken before update(), which should move pos 10% of the way
            // to targetPos[0] and ease scl 10% towards 0.5; for example, a scale of 1 becomes
            // 0.95.
            PVector pos = PVector.lerp(g.pos, h.targetPos.get(0), 0.1f);
            h.update();
            assertEquals(PApplet.lerp(scl, 0.5f, 0.1f), g.scl, 1e-5);
            assertEquals(pos, g.pos);

            // the group's points, drawn where they stand, show on the white background
            g.pos = new PVector();
            // Position, angle and scale are reset so the points draw at their own coordinates,
            // seen from z 600 looking at the origin.
            g.ang = new PVector();
            g.scl = 1;
            s.background(360);
            s.camera(0, 0, 600, 0, 0, 0, 0, 1, 0);
            g.show();
            s.loadPixels();
            int drawn = 0;
            // Any pixel that is not opaque white counts as drawn; more than 100 shows that the
            // group rendered.
            for(int c : s.pixels) if(c != 0xFFFFFFFF) drawn++;
            assertTrue(drawn > 100, drawn + " pixels drawn");
        });
    }

    @Test
    @Order(3)
    void musicSetsBandAndGroupTargetsFollowIt() throws Exception {
        assertTrue(s.MP.song.isLooping());
        Set<Float> bands = new HashSet<Float>();
        // Thirty separate frames give the music time to move the band, and the set keeps only
        // distinct values, so more than five shows that BAND follows the song.
        for(int i = 0; i < 30; i++){
            Sketch.frame(() -> {
                // BAND stays within -160 to 160, the sine of the player's band scaled by 160.
                assertEquals(PApplet.sin(s.MP.band) * 160, s.BAND, 1e-3);
                bands.add(s.BAND);
            });
        }
        assertTrue(bands.size() > 5, "BAND values " + bands);
        Sketch.frame(() -> {
            Varie.HShape h = s.new HShape1("Song-05.svg");
            h.run();
            // run() and these checks read BAND inside one frame, so the targets are compared with
            // exact PVector equality.
            assertTrue(h.targetPos.contains(new PVector(0, 0, s.BAND)));
            assertTrue(h.targetRot.contains(new PVector(s.BAND / 400, 0, 0)));
            float den = PApplet.abs(PApplet.sin(s.BAND)), loud = PApplet.abs(s.BAND * 0.2f);
            // Either density formula is accepted, since the test does not fix which one the group
            // uses.
            assertTrue(h.targetDen.contains(den) || h.targetDen.contains(loud), "densities " + h.targetDen);
        });
    }

    @Test
    @Order(4)
    void timelineExpandsThenAdvancesModeAndWrapsWithSongsSwapped() throws Exception {
        Sketch.frame(() -> {
            float startTime = s.startTime;
            Varie.HShape h = s.new HShape1("Song-04.svg");
            // Setting startTime 8 seconds back makes the elapsed time 8, which falls in the
            // expanding phase whatever second() currently is.
            s.startTime = s.second() - 8;
            h.update();
            assertTrue(h.isExpanding);
            for(PVector t : h.targetPos){
                // Each expanding target lies within ±2000 in x and y at depth 800.
                assertTrue(Math.abs(t.x) <= 2000 && Math.abs(t.y) <= 2000 && t.z == 800, t.toString());
            }
            PVector scattered = h.targetPos.get(0).copy();
            // While the scene is expanding, a position request must leave the scattered target
            // untouched.
            h.ChangeOneGroupPosition(0, new PVector(1, 2, 3));
            assertEquals(scattered, h.targetPos.get(0));

            // a negative difference from startTime matches no scheduled second
            s.startTime = s.second() + 1;
            s.MODE = 2;
            // 49 frames since lastFrameCount is one short of what advancing MODE needs; the second
            // pair of updates, at 50 frames, moves it from 2 to 3.
            h.lastFrameCount = s.frameCount - 49;
            h.update();
            assertEquals(2, s.MODE);
            h.lastFrameCount = s.frameCount - 50;
            h.update();
            h.update();
            assertEquals(3, s.MODE);

            // MODE 5 is the last mode: the next update wraps it to 0 and swaps the first and last
            // scenes, so slot 0 now holds Song-06's points and slot 5 holds Song-01's.
            s.MODE = 5;
            h.isMoving2next = false;
            h.update();
            assertEquals(0, s.MODE);
            assertEquals(s.new HShape1("Song-06.svg").groups.get(0).points, s.hshapes.get(0).groups.get(0).points);
            assertEquals(s.new HShape1("Song-01.svg").groups.get(0).points, s.hshapes.get(5).groups.get(0).points);
            // Restores the sketch's own timeline for the later tests.
            s.startTime = startTime;
        });
    }

    @Test
    @Order(5)
    void rightHandMovesAndTurnsSceneLeftHandChangesNothing() throws Exception {
        // A right hand with every finger folded, so no finger pattern changes MODE while it moves
        // the scene.
        Hand right = hand(true, "00000");
        right.position.set(0, 0, 0.5f);
        right.yaw = 30;
        right.roll = 1;
        right.pitch = 2;
        right.grab = 3;
        right.pinch = 4;
        LeapMotion.hands.add(right);
        // The empty frame lets a draw() read the new hand before the next frame checks the
        // results.
        Sketch.frame(() -> {});
        Sketch.frame(() -> {
            // A palm depth of 0.5 gives TZ -500.
            assertEquals(-500, s.TZ, 1e-3);
            Varie.HFLeap l = s.HFL;
            assertArrayEquals(new float[] { 1, 2, 30, 3, 4 },
                              new float[] { l.handRoll, l.handPitch, l.handYaw, l.handGrab, l.handPinch });
            // The matrix is reset first, so m holds only what currentH.run() applies; m02 =
            // sin(30°) = 0.5 shows that the yaw is taken in degrees as a turn about the y axis.
            s.pushMatrix();
            s.resetMatrix();
            s.currentH.run();
            PMatrix3D m = (PMatrix3D) s.getMatrix();
            s.popMatrix();
            assertEquals(PApplet.sin(PApplet.radians(30)), m.m02, 1e-5);
            // The hand moves to (30, 40) for the next frame; handDir (6, 8, 0) is that offset
            // divided by 5.
            right.position.set(30, 40, 0.5f);
        });
        Sketch.frame(() -> {
            assertEquals(new PVector(6, 8, 0), s.HFL.handDir);
            assertEquals(-500, s.TZ, 1e-3);
            // A left hand with a different yaw and depth must leave TZ and handYaw as the right
            // hand set them.
            LeapMotion.hands.set(0, hand(false, "00000"));
            LeapMotion.hands.get(0).yaw = 90;
            LeapMotion.hands.get(0).position.set(0, 0, -0.5f);
        });
        Sketch.frame(() -> {
            assertEquals(-500, s.TZ, 1e-3);
            assertEquals(30, s.HFL.handYaw);
        });
    }

    @Test
    @Order(6)
    void fingerPatternsSetModeOnceASecond() throws Exception {
        // The left hand's "00111" pattern selects mode 3; the loop runs frames for up to 3 seconds
        // because MODE changes at most once a second.
        LeapMotion.hands.add(hand(false, "00111"));
        long end = System.currentTimeMillis() + 3000;
        while(s.MODE != 3 && System.currentTimeMillis() < end) Sketch.frame(() -> {});
        assertEquals(3, s.MODE);
        Sketch.frame(() -> {
            String[] patterns = { "01000", "01100", "00111", "01111", "11111", "10000" };
            for(int i = 0; i < patterns.length; i++){
                LeapMotion.hands.set(0, hand(true, patterns[i]));
                // Setting t to -1 before each draw lets every pattern take effect at once; pattern
                // i selects mode (i + 1) % 6, so "10000" selects 0.
                s.t = -1;
                s.HFL.draw();
                assertEquals((i + 1) % 6, s.MODE, patterns[i]);
            }
            // Without resetting t, a second draw with "11111", which would select 5, leaves MODE
            // at 0.
            LeapMotion.hands.set(0, hand(true, "11111"));
            s.HFL.draw();
            assertEquals(0, s.MODE);
        });
    }

    @Test
    @Order(7)
    void mouseDragOrbitsCameraAndWheelZooms() throws Exception {
        List<PVector> eyes = new ArrayList<PVector>();
        Runnable eye = () -> {
            // The translation column of the inverse camera matrix is the eye position in world
            // space.
            PMatrix3D inv = ((PGraphicsOpenGL) s.g).cameraInv;
            eyes.add(new PVector(inv.m03, inv.m13, inv.m23));
        };
        Sketch.frame(eye);
        s.postEvent(new MouseEvent(null, 0, MouseEvent.PRESS, 0, 100, 100, PApplet.LEFT, 1));
        s.postEvent(new MouseEvent(null, 0, MouseEvent.DRAG, 0, 300, 100, PApplet.LEFT, 1));
        s.postEvent(new MouseEvent(null, 0, MouseEvent.RELEASE, 0, 300, 100, PApplet.LEFT, 1));
        // The empty frame lets the posted events reach the camera before eye() reads it.
        Sketch.frame(() -> {});
        Sketch.frame(eye);
        s.postEvent(new MouseEvent(null, 0, MouseEvent.WHEEL, 0, 300, 100, 0, 2));
        Sketch.frame(() -> {});
        Sketch.frame(eye);
        assertEquals(600, eyes.get(0).mag(), 0.1);
        assertEquals(600, eyes.get(1).mag(), 0.1);
        assertTrue(PVector.angleBetween(eyes.get(0), eyes.get(1)) > 0.5f, eyes.toString());
        // Two wheel steps multiply the distance by 1.1 twice: 600 × 1.21 = 726.
        assertTrue(eyes.get(2).mag() > 700, eyes.toString());
    }

    @Test
    @Order(8)
    void leapCallbacksPrintInitConnectDisconnectExit() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Captures System.out and restores it in the finally block even if dispose() throws.
        System.setOut(new PrintStream(printed, true));
        try{
            // Building an HFLeap inside a frame prints Init and then Connect; disconnect() and
            // dispose() then print Disconnect and Exit.
            Sketch.frame(() -> s.new HFLeap());
            s.leap.disconnect();
            s.dispose();
        }finally{
            System.setOut(out);
        }
        String text = printed.toString();
        int init = text.indexOf("Leap Motion Init"), connect = text.indexOf("Leap Motion Connect");
        assertTrue(init >= 0 && connect > init, text);
        assertTrue(text.indexOf("Leap Motion Disconnect") > connect, text);
        // Exit only has to come after Connect; its order against Disconnect is not checked.
        assertTrue(text.indexOf("Leap Motion Exit") > connect, text);
    }
}
