import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import processing.core.PApplet;

/** Starts the Varie sketch once, as Varie.main starts it, and runs test code inside its frames. */
public class Sketch {

    static Varie sketch;

    private static final BlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

    static synchronized Varie start() throws Exception {
        if(sketch == null){
            sketch = new Varie();
            sketch.registerMethod("draw", new Sketch());
            PApplet.runSketch(new String[] { "Varie" }, sketch);
            frame(() -> {});
        }
        return sketch;
    }

    /** Runs r after a draw() of the sketch's, on its animation thread, one a frame, and waits for it. */
    static void frame(Runnable r) throws Exception {
        FutureTask<Void> task = new FutureTask<Void>(r, null);
        tasks.add(task);
        task.get(60, TimeUnit.SECONDS);
    }

    public void draw(){
        Runnable r = tasks.poll();
        if(r != null) r.run();
    }
}
