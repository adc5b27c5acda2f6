/*
 * Runs a full-screen 3D visualizer that draws SVG artwork as point clouds, moved by a looping song
 * and a Leap Motion hand. Each frame, draw reads the right hand through HFLeap, maps its depth to
 * a scene translation, turns one FFT bin from MusicProcess into BAND, and updates then shows the
 * HShape at index MODE. Every HShape splits its SVG into child groups whose position, scale,
 * rotation and point spacing ease toward per-group target lists that run() keeps rewriting from
 * BAND. MODE is shared state: a gesture check once per second sets it directly, and a shape
 * advances it a fixed number of frames after an expand burst.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;
import ddf.minim.analysis.FFT;

import de.voidplus.leapmotion.Finger;
import de.voidplus.leapmotion.Hand;
import de.voidplus.leapmotion.LeapMotion;

import geomerative.RG;
import geomerative.RPoint;
import geomerative.RShape;

import java.util.ArrayList;

import peasy.PeasyCam;

import processing.core.PApplet;
import processing.core.PVector;

public class Varie extends PApplet {
    
    PeasyCam cam;
    
    HShape currentH;
    
    MusicProcess MP;
    
    HFLeap HFL;
    
    ArrayList<HShape> hshapes;
    
    /**
     * Clock second (0–59 from second()) taken when the song starts; HShape.update compares
     * second() against it to time expand bursts.
     */
    float startTime = 0;
    
    float worldRX = 0,hue;
    
    public void settings(){
        fullScreen(P3D);
        smooth(8);
    }
    
    public void setup() {
        frameRate(30);
        colorMode(HSB, 360, 100, 100, 100);
        cam = new PeasyCam(this, 600);
        // Separate from the LeapMotion that HFLeap creates; draw reads hand data only through HFL.
        leap = new LeapMotion (this);
        MP = new MusicProcess();//设置音乐
        HFL = new HFLeap();//检测手势
        
        RG.init(this);//1st step to initialize RG-运行SVG的库中的方法都需要先用init方法
        RG.setPolygonizerStep(RG.UNIFORMSTEP);//采样SVG的点的频率，这里是均匀采样
        
        hshapes = new ArrayList<HShape>(); //arraylist，用于加入所有的SVG子对象
        
        //****************************** arrange the SVG files ↓ **********************************************//
        
        hshapes.add(new HShape1("Song-01.svg"));
        // List order gives MODE its meaning: index n is drawn when MODE is n, so gestures 1–5 pick
        // Song-02 to Song-06 and any other hand shape picks Song-01 until the list is rebuilt.
        hshapes.add(new HShape1("Song-02.svg"));
        hshapes.add(new HShape1("Song-03.svg"));
        hshapes.add(new HShape1("Song-04.svg"));
        hshapes.add(new HShape1("Song-05.svg"));
        hshapes.add(new HShape1("Song-06.svg"));
        
        //****************************** arrange the SVG files ↑ **********************************************//
        
    }
    
    //scene transforms; TZ follows the hand's z position
    float RX = 0,RY = 0,RZ = 0,TZ = 0, BAND = 0;
    
    LeapMotion leap;
    
    public void draw() {
        
        background(360);//设置背景为白色
        
        HFL.update();//设置更新手势
        HFL.draw();//画出手，每秒检测一次手势
        
        //用TZ储存手z坐标向前后移动的计量
        //将手的z值由-1~1映射为1000~-1000
        TZ = map(HFL.handPos.z, -1, 1, 1000, -1000);
        // map() does not clamp, so a hand z outside -1..1 pushes the scene beyond ±1000; z = 0.5
        // gives TZ = -500.
        translate(0, 0, TZ);//改变场景的位置
        
        // The FFT runs before BAND is derived, so the shapes react to this frame's audio.
        MP.update();
        
        // sin keeps BAND within -160..160 whatever the raw amplitude; a band of 1.0 gives about
        // 134.6.
        BAND = sin(MP.band)*160;
        
        // MODE is also set by HFLeap.check() without regard to the list length; this check skips
        // drawing when it points past the end.
        if(MODE <= hshapes.size() - 1){
            // update runs before show because HShape1.run applies rotateY to the current matrix
            // that show then draws under; update may rebuild the list or move MODE, but currentH
            // keeps the object already fetched.
            currentH = hshapes.get(MODE);
            println(MODE);
            currentH.update();
            currentH.show();
        }
        
        // Frame count and measured rate go to the window title rather than the canvas.
        String txt_fps = String.format(" [frame %d]   [fps %6.2f]", frameCount,
                                       frameRate);
        surface.setTitle(txt_fps);
    }
    
    public void keyPressed(){
    }
    
    /**
     * One node type plays both roles: built from a path it is a parent holding groups and the four
     * target lists; built from an RShape it is a leaf with pos and points but null groups, which
     * show uses to tell them apart.
     */
    class HShape{
        
        RShape R;
        
        ArrayList<HShape> groups; //subshape
        ArrayList<PVector> points; //points form the shape
        
        PVector pos; //object center
        PVector ang = new PVector(0, 0, 0);
        float scl = 1;
        float density = 1;
        
        /**
         * Per-group targets indexed like groups; filled in the path constructor and eased toward
         * in update.
         */
        ArrayList<Float> targetScl;
        ArrayList<Float> targetDen;
        ArrayList<PVector> targetPos;
        ArrayList<PVector> targetRot;
        
        /**
         * Fraction of the remaining gap covered per frame; a group at scale 1 aiming for 0.5
         * reaches 0.95 after one frame and 0.905 after two.
         */
        float lerpChangeSpeed = 0.1f;
        
        /**
         * isExpanding blocks position targets from run(); isMoving2next false means a MODE step is
         * pending; lastFrameCount marks the last expand so the step waits frameCountDelay frames,
         * about 1.7 s at 30 fps.
         */
        boolean isExpanding = false;
        boolean isMoving2next = true;
        int frameCountDelay = 50;
        int lastFrameCount = 0;
        
        HShape(String path){//------------------------------------►then 2nd step of using RG：path of SVG
            
            R = RG.loadShape(path); //还是要加载
            R = RG.centerIn(R, g); //3rd step of using RG: center the shape inside the canvas
            groups = new ArrayList<HShape>(); //child
            for(RShape gr : R.children){//subshape
                groups.add(new HShape(gr));
            } //拆分成groups（分开对象）
            // 设置缩放数组 将位置初始化
            
            //change params for each group
            
            targetScl = new ArrayList<Float>();
            targetDen = new ArrayList<Float>();
            targetRot = new ArrayList<PVector>();
            targetPos = new ArrayList<PVector>();
            
            // Targets start at half scale, density 0.5 and the origin, so groups converge there
            // from the random state InitOneGroup sets below.
            int groupCount=groups.size();
            for(int i = 0; i < groupCount; i++){
                targetScl.add(0.5f);
                targetDen.add(0.5f);
                targetPos.add(new PVector(0, 0, 0));
                targetRot.add(new PVector(0, 0, 0));
            }
            
            InitOneGroup();
        }
        
        HShape(RShape shape){
            R = shape;
            
            // Leaves keep their SVG-space center and sampled points; groups stays null, marking
            // this node as drawable in show.
            pos = getCenter(); //get center
            points = getPoints(); //检索点 using RG method
        }
        
        //style of change each item of groups
        
        public void ChangeOneGroupScale(int ind, float value){
            targetScl.set(ind, value);
        }
        
        public void ChangeOneGroupRotate(int ind, PVector value){
            targetRot.set(ind, value);
        }//给每一个group一个rotate的变化值
        
        public void ChangeOneGroupDensity(int ind, float value){
            targetDen.set(ind, value);
        }
        
        public void ChangeOneGroupPosition(int ind, PVector value){
            // While expanding, run() cannot pull groups back to z = BAND, so the scatter targets
            // from expand stay in place.
            if(!isExpanding){
                targetPos.set(ind, value);
            }
        }
        
        /**
         * Randomizes each group's current state, not its targets: scale 0..1, an angle vector of
         * length 2π, integer density 0..4 and a position 1000 units from the origin, from which
         * update then eases.
         */
        public void InitOneGroup(){
            for(HShape g : groups){
                g.scl = random(1);
                g.ang = PVector.random3D().mult(TWO_PI);
                g.density = round(random(4));
                g.pos = PVector.random3D().mult(1000);
            }
        }
        
        /**
         * Rewrites every position target in place to x and y within ±2000 at z 800.
         */
        public void expand(){
            for(PVector t : targetPos){
                t.set(new PVector(random(-2000, 2000), random(-2000, 2000),  800));
            }
            isExpanding = true;
            // update calls expand on every frame of a matching second, so lastFrameCount keeps
            // moving and the 50-frame wait counts from the last such frame.
            lastFrameCount = frameCount;
            isMoving2next = false;
        }
        
        public void back20(){
            InitOneGroup();
        }
        
        public void update(){
            // Groups ease toward the current targets before run() picks new ones, so a new target
            // takes effect from the next frame.
            for(int i=0; i<groups.size(); i++){ //loop shape
                groups.get(i).translateTo(targetPos.get(i), lerpChangeSpeed);
                groups.get(i).scaleTo(targetScl.get(i), lerpChangeSpeed);
                groups.get(i).rotateTo(targetRot.get(i), lerpChangeSpeed);
                
                groups.get(i).densityTo(targetDen.get(i), lerpChangeSpeed);
            }
            
            // run() is the subclass hook; empty here, HShape1 uses it to set targets from BAND.
            run();
            // Seconds since the song began, from clock seconds; startTime 50 and second() 58 gives
            // 8 and triggers expand. Once the clock wraps past 59 the difference is negative and
            // Java's % keeps that sign.
            if((second() - startTime) % 65 == 8
               ||(second() - startTime) % 65 == 19
               ||(second() - startTime) % 65 == 26
               ||(second() - startTime) % 65 == 43
               ||(second() - startTime) % 65 == 52
               ||(second() - startTime) % 65 == 65){
                expand();
            }
            
            // Fires once per expand: isMoving2next flips back and MODE steps through 0..5.
            if (frameCount >= frameCountDelay + lastFrameCount && !isMoving2next){
                isMoving2next = true;
                
                MODE = (MODE +1) % 6;
                
                // On wrap to 0 the list is rebuilt with new objects, resetting their flags and
                // random state; Song-06 and Song-01 swap places, so from then on MODE 0 shows
                // Song-06 and MODE 5 Song-01.
                if (MODE == 0){
                    hshapes.clear();
                    hshapes.add(new HShape1("Song-06.svg"));
                    hshapes.add(new HShape1("Song-02.svg"));
                    hshapes.add(new HShape1("Song-03.svg"));
                    hshapes.add(new HShape1("Song-04.svg"));
                    hshapes.add(new HShape1("Song-05.svg"));
                    hshapes.add(new HShape1("Song-01.svg"));
                }
            }
        }
        
        public void run(){
            
        }
        
        public void show(){
            if(groups != null){
                for(HShape gr : groups){
                    gr.show();
                }
            }else{
                
                pushMatrix();
                pushStyle();
                
                // Moves to pos, rotates and scales there, then shifts back by pos.x and pos.y
                // only, so rotation and scale pivot at pos and its z part stays as depth.
                translate(pos.x, pos.y, pos.z);
                
                rotateX(ang.x);
                rotateY(ang.y);
                rotateZ(ang.z);
                
                scale(scl);

                translate(-pos.x, -pos.y);
                
                showPoints();
                
                popStyle();
                popMatrix();
            }
        }
        
        //------------------------- Custom methods below-----------------------//
        
        private void scaleTo(float target, float per){
            scl = lerp(scl, target, per); //scl由自身位置移动到目标位置,per为升高速度
        }
        
        private void rotateTo(PVector target, float per){
            // PVector.lerp on an instance changes ang itself and returns it, so the assignment
            // keeps the same object.
            ang = ang.lerp(target, per); //ang由当前角度移动到目标角度,per为变化速度
        }
        
        private void translateTo(PVector target, float per){
            pos = pos.lerp(target, per);
        }
        
        private void densityTo(float target, float per){
            density = lerp(density, target, per); //density由当前值移动到目标值,per为变化速度
        }
        
        private PVector getCenter(){
            RPoint p = R.getCenter();
            return new PVector(p.x, p.y, 0);
        }
        
        /**
         * The local list shadows the field; from the constructor the field is still null, and a
         * fresh list of points sampled at the current polygonizer step is returned with z = 0.
         */
        private ArrayList<PVector> getPoints(){
            if(points != null)points.clear();
            ArrayList<PVector> points = new ArrayList<PVector>();
            RPoint[] ps = R.getPoints();
            for(RPoint rp : ps){
                points.add(new PVector(rp.x, rp.y, 0));
            }
            return points;
        }
        
        
        /**
         * The step is global to RG, so it affects shapes sampled afterwards, not points this node
         * already holds.
         */
        private void setStepTo(float step){
            RG.setPolygonizerStep(step);
        }//粒子之间的间隔
        
        private void showSurface(){
            RG.ignoreStyles(false);
            R.draw();
        }
        
        private void showLines(){
            noFill();
            RG.shape(R);
        }
        
        private void showPoints(){
            // Weight 6 is set only for positive density; at 0 the current stroke weight stays and
            // every point is drawn.
            if(points != null && density > 0) strokeWeight(6);
            // A fractional step skips points: density 0.5 gives step 1.5, visiting indices 0, 1,
            // 3, 4, 6; density 4 draws every fifth point.
            for(float i = 0; i < points.size(); i += 1 + density){//density决定每个点之间的间隔
                PVector p = points.get((int)i); //points 为 可以获取到的点（SVG） 在构造函数里面决定
                point(p.x, p.y, p.z);
            }
        }
        
        private void showCenter(){
            pushStyle();
            strokeWeight(10);
            stroke(0, 200, 0);
            point(pos.x, pos.y, pos.z);
            popStyle();
        }
        
        private void initDensity(){
        }
        
        //------------------------- end -----------------------//
    }
    /**************************动态*****************************************************/
    class HShape1 extends HShape{
        
        HShape1(String path){
            super(path); //先加载svg的形状，所使用的原file名称
        }
        
        public void run(){
            
            // Applied without push or pop, so the shape that show draws later this frame turns
            // with the hand's yaw.
            rotateY(radians(HFL.handYaw));
            
            // round(random(0, n-1)) yields 0..n-1 with both ends half as likely; one random group
            // per frame gets target z = BAND unless expanding.
            ChangeOneGroupPosition(round(random(0, groups.size()-1)), new PVector(0,0, BAND));
            // BAND/400 keeps the x rotation target within ±0.4 rad.
            ChangeOneGroupRotate(round(random(0, groups.size()-1)), new PVector(BAND/400,0, 0));
            // Density target is abs(sin(BAND)) in 0..1 three times in four, else abs(BAND*0.2) up
            // to 32; BAND 100 gives 20, so that group draws every 21st point.
            ChangeOneGroupDensity(round(random(0, groups.size()-1)), random(1)> 0.25f ? abs(sin(BAND)) : abs(BAND * 0.2f));//引入了绝对值
        }
    }
    
    /**
     * Variant for an SVG whose second top-level child holds butterflies, which are animated one by
     * one while children 0 and 2 stay whole groups.
     */
    class HShape6 extends HShape{
        
        ArrayList<HShape> butterflies; //subshape
        ArrayList<PVector> bfTargetPos;
        ArrayList<PVector> bfTargetRot;
        
        HShape6(String path){
            super(path); //先加载svg的形状，所使用的原file名称
            
            butterflies = new ArrayList<HShape>(); //child
            // Butterflies are built through the RShape constructor, so each is a leaf with null
            // groups and null butterflies.
            for(RShape gr : R.children[1].children){//拆分成groups（分开对象）
                butterflies.add(new HShape6(gr));
            }

            bfTargetPos = new ArrayList<PVector>();
            bfTargetRot = new ArrayList<PVector>();

            for(int i = 0; i < butterflies.size(); i++){
                bfTargetPos.add(new PVector(0, 0, 0));
                bfTargetRot.add(new PVector(0, 0, 0));
            }
            
            // Same random start that InitOneGroup, run inside super(path), gave the groups.
            for(HShape g : butterflies){
                g.scl = random(1);
                g.ang = PVector.random3D().mult(TWO_PI);
                g.density = round(random(4));
                g.pos = PVector.random3D().mult(1000);
            }
        }
        
        HShape6(RShape shape){
            super(shape);
        }
        
        public void update(){
            println(butterflies.size());
            // Only groups 0 and 2 are eased; group 1, the butterfly container, is neither updated
            // nor drawn, so targets picked for index 1 have no visible effect. At least three
            // groups are needed.
            for(int i=0; i<3; i++){ //loop shape
                //math
                if(i != 1){
                    groups.get(i).translateTo(targetPos.get(i), lerpChangeSpeed);
                    groups.get(i).scaleTo(targetScl.get(i), lerpChangeSpeed);
                    groups.get(i).rotateTo(targetRot.get(i), lerpChangeSpeed);
                    groups.get(i).densityTo(targetDen.get(i), lerpChangeSpeed);
                }
            }
            
            // Butterflies ease only position and rotation; scale and density keep their random
            // start.
            for(int i = 0; i < butterflies.size(); i++){
                //math butterflies
                butterflies.get(i).translateTo(bfTargetPos.get(i), lerpChangeSpeed);
                butterflies.get(i).rotateTo(bfTargetRot.get(i), lerpChangeSpeed);
            }
            
            run();
            // A held key triggers expand each frame instead of the song clock; expand scatters
            // targetPos only, not the butterfly targets.
            if(keyPressed){
                expand();
            }
            
            if (frameCount >= frameCountDelay + lastFrameCount && !isMoving2next){
                isMoving2next = true;
                // Steps MODE by the list size rather than a fixed 6.
                MODE = (MODE + 1) % hshapes.size();
            }
        }
        
        public void run(){
            
            // super. reaches the base methods and writes targetPos and targetRot for the groups;
            // the unqualified calls below dispatch to the overrides and write the butterfly lists.
            super.ChangeOneGroupPosition(round(random(0, groups.size()-1)), new PVector(0,0, BAND));
            super.ChangeOneGroupRotate(round(random(0, groups.size()-1)), new PVector(BAND/400,0, 0));
            // Density has no override, so this always targets a group.
            ChangeOneGroupDensity(round(random(0, groups.size()-1)), random(1) > 0.25f? abs(sin(BAND)) : abs(BAND * 0.2f));//引入了绝对值
            
            ChangeOneGroupPosition(round(random(0, butterflies.size()-1)), new PVector(0,0, BAND));
            ChangeOneGroupRotate(round(random(0, butterflies.size()-1)), new PVector(BAND/400,0, 0));
            
        }
        
        /**
         * These overrides send run()'s butterfly position and rotation changes to the butterfly
         * target lists instead of targetPos and targetRot.
         */
        public void ChangeOneGroupRotate(int ind, PVector value){
            bfTargetRot.set(ind, value);
        }
        
        public void ChangeOneGroupPosition(int ind, PVector value){
            if(!isExpanding){
                bfTargetPos.set(ind, value);
            }
        }
        
        public void show(){
            // Butterflies stand in for group 1, drawn between groups 0 and 2.
            if(groups != null){
                groups.get(0).show();
                for(HShape gr : butterflies){
                    gr.show();
                }
                groups.get(2).show();
            }else if(butterflies != null){
                for(HShape gr : butterflies){
                    gr.show();
                }
            }else{
                pushMatrix();
                pushStyle();
                
                translate(pos.x, pos.y, pos.z);
                
                rotateX(ang.x);
                rotateY(ang.y);
                rotateZ(ang.z);
                
                scale(scl);
                
                translate(-pos.x, -pos.y);
                
                showPoints();
                
                popStyle();
                popMatrix();
            }
        }
        
        /**
         * Private, so not an override; show in this class calls this copy, with the same spacing
         * rule as the base.
         */
        private void showPoints(){
            if(points != null && density > 0) strokeWeight(6);
            for(float i = 0; i < points.size(); i += 1 + density){//density决定每个点之间的间隔
                PVector p = points.get((int)i); //points 为 可以获取到的点（SVG） 在构造函数里面决定
                point(p.x, p.y, p.z);
            }
        }
        
    }
    /*******************************HVector***************************************************/
    class HVector extends PVector{
        
        /**
         * Stores coordinates through PVector and adds the isShow flag, true for each new vector.
         */
        HVector(float x, float y, float z){
            super(x, y, z);
        }
        
        boolean isShow = true;
        
    }
    
    /**
     * Index into hshapes; written by HFLeap.check and by shapes after an expand, read by draw.
     */
    int MODE = 0;
    /**
     * Last whole second in which a gesture was checked.
     */
    int t=0;
    
    public class HFLeap{
        
        private LeapMotion leap;
        
        float handPitch, handYaw, handRoll, handGrab, handPinch;//参数为 俯仰，摇摆，翻滚，抓，准备抓
        
        PVector handPos;
        
        /**
         * Last right-hand position, so handDir gives per-frame movement.
         */
        PVector preHandPos;
        
        PVector handDir;
        
        float maxSpeed = 10;
        
        public HFLeap(){
            // Its own LeapMotion instance, separate from Varie.leap.
            leap = new LeapMotion(Varie.this);
            init();
        }
        
        private void init(){
            handPos = new PVector(0, 0, 0);
            preHandPos = new PVector(0, 0, 0);
            handDir = new PVector(0, 0, 0);
        }
        
        public void draw(){
            // t is shared across hands, so when a new second begins only the first hand listed
            // that frame is checked.
            for (Hand hand : leap.getHands ()) {
                hand.draw();
                //每秒检测一次手势
                if(millis()/1000 != t){
                    t=millis()/1000;
                    check(hand);
                }
            }
        }
        
        public void update(){
            for (Hand hand : leap.getHands ()) {
                // Only the right hand updates the fields; with no right hand they keep their last
                // values and TZ in draw stays put.
                if(hand.isRight()){
                    //读取右手的数据
                    handRoll = hand.getRoll();
                    handPitch = hand.getPitch();
                    handYaw = hand.getYaw();
                    handGrab = hand.getGrabStrength();
                    handPinch = hand.getPinchStrength();
                    handPos = hand.getPosition();
                    
                    handDir = PVector.sub(handPos, preHandPos); //handDir为当前位置与上一个位置的差
                    // Caps the length at maxSpeed; a 30-unit jump becomes 10 units in the same
                    // direction.
                    handDir.limit(maxSpeed); //最大动向为10
                    preHandPos = handPos; //更新当前位置为初始位置
                }
            }
        }
        
        /**
         * Builds one digit per finger, 1 if extended, in the order getFingers returns them; only
         * the second finger out gives "01000" and MODE 1. Any other pattern, including fewer than
         * five fingers, sets MODE 0 and returns before printing.
         */
        public void check(Hand hand){//hand detect result in the form of binary number
            String finger="";
            for (Finger f : hand.getFingers ()){//getstrings of fingers
                finger += f.isExtended() ? 1:0;
            }
            switch(finger){
                case "01000":{MODE = 1;break;}
                case "01100":{MODE = 2;break;}
                case "00111":{MODE = 3;break;}
                case "01111":{MODE = 4;break;}
                case "11111":{MODE = 5;break;}
                default:{
                    MODE = 0;
                    return;}
            }
            println(MODE);
        }
    }
    
    /************************************************************************************************************************/
    //LEAP-interrupt
    
    public void leapOnInit() {
        // These lifecycle callbacks only log to the console.
        println("Leap Motion Init");
    }
    
    public void leapOnConnect() {
        println("Leap Motion Connect");
    }
    
    public void  leapOnDisconnect() {
        println("Leap Motion Disconnect");
    }
    
    public void  leapOnExit() {
        println("Leap Motion Exit");
    }
    
    /************************************************************************************************************************/
    
    class MusicProcess{
        //Minim库-音乐相关库
        Minim minim;
        AudioPlayer song;
        FFT fft;//analysis
        float band, freq, left, right;
        
        MusicProcess(){
            init();
        }
        
        public void init(){
            minim = new Minim(Varie.this);
            
            // loop() starts playback at once and repeats the file; startTime is taken right after.
            song = minim.loadFile("Song.mp3");
            song.loop();
            startTime = second();//音乐开始的时候记下秒数
            fft = new FFT(song.bufferSize(), song.sampleRate());//初始化,float[sample的长度]+采样率
            fft.linAverages(30);//将频谱线性分割成30段求平均
        }
        
        //不断updata
        public void update(){
            fft.forward(song.mix); //转换成fft，mix：左右结合
            // getBand reads a raw spectrum bin, not one of the 30 averages; bin 26 sits at 26 ×
            // sampleRate / bufferSize, about 1120 Hz with 1024 samples at 44100 Hz.
            band = fft.getBand(26);
            // Second of the 30 linear averages.
            freq = fft.getAvg(1); //调用选择出来的频率
            // Only the first sample of each channel buffer, scaled by 50.
            left = abs(song.left.get(0) * 50);
            right = abs(song.right.get(0) * 50);
        }
    }
    
    //************************************用来模仿粒子的class****************************************
    class Particles{
        PVector pos, target, vel, acc; //粒子的位置，target（获得从哪里产生），速度，加速度
        float r, maxspeed, maxforce; //粒子的大小，最大速度，最大外力
        
        /**
         * Starts at a random screen point with a random unit velocity; x, y is where it settles.
         */
        Particles(float x, float y){ //设置初始化以及变量名称
            pos = new PVector(random(width), random(height)); //位置是（random，range）
            target = new PVector(x, y);
            vel = PVector.random2D();
            acc = new PVector(0, 0);
            r = 8;
            maxspeed = 10;
            maxforce = 1;
        }
        public void behaviors(){//交互规则
            // Flee is weighted 5 against arrive 1, so near the mouse the push away, up to 5,
            // outweighs the pull, up to 1.
            PVector arrive = arrive(target);
            PVector mouse = new PVector(mouseX, mouseY);
            PVector flee = flee(mouse);
            
            arrive.mult(1);
            flee.mult(5);
            
            applyForce(arrive);
            applyForce(flee);
        }
        
        public void applyForce(PVector f){
            acc.add(f);
        }
        
        public void update(){
            // Position moves by the old velocity before acceleration is added, and acc is zeroed
            // so each force acts for one step.
            pos.add(vel);
            vel.add(acc);
            acc.mult(0);
        }
        
        public void show(){
            stroke(255);
            strokeWeight(r);
            point(pos.x, pos.y);
        }
        
        public PVector arrive(PVector target){
            PVector desired = PVector.sub(target, pos);
            float d = desired.mag(); //magnitude获取desired的大小
            float speed = maxspeed;
            // Inside 100 pixels speed scales with distance: d = 50 gives 5, d = 0 gives 0.
            if (d < 100){
                speed = map(d, 0, 100, 0, maxspeed); //跑到接近target的时候速度会降下来
            }
            desired.setMag(speed);
            // Steering is desired minus current velocity, capped at maxforce.
            PVector steer = PVector.sub(desired, vel);
            steer.limit(maxforce); //定义感受外力的限度
            return steer;
        }//朝target移动，靠近target时减速直到停下
        
        public PVector flee(PVector target){
            PVector steer = new PVector(0, 0);
            
            PVector desired = PVector.sub(target, pos);
            float d = desired.mag(); //magnitude获取desired的大小
            
            // Outside 50 pixels the zero vector is returned and flee adds nothing.
            if (d < 50){
                desired.setMag(maxspeed);
                desired.mult(-1);
                steer = PVector.sub(desired, vel); //定义一个力，极端值
                steer.limit(maxforce); //定义感受外力的限度
            }
            return steer;
        }//距离target小于50时产生远离它的力，否则为0
    }
    
    /**********************************************************************************************/
    
    public static void main(
                            String[] passedArgs) {
        // Launches the sketch by class name, appending any command-line arguments.
        String[] appletArgs = new String[] { "Varie" };
        if (passedArgs != null) {
            PApplet.main(concat(appletArgs, passedArgs));
        } else {
            PApplet.main(appletArgs);
        }
    }
    
}
